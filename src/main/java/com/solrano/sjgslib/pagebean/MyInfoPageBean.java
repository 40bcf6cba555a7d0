package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.MyInfoBean;

/**
 * A user's score account.
 */
public class MyInfoPageBean extends BasePageBean
{
	// 积分信息
	public MyInfoBean info;
}
