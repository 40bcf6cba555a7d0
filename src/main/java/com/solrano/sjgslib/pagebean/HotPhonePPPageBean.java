package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.PhonePPBean;

import java.util.List;

/**
 * Hot phone brands.
 */
public class HotPhonePPPageBean extends BasePageBean
{
	// 品牌列表
	public List<PhonePPBean> list;
}
