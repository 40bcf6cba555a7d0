package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.SclubCateBean;

import java.util.List;

/**
 * The goods categories.
 */
public class SclubCatePageBean extends BasePageBean
{
	// 分类列表
	public List<SclubCateBean> catelist;
}
