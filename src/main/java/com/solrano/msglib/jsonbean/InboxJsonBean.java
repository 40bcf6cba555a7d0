/*
 * Reply bean adding one inbox message, pre-set to an empty InboxBean, to the shared result fields.
 */
package com.solrano.msglib.jsonbean;

import com.solrano.msglib.bean.InboxBean;

/**
 * 此类描述的是：收件箱消息返回对应的类
 */
public class InboxJsonBean extends BaseJsonBean{
	private static final long serialVersionUID = 1L;
	/**
	 * 返回实体对象
	 */
	public InboxBean inbox = new InboxBean();

}
