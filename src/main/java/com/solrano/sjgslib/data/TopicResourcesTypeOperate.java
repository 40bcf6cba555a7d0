/*
 * Downloads the full set of resource-topic categories in one GET with no query parameters, stores
 * them through TopicResourcesTypeAdo and returns the parsed bean. A transport error is copied into
 * an empty bean, and a body that cannot be parsed yields errortype 101 with a failure message.
 */
package com.solrano.sjgslib.data;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.sjgslib.cache.TopicResourcesTypeAdo;
import com.solrano.sjgslib.pagebean.TopicResourcesTypePageBean;

/**
 * 资源贴分类操作类
 */
public class TopicResourcesTypeOperate {
	
	private Context context;
	
	public TopicResourcesTypeOperate(Context _context) {
		context = _context;
	}
	
	/**
	 * 初始化所有资源分类，并写入本地缓存
	 */
	public TopicResourcesTypePageBean InitResourcesType() {
		// Left empty, so the request carries no query parameters.
		StringBuilder parms = new StringBuilder();
		
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/topicresourcestypeall.aspx",
				parms.toString());
		if (http.mErrorType > 0) {
			TopicResourcesTypePageBean pageBean = new TopicResourcesTypePageBean();
			pageBean.errortype = http.mErrorType;
			pageBean.msg = http.mErrorMsg;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		TopicResourcesTypePageBean pageBean = null;
		try {
			pageBean = new Gson().fromJson(json, TopicResourcesTypePageBean.class);
			// The cache is written only when a non-null list was parsed; if the write throws, the
			// same catch swallows it and the parsed bean is still returned.
			if (pageBean != null && pageBean.list != null) {
				TopicResourcesTypeAdo op = new TopicResourcesTypeAdo(context);
				op.insertResourcesType(pageBean.list);
			}
		} catch (Exception e) {

		}

		if (pageBean == null) {
			pageBean = new TopicResourcesTypePageBean();
			pageBean.errortype = 101;
			pageBean.msg = "操作失败！";
		}

		return pageBean;
	}
}
