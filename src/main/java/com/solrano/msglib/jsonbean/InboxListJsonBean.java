/*
 * Reply bean adding a page of inbox messages, starting as an empty list, to the shared paging
 * fields.
 */
package com.solrano.msglib.jsonbean;

import com.solrano.msglib.bean.InboxBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是：收件箱消息列表返回对应的类
 */
public class InboxListJsonBean extends BaseJsonBean{
	private static final long serialVersionUID = 1L;
	/**
	 * 返回实体集合
	 */
	public List<InboxBean> list = new ArrayList<InboxBean>();
}
