package com.solrano.sjgslib.bean;

/**
 * A reply notice: someone (act_userid) answered my topic (flag 1) or my reply; cached in my_rlypush.
 */
public class RlyPushBean
{
	// 回复id
	public long replyid;
	// 主题帖id
	public long topicid;
	// 接收人id
	public int userid;
	// 回复人id
	public int act_userid;
	// 回复内容
	public String act_content;
	// 被回复的主题或回复
	public String quote_content;
	// 1回复我的帖子,其他回复我的回帖
	public int flag;
	/**
	 * Kept with each notice in my_rlypush, alongside the replier's act_userid.
	 */
	public int pushsenderid;
	// 软件id
	public int sid;
	// 回复时间(毫秒)
	public long writetime;
	// 回复人昵称
	public String nick;
	// 回复人头像
	public String headimg;
}
