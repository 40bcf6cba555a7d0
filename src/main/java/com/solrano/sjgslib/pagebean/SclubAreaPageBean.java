package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.SclubAreaBean;

import java.util.List;

/**
 * The areas of a flea-market forum.
 */
public class SclubAreaPageBean extends BasePageBean
{
	// 地域列表
	public List<SclubAreaBean> arealist;
}
