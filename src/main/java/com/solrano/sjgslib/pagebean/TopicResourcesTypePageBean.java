package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.TopicResourcesTypeBean;

import java.util.List;

/**
 * All resource types.
 */
public class TopicResourcesTypePageBean extends BasePageBean
{
	// 资源类型列表
	public List<TopicResourcesTypeBean> list;
}
