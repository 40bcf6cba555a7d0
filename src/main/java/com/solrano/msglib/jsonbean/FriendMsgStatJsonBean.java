/*
 * Reply bean that adds a list of per-user message statistics to the shared paging and result
 * fields.
 */
package com.solrano.msglib.jsonbean;

import com.solrano.msglib.bean.FriendMsgStatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是：用户列表统计数据返回对应的类
 */
public class FriendMsgStatJsonBean extends BaseJsonBean {
	private static final long serialVersionUID = 1L;
	public List<FriendMsgStatBean> list = new ArrayList<FriendMsgStatBean>();
}
