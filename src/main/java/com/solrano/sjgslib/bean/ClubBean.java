package com.solrano.sjgslib.bean;

/**
 * A club (forum) found by name search; tapping it opens the forum by forumid.
 */
public class ClubBean
{
	// 版块名称
	public String clubname;
	// 版块id
	public int forumid;
}
