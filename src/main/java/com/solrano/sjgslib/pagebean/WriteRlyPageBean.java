package com.solrano.sjgslib.pagebean;

/**
 * The result of a reply: rlyid above 0 is the new reply.
 */
public class WriteRlyPageBean extends BasePageBean
{
	// 新回复id
	public int rlyid;
}
