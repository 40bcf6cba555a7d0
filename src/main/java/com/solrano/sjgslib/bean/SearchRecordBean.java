package com.solrano.sjgslib.bean;

/**
 * A local search history row of t_searchrecord.
 */
public class SearchRecordBean
{
	// 本地id
	public int id;
	// 关键字
	public String keyword;
	// 搜索次数
	public int times;
	// 最后搜索时间
	public long addtime;
}
