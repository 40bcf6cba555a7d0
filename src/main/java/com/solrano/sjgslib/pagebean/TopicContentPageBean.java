package com.solrano.sjgslib.pagebean;

/**
 * The editable content of a topic.
 */
public class TopicContentPageBean extends BasePageBean
{
	// 主题内容
	public String content;
}
