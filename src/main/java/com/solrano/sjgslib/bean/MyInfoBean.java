package com.solrano.sjgslib.bean;

/**
 * The score account of a user: usable and maximum score, rank, and the score the rank needs.
 */
public class MyInfoBean
{
	// 可用积分
	public int validcent;
	// 最大可用积分
	public int maxcent;
	// 段位
	public int rank;
	// 段位积分
	public int rankcent;
	// 昵称
	public String nick;
	// 职务
	public String job;
}
