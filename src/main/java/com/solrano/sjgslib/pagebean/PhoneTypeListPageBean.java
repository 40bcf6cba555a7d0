package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.PhoneTypeBean;

import java.util.List;

/**
 * One page of phone models, with the inherited total.
 */
public class PhoneTypeListPageBean extends BasePageBean
{
	// 机型列表
	public List<PhoneTypeBean> list;
}
