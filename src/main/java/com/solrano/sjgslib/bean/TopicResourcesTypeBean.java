package com.solrano.sjgslib.bean;

/**
 * A resource type of resource topics, cached in t_topic_resources_type.
 */
public class TopicResourcesTypeBean
{
	// 类型id
	public int typeid;
	// 类型名称
	public String typename;
	// 简称
	public String shortname;
	// 分类id
	public int classid;
	// 标记
	public int flag;
}
