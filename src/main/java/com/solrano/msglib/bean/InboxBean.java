package com.solrano.msglib.bean;

import java.io.Serializable;

/**
 * 此类描述的是：一条私信。Ordered by msgid, so a sorted list runs from the oldest message to the
 * newest and two beans with the same msgid count as the same message.
 */
public class InboxBean implements Serializable, Comparable<InboxBean> {
	private static final long serialVersionUID = 1L;
	/**
	 * 私信ID
	 */
	public Long msgid = Long.valueOf(0);
	/**
	 * 发送人ID
	 */
	public int senderid;
	/**
	 * 发送人昵称
	 */
	public String sendername;
	/**
	 * 发送人头像
	 */
	public String senduserface;
	/**
	 * 接收人ID
	 */
	public int receiverid;
	/**
	 * 接收人昵称
	 */
	public String receivername;
	/**
	 * 内容
	 */
	public String content = "";
	/**
	 * 内容（续）
	 */
	public String content2 = "";
	/**
	 * 发送时间（毫秒）
	 */
	public long writetime;
	/**
	 * 发送时间（毫秒），用于显示
	 */
	public long writetime2;

	@Override
	public int compareTo(InboxBean another) {
		// A null msgid sorts as 0, so it comes before every message with a positive id.
		long a = msgid == null ? 0 : msgid.longValue();
		long b = another.msgid == null ? 0 : another.msgid.longValue();
		// Compared explicitly rather than by subtracting, which could overflow, e.g.
		// Long.MAX_VALUE against -1.
		return a < b ? -1 : (a == b ? 0 : 1);
	}
}
