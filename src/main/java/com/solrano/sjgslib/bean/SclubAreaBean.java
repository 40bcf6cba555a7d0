package com.solrano.sjgslib.bean;

/**
 * An area (地域) of a flea-market forum, cached in t_sclubarea; areaid 0 stands for all areas.
 */
public class SclubAreaBean
{
	// 社区id
	public int clubid;
	// 地域id
	public int areaid;
	// 地域名称
	public String areaname;
	// 版块id
	public int forumid;
}
