package com.solrano.sjgslib.pagebean;

/**
 * Notice counts: new reply notices here, new private messages in the inherited msgcount.
 */
public class NoticecenterPageBean extends BasePageBean
{
	// 新回复通知数
	public int rlycount;
}
