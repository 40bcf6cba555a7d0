/*
 * Serializable conversation-list row for one user and one contact, stored by DBMsgStat under the
 * (userid, senderid) key.
 */
package com.solrano.msglib.bean;

import java.io.Serializable;

/**
 * 此类描述的是：与一个联系人的私信统计（会话列表的一行）
 */
public class FriendMsgStatBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 当前用户ID
	 */
	public int userid;
	/**
	 * 联系人ID
	 */
	public int senderid;
	/**
	 * 联系人昵称
	 */
	public String sendername;
	/**
	 * 联系人头像
	 */
	public String userface;
	/**
	 * 未读私信数
	 */
	public int newmsgcount;
}
