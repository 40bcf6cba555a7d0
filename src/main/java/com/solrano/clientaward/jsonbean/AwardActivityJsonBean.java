package com.solrano.clientaward.jsonbean;

import com.solrano.clientaward.bean.AwardActivityBean;

/**
 * 抽奖活动信息返回对应的类; result -10 asks the user to bind a phone first.
 */
public class AwardActivityJsonBean extends BaseJsonBean {
	/**
	 * Adds only the activity; the status fields come from BaseJsonBean.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 活动信息
	 */
	public AwardActivityBean activity;
}
