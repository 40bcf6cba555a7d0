package com.solrano.sjgslib.bean;

/**
 * The best answer of a question topic; rlyid 0 means none is chosen.
 */
public class BestAnswerBean
{
	// 最佳答案回复id
	public int rlyid;
}
