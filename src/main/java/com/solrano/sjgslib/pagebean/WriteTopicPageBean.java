package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.TopicBean;

/**
 * The result of posting a topic: the new topic.
 */
public class WriteTopicPageBean extends BasePageBean
{
	// 新主题帖
	public TopicBean topic;
}
