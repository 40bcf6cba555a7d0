package com.solrano.clientaward.bean;

import java.io.Serializable;

/**
 * 一次抽奖的结果: the wheel slot to stop at, the draw record id (used to claim the prize), and the
 * prize; a gifttype below 8 is a real prize that must be claimed.
 */
public class AwardBean implements Serializable {
	/**
	 * Kept at 1. Adding, removing or retyping a field needs this value changed, or older
	 * serialized copies misread.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 转盘停靠位
	 */
	public int seqno;
	/**
	 * 抽奖记录id
	 */
	public int logrid;
	/**
	 * 奖品类型
	 */
	public int gifttype;
	/**
	 * 奖品名称
	 */
	public String giftname;
	/**
	 * 说明
	 */
	public String remark;
}
