package com.solrano.sjgslib.pagebean;

/**
 * Base for JSON page responses; subclasses add their payload fields, and a nonzero result or
 * errortype marks a failed request.
 */
public class BasePageBean
{
	// 返回码
	// 0无错误,1-100表示未登陆及登陆超时，
	// 101-200是数据传输相关错误信息，
	// 201-300是系统问题造成的错误信息，
	// 301-400为服务器抛出的错误信息
	// 401+保留
	public int result=0;
	// 异常信息
	public String msg;
	// 错误类型
	public int errortype;
	// 服务器时间
	public long servertime;
	// 页码
	public int page;
	// 单页条目数
	public int pagesize;
	// 总数
	public int total;
	// 新信息数量
	public int msgcount;
	// 我的主题帖或回复是否有新消息
	public int topicnewrly;


}
