/*
 * Reply to the award log request: the shared reply envelope plus one AwardBean per past draw.
 */
package com.solrano.clientaward.jsonbean;

import com.solrano.clientaward.bean.AwardBean;

import java.util.List;

/**
 * 获奖记录返回对应的类
 */
public class AwardLogJsonBean extends BaseJsonBean {
	/**
	 * Fixed serial version for this reply type.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 获奖记录
	 */
	public List<AwardBean> list;
}
