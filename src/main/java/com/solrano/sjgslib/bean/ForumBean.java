package com.solrano.sjgslib.bean;

/**
 * A forum (版块); the topic lists show forumname, and ForumAdo keeps every field as a browsing record.
 */
public class ForumBean
{
	// 版块id
	public int forumid;
	// 版块名称
	public String forumname;
	// 分表id
	public int tableid;
	// 主题数
	public int topiccount;
	// 版块类型
	public int forumtype;
	// 关联id
	public int referid;
	// 父版块id
	public int parent_forumId;
	// 说明
	public String remark;
	// 是否开放
	public int isopen;
	/**
	 * ForumAdo keeps every field as a browsing record, so these three are stored as well.
	 */
	public int sptid;
	public int tptid;
	public int yptid;
	// 在线人数
	public int online;
}
