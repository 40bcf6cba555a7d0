/*
 * Shared fields of a paged JSON reply: result and error codes, message text, page 1 and size 10 by
 * default, totals, and a local time stamped at construction.
 */
package com.solrano.msglib.jsonbean;

import com.solrano.common.utils.UDateTime;

import java.io.Serializable;

public class BaseJsonBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 结果
	 */
	public int result = 0;
	/**
	 * 消息
	 */
	public String msg = "";
	/**
	 * 页数
	 */
	public int page = 1;
	/**
	 * 每页显示数
	 */
	public int pagesize = 10;
	/**
	 * 总数
	 */
	public int total = 0;
	/**
	 * 本地创建时间
	 */
	public String localAddtime = UDateTime.getNow();
	/**
	 * 错误类型
	 */
	public int errortype = 0;
	/**
	 * 信息数量
	 */
	public int msgcount = 0;
}
