/*
 * Loads forum notice data: the notice parameters, a paged list of reply notices and the
 * notice-center list. Each method sends one GET through HttpUtil. When mErrorType is positive it
 * returns a bean holding HttpUtil's error code and message; otherwise it parses the stream with
 * Gson, and when parsing yields nothing it substitutes a bean with errortype 101. The class keeps
 * only the Context it was given, which each request passes to HttpUtil.
 */
package com.solrano.sjgslib.data;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.sjgslib.pagebean.NoticecenterPageBean;
import com.solrano.sjgslib.pagebean.RlyListPageBean;
import com.solrano.sjgslib.pagebean.TopicNoticePageBean;

public class NoticeCenterOperate {
	private Context context;

	public NoticeCenterOperate(Context _context) {
		context = _context;
	}

	/**
	 * 获取通知参数
	 */
	public TopicNoticePageBean getTopicNoticBean() {
		TopicNoticePageBean topicNoticePageBean = null;
		// No query parameters are sent with this request.
		HttpUtil http = HttpUtil.get(context, "http://forum.example/forjson/topicnotic.aspx", "");
		// The failure bean is built directly from HttpUtil's fields, so callers can tell network
		// errors apart from the parse failure coded 101.
		if (http.mErrorType > 0) {
			TopicNoticePageBean bean = new TopicNoticePageBean();
			bean.msg = http.mErrorMsg;
			bean.errortype = http.mErrorType;
			return bean;
		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			topicNoticePageBean = new Gson().fromJson(strJson,
					TopicNoticePageBean.class);
		} catch (Exception e) {
		}

		if (topicNoticePageBean == null) {
			topicNoticePageBean = new TopicNoticePageBean();
			topicNoticePageBean.errortype = 101;
			topicNoticePageBean.msg = "获取数据失败！";
		}

		return topicNoticePageBean;
	}

	/**
	 * 版回复消息分页列表
	 * 
	 * @param p
	 * @param pagesize
	 * @param total
	 * @return
	 */
	public RlyListPageBean GetRlyNoteicList(int p, int pagesize, int total) {
		RlyListPageBean pageBean = null;
		StringBuilder sb = new StringBuilder();
		// The paging values go out exactly as given, with no range checks, so zero or negative
		// values reach the server unchanged.
		sb.append("&p=").append(p).append("&pagesize=").append(pagesize).append(
				"&total=").append(total);
		HttpUtil http = HttpUtil.get(context,
				"http://api.example/rlynotice.aspx", sb.toString());

		if (http.mErrorType > 0) {
			pageBean = new RlyListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;

		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson().fromJson(strJson, RlyListPageBean.class);
		} catch (Exception e) {
		}

		// A parse that throws and a body that deserializes to null both end up here with errortype
		// 101.
		if (pageBean == null) {
			pageBean = new RlyListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}
		return pageBean;
	}

	/**
	 * 通知中心列表
	 * 
	 * @return
	 */
	public NoticecenterPageBean GetNoteicInfo() {
		NoticecenterPageBean pageBean = null;
		HttpUtil http = HttpUtil.get(context,
				"http://api.example/noticecenter.aspx", "");
		// The same error-copy pattern as the other methods, so callers check errortype the same
		// way for every notice request.
		if (http.mErrorType > 0) {
			pageBean = new NoticecenterPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;

		}

		String strJson = StreamUtil.getStreamString(http.mInStream);

		try {
			pageBean = new Gson().fromJson(strJson, NoticecenterPageBean.class);
		} catch (Exception e) {
		}

		if (pageBean == null) {
			pageBean = new NoticecenterPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}
		return pageBean;
	}
}
