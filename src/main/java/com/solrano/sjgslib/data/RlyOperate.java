/*
 * Reads and writes forum replies through remote endpoints: two paged reply lists for a topic, the
 * extra floors under one reply, posting a reply, and scoring a reply. Each method builds a
 * key=value query string, sends it through HttpUtil and maps the result to a bean. That bean holds
 * HttpUtil's own error code and message when mErrorType is positive, the Gson-parsed reply
 * otherwise, or errortype 101 when parsing produces nothing. WriteRly alone uses HttpUtil.post;
 * the other methods use get. Callers read errortype to tell success from failure.
 */
package com.solrano.sjgslib.data;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sjgslib.pagebean.RlyFloorPageBean;
import com.solrano.sjgslib.pagebean.TopicRlyListPageBean;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;

public class RlyOperate {
	private Context context;

	public RlyOperate(Context _context) {
		context = _context;
	}

	/**
	 * 版块主贴回复列表
	 * 
	 * @param topicid
	 * @param orders
	 * @param p
	 * @param pagesize
	 * @param total
	 * @return
	 */
	public TopicRlyListPageBean GetRlyList(int topicid, int orders, int p,
			int pagesize, int total) {
		TopicRlyListPageBean pageBean = null;
		StringBuilder sb = new StringBuilder();
		// GetRlyListNew sends the same parameters and differs only in its endpoint, so callers can
		// switch between the two without changing arguments.
		sb.append("topicid=").append(topicid).append("&orders=").append(orders)
				.append("&p=").append(p).append("&pagesize=").append(pagesize)
				.append("&total=").append(total);
		HttpUtil http = HttpUtil.get(context,
				"http://api.example/rlylist.aspx", sb.toString());

		// Returning early skips stream reading entirely, since a failed request has no body to
		// parse.
		if (http.mErrorType > 0) {
			pageBean = new TopicRlyListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;

		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson()
					.fromJson(strJson, TopicRlyListPageBean.class);
		} catch (Exception e) {
		}

		// Errortype 101 distinguishes a bad or empty reply body from the transport errors copied
		// above.
		if (pageBean == null) {
			pageBean = new TopicRlyListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}

	/**
	 * 新版回复列表
	 * 
	 * @param topicid
	 * @param orders
	 * @param p
	 * @param pagesize
	 * @param total
	 * @return
	 */
	public TopicRlyListPageBean GetRlyListNew(int topicid, int orders, int p,
			int pagesize, int total) {
		TopicRlyListPageBean pageBean = null;
		StringBuilder sb = new StringBuilder();
		// This query is identical to GetRlyList's, including the caller-supplied total.
		sb.append("topicid=").append(topicid).append("&orders=").append(orders)
				.append("&p=").append(p).append("&pagesize=").append(pagesize)
				.append("&total=").append(total);
		HttpUtil http = HttpUtil.get(context,
				"http://api.example/rlylistnew.aspx", sb.toString());
		if (http.mErrorType > 0) {
			pageBean = new TopicRlyListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;

		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson()
					.fromJson(strJson, TopicRlyListPageBean.class);
		} catch (Exception e) {
		}

		if (pageBean == null) {
			pageBean = new TopicRlyListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}
		return pageBean;
	}

	/**
	 * 更多楼层
	 * 
	 * @param topicid
	 * @param rlyid
	 * @return
	 */
	public RlyFloorPageBean GetMoreFloor(int topicid, int rlyid) {
		RlyFloorPageBean pageBean = null;
		StringBuilder sb = new StringBuilder();
		// Only topicid and rlyid are sent; no paging values go with this request.
		sb.append("topicid=").append(topicid).append("&rlyid=").append(rlyid);
		HttpUtil http = HttpUtil.get(context, "http://api.example/rlyfloor.aspx",
				sb.toString());
		if (http.mErrorType > 0) {
			pageBean = new RlyFloorPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;

		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson()
					.fromJson(strJson, RlyFloorPageBean.class);
		} catch (Exception e) {
		}

		if (pageBean == null) {
			pageBean = new RlyFloorPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}

	/**
	 * 提交回复
	 * 
	 * @param topicid
	 * @param refid
	 * @param content
	 * @param prevpath
	 * @param actpath
	 * @param fileext
	 * @param filesize
	 * @return
	 */
	public WriteRlyPageBean WriteRly(int topicid, int refid, String content,
			String exid, String prevpath, String actpath, String fileext,
			String filesize) {
		WriteRlyPageBean pageBean = null;
		StringBuilder sb = new StringBuilder();
		// Every string argument is URL-encoded, since content is free text; the ints topicid and
		// refid are appended as they are.
		sb.append("topicid=").append(topicid).append("&refid=").append(refid)
				.append("&content=").append(HttpUtil.UrlEncode(content))
				.append("&exid=").append(HttpUtil.UrlEncode(exid)).append(
						"&prevpath=").append(HttpUtil.UrlEncode(prevpath))
				.append("&actpath=").append(HttpUtil.UrlEncode(actpath))
				.append("&fileext=").append(HttpUtil.UrlEncode(fileext))
				.append("&filesize=").append(HttpUtil.UrlEncode(filesize));
		// This is the only request in the class sent with post. It is handed the same key=value
		// string that the get methods use.
		HttpUtil http = HttpUtil.post(context,
				"http://api.example/writerlyapp.aspx", sb.toString());

		if (http.mErrorType > 0) {
			pageBean = new WriteRlyPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson().fromJson(strJson, WriteRlyPageBean.class);
		} catch (Exception e) {
		}

		// The fallback message here reports that the operation failed rather than that data
		// retrieval failed, matching the other write-style method below.
		if (pageBean == null) {
			pageBean = new WriteRlyPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "操作失败！";
		}
		return pageBean;
	}

	/**
	 * 给回复评分
	 * 
	 * @param rid
	 * @param opflag
	 * @param topicid
	 * @param score
	 * @return
	 */
	public BasePageBean RlyGiveScoreApp(int rid, int opflag, int topicid,
			int score) {
		BasePageBean pageBean = null;
		StringBuilder sb = new StringBuilder();
		// All four values are ints and are appended without encoding; opflag and score pass
		// through unchecked.
		sb.append("rid=").append(rid).append("&opflag=").append(opflag).append(
				"&topicid=").append(topicid).append("&score=").append(score);
		HttpUtil http = HttpUtil.get(context,
				"http://api.example/rlygivescoreapp.aspx", sb.toString());

		if (http.mErrorType > 0) {
			pageBean = new BasePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}

		String strJson = StreamUtil.getStreamString(http.mInStream);

		try {
			// The reply is read into BasePageBean, which carries the errortype and msg fields that
			// every other method here also fills.
			pageBean = new Gson().fromJson(strJson, BasePageBean.class);
		} catch (Exception e) {
		}

		if (pageBean == null) {
			pageBean = new BasePageBean();
			pageBean.errortype = 101;
			pageBean.msg = "操作失败！";
		}
		return pageBean;
	}
}
