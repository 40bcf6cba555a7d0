/*
 * Reply to a draw request: the shared reply envelope plus the prize in award.
 */
package com.solrano.clientaward.jsonbean;

import com.solrano.clientaward.bean.AwardBean;

/**
 * 抽奖结果返回对应的类
 */
public class AwardJsonBean extends BaseJsonBean {
	/**
	 * Fixed serial version for this reply type.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 抽中的奖品
	 */
	public AwardBean award;
}
