package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.RlyFloorBean;

import java.util.List;

/**
 * One page of a topic's replies, with the inherited total.
 */
public class TopicRlyListPageBean extends BasePageBean
{
	// 回复列表
	public List<RlyFloorBean> rlylist;
}
