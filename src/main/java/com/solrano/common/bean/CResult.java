/*
 * Holds the outcome of one request, starting as no error with empty text.
 */
package com.solrano.common.bean;

/**
 * 一次 HTTP 请求的结果
 */
public class CResult {
	/**
	 * Stays false until something marks the request as failed.
	 */
	public boolean mIsError = false;
	public boolean mHaveNet = true;
	public String mErrorMsg = "";
	public String mResultJson = "";
	public String mResultmsg = "";
}
