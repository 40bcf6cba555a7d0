/*
 * Pairs two counts, rlycount and msgcount, set together by the constructor.
 */
package com.solrano.fleamarket.bean;

public class MsgNum {
	public MsgNum(int rlycount,int msgcount){
		this.rlycount = rlycount;
		this.msgcount = msgcount;
	}
	public int rlycount;
	public int msgcount;
}
