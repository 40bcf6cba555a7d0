package com.solrano.clientaward.bean;

import java.io.Serializable;

/**
 * 抽奖活动: draws left, number of prizes on the wheel, name, notes and the wheel image.
 */
public class AwardActivityBean implements Serializable {
	/**
	 * Kept at 1. Changing these fields without changing it breaks reading copies serialized in the
	 * older form.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 剩余抽奖次数
	 */
	public int count;
	/**
	 * 奖品数量
	 */
	public int giftcount;
	/**
	 * 活动名称
	 */
	public String acname;
	/**
	 * 活动说明
	 */
	public String remark;
	/**
	 * 转盘图片地址
	 */
	public String imgpath;
}
