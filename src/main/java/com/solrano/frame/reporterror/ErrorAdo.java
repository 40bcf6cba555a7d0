package com.solrano.frame.reporterror;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.lexunframemessageback.bean.BaseJsonBean;

import java.io.IOException;

/**
 * Uploads crash logs.
 */
public class ErrorAdo {
	private static final String URL_ERRORLOG = "http://clienterror.market.example/errorlog.aspx";

	/**
	 * Posts the files as one multipart request, one part per file; result 1 in the reply means
	 * the server has them. A transport failure gives result 0 with the transport's message.
	 */
	public static BaseJsonBean post(String[] files, HttpUtil.OnPostedListener listener) {
		BaseJsonBean bean = null;
		HttpUtil http = HttpUtil.postFiles(null, URL_ERRORLOG, "", files, listener);
		if (http.mErrorFlag) {
			bean = new BaseJsonBean();
			bean.result = 0;
			bean.errortype = 1;
			bean.msg = http.mErrorMsg;
			return bean;
		}
		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			if (http.mInStream != null) {
				http.mInStream.close();
			}
		} catch (IOException e) {
		}
		try {
			bean = new Gson().fromJson(strJson, BaseJsonBean.class);
		} catch (Exception e) {
		}
		if (bean == null) {
			bean = new BaseJsonBean();
			bean.errortype = 101;
			bean.msg = "操作失败！";
		}
		return bean;
	}
}
