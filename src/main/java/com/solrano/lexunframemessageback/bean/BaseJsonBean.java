/*
 * Serializable base for parsed JSON responses: result, message and paging fields with defaults,
 * plus local fields, one of them stamped per instance at construction.
 */
package com.solrano.lexunframemessageback.bean;

import com.solrano.common.utils.UDateTime;

import java.io.Serializable;

public class BaseJsonBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/***************解析JSon基础数据************************/
	public int result = 0;// 结果
	public String msg = "";// 提示信息
	public int page = 1;// 当前第几页
	public int pagesize = 10;// 每页显示数据
	public int total = 0;// 共多少条

	/***************** 本地UI或者逻辑用信息 *********************/
	public String localAddtime = UDateTime.getNow();// 本地操作时间
	public int errortype = 0;// 错误类型

}
