/*
 * Sends requests to the message server and turns the JSON response into a caller-supplied
 * BaseJsonBean subtype. httpReqCResult and httpPostFile append a Screenwidth parameter, run
 * HttpUtil, and copy its error flags and response text into a CResult. getJsonBean then maps that
 * CResult to a bean. Errors and empty bodies come back as the passed-in bean with result 0 and a
 * message, while a parsed body yields a new object of the bean's runtime class.
 */
package com.solrano.msglib.ado;

import com.solrano.common.bean.CResult;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.JsonUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.msglib.LogUtil;
import com.solrano.msglib.jsonbean.BaseJsonBean;

import java.io.IOException;

public class common {
	public static String URLPREFIX = "http://msg.example/msglib/";

	private static CResult httpReqCResult(String pageName, String paramUrl, String method) {
		String strurl = URLPREFIX + pageName;
		// Full URLs pass through unchanged; MsgAdo's URLs already start with URLPREFIX, so they
		// take this branch.
		if (pageName.startsWith("http://")) {//完整路径
			strurl = pageName;
		}

		int swidth = getScreenwidth();
		// For example, "" becomes "Screenwidth=50" and "objid=3" becomes "objid=3&Screenwidth=50".
		if(paramUrl.length() < 1){
			paramUrl += "Screenwidth=" + swidth;
		}else {
			paramUrl += "&Screenwidth=" + swidth;
		}

		HttpUtil http = null;
		// This compares by reference; httpGet passes the literal "get", which Java interns to the
		// same instance, so it selects GET, and any other value selects POST.
		if(method == "get"){
			http = HttpUtil.get(null, strurl, paramUrl);
		}else{
			http = HttpUtil.post(null, strurl, paramUrl);
		}
		CResult creTmp = new CResult();
		creTmp.mIsError = http.mErrorFlag;
		creTmp.mHaveNet = http.mHaveNet;
		creTmp.mErrorMsg = http.mErrorMsg;

		// On error, mResultJson is left unset and no stream is read.
		if (creTmp.mIsError == false) {
			String json = StreamUtil.getStreamString(http.mInStream);
			try {
				http.mInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.writeLog("httpReqCResult error:" + e.toString());
			}

			if (json == null || json.length() <= 0) {
				json = "";
			}
			creTmp.mResultJson = json;
		}

		return creTmp;
	}

	private static <T extends BaseJsonBean> T getJsonBean(CResult creTmp, T jsonbean) {
		T rstObj = null;
		if (jsonbean != null) {
			if (creTmp == null) {
				jsonbean.msg = "抱歉,暂未获取任何数据.";
				jsonbean.result = 0;
				rstObj = jsonbean;
			} else {
				if (creTmp.mIsError) {
					jsonbean.msg = creTmp.mResultmsg;
					jsonbean.result = 0;
					rstObj = jsonbean;
				} else {
					String json = creTmp.mResultJson;
					if (json != null && json.length() > 0) {
						// 反序列化
						Class clazz = jsonbean.getClass();
						T obj = (T) JsonUtil.deserialiseFromGson(json, clazz);
						if (obj != null) {
							// A body with result 0 and an empty msg counts as success, so result
							// becomes 1.
							if (obj.result == 0 && obj.msg.length() <= 0) {
								obj.result = 1;
							}
							rstObj = obj;
						}
					} else {
						jsonbean.msg = "抱歉,暂未获取任何数据.";
						jsonbean.result = 0;
						rstObj = jsonbean;
					}
				}
			}
		}

		return rstObj;
	}

	public static <T extends BaseJsonBean> T httpGet(String pagename, String paramUrl, T jsonbean) {
		CResult creTmp = httpReqCResult(pagename, paramUrl, "get");
		T tResult = getJsonBean(creTmp, jsonbean);
		// Replaces the message with the transport error message; httpPost keeps the one set by
		// getJsonBean.
		if (creTmp.mIsError) {
			tResult.result = 0;
			tResult.msg = creTmp.mErrorMsg;
		}
		return tResult;
	}

	public static <T extends BaseJsonBean> T httpPost(String pagename, String paramUrl, T jsonbean) {

		CResult creTmp = httpReqCResult(pagename, paramUrl, "post");
		T tResult = getJsonBean(creTmp, jsonbean);
		return tResult;
	}

	/**
	 * @param pagename       处理数据页面
	 * @param paramUrl       页面参数
	 * @param filePathArr    要上传的文件的本地路径
	 * @param postedListener 文件上传监听器,用于上传文件过程中转发上传进度{@link HttpUtil.OnPostedListener}
	 * @param jsonbean       解析类型
	 */
	public static <T extends BaseJsonBean> T httpPostFile(String pagename,
			String paramUrl, String[] filePathArr, HttpUtil.OnPostedListener postedListener,
			T jsonbean) {

		// Unlike httpReqCResult, pagename is always appended to URLPREFIX.
		String strurl = URLPREFIX + pagename;

		int swidth = getScreenwidth();
		if(paramUrl.length() < 1){
			paramUrl += "Screenwidth=" + swidth;
		}else {
			paramUrl += "&Screenwidth=" + swidth;
		}
		HttpUtil http = HttpUtil.postFiles(null, strurl, paramUrl,
				filePathArr, postedListener);
		CResult creTmp = new CResult();
		creTmp.mIsError = http.mErrorFlag;
		creTmp.mHaveNet = http.mHaveNet;
		creTmp.mErrorMsg = http.mErrorMsg;

		if (creTmp.mIsError == false) {
			String json = StreamUtil.getStreamString(http.mInStream);
			try {
				http.mInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.writeLog("httpPostFile error:" + e.toString());
			}

			if (json == null || json.length() <= 0) {
				json = "";
			}

			creTmp.mResultJson = json;
		}

		T tResult = getJsonBean(creTmp, jsonbean);
		return tResult;
	}

	/**
	 * 屏幕宽度参数，固定为50
	 */
	public static int getScreenwidth() {
		return 50;
	}
}
