/*
 * Requests one page of the list behind ZtListPageBean, sending pid, forumid and the paging fields,
 * and parses the reply with Gson. A positive mErrorType from HttpUtil is copied into an empty
 * bean; a body that Gson cannot parse, or one that gives null, is reported as errortype 101 with a
 * failure message.
 */
package com.solrano.sjgslib.data;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.sjgslib.pagebean.ZtListPageBean;

/**
 * 专栏操作类
 */
public class ZtOperate {
	
	private Context context;
	
	public ZtOperate(Context _context) {
		context = _context;
	}
	
	/**
	 * 获取专栏推荐列表
	 * @param pid	模块ID
	 * @param forumid	论坛ID
	 */
	public ZtListPageBean GetZtList(int pid, int forumid, int p, int pagesize, int total) {
		StringBuilder parms = new StringBuilder();
		parms.append("pid=").append(pid)
			.append("&forumid=").append(forumid)
			.append("&p=").append(p)
			.append("&pagesize=").append(pagesize)
			.append("&total=").append(total);
		
		HttpUtil http = HttpUtil.get(context,
				"http://client.example/ztlist.aspx", parms.toString());
		if (http.mErrorType > 0) {
			ZtListPageBean pageBean = new ZtListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		
		String json = StreamUtil.getStreamString(http.mInStream);
		ZtListPageBean pageBean = null;
		try {
			// Exceptions from Gson are swallowed, so malformed JSON ends in the fallback below
			// instead of propagating to the caller.
			pageBean = new Gson().fromJson(json, ZtListPageBean.class);
		} catch (Exception e) {

		}

		if (pageBean == null) {
			pageBean = new ZtListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
}
