/*
 * Calls the forum web API over HTTP GET to search clubs by name and to report a user's location.
 * Both methods build a query string and, when HttpUtil reports an error, return a page bean
 * carrying it. Otherwise they parse the body with Gson. If parsing yields nothing, they return a
 * bean with error type 101 and a fixed message, so callers always get a non-null result.
 */
package com.solrano.sjgslib.data;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sjgslib.pagebean.ClubListPageBean;

/**
 * 版块操作类
 */
public class ForumOperate {
	private Context context;

	public ForumOperate(Context _context) {
		context = _context;
	}

	/**
	 * 按名称搜索版块（第一页，20条）
	 * 
	 * @param keyword
	 * @return
	 */
	public ClubListPageBean ClubListByName(String keyword) {
		ClubListPageBean pageBean = null;
		StringBuilder sb = new StringBuilder();
		// The keyword is URL-encoded; paging is fixed to the first page of 20 entries.
		sb.append("keyword=").append(HttpUtil.UrlEncode(keyword)).append(
				"&p=1&pagesize=20&total=0");
		HttpUtil http = HttpUtil.get(context,
				"http://api.example/searchclub.aspx", sb.toString());
		// A positive mErrorType means the request failed, and the stream is not read.
		if (http.mErrorType > 0) {
			pageBean = new ClubListPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson().fromJson(strJson, ClubListPageBean.class);
		} catch (Exception e) {
		}

		// Both a parse exception and an empty body leave pageBean null and end up here.
		if (pageBean == null) {
			pageBean = new ClubListPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}
		return pageBean;
	}

	/**
	 * 记录用户定位信息
	 * 
	 * @param province
	 * @param city
	 * @param district
	 * @param lng
	 * @param lat
	 * @return
	 */
	public BasePageBean RecordUserLoaction(String province, String city,
			String district, String lng, String lat) {
		BasePageBean pageBean = null;
		StringBuilder sb = new StringBuilder();
		// The text fields are URL-encoded, while lng and lat are appended as given, so callers
		// pass plain numeric strings.
		sb.append("province=").append(HttpUtil.UrlEncode(province))
				.append("&city=").append(HttpUtil.UrlEncode(city))
				.append("&district=").append(HttpUtil.UrlEncode(district))
				.append("&lng=").append(lng).append("&lat=").append(lat);
		HttpUtil http = HttpUtil.get(context,
				"http://api.example/sclublocationlog.aspx", sb.toString());
		if (http.mErrorType > 0) {
			pageBean = new BasePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson().fromJson(strJson, BasePageBean.class);
		} catch (Exception e) {
		}

		// Same fallback as the club search, with its own message.
		if (pageBean == null) {
			pageBean = new BasePageBean();
			pageBean.errortype = 101;
			pageBean.msg = "操作失败！";
		}
		return pageBean;
	}
}
