/*
 * Holds one forum and a page of its topics on top of the inherited paging and status fields.
 */
package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.ForumBean;
import com.solrano.sjgslib.bean.TopicBean;

import java.util.List;

public class TopicListPageBean extends BasePageBean
{
	// 版块
	public ForumBean forum;
	// 主题帖列表
	public List<TopicBean> topiclist;

}
