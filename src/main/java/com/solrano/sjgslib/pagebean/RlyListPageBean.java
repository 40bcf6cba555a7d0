package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.RlyPushBean;

import java.util.List;

/**
 * One page of reply notices.
 */
public class RlyListPageBean extends BasePageBean
{
	// 回复通知列表
	public List<RlyPushBean> rlylist;
}
