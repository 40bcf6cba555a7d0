/*
 * Fetches this app's share link and reports install data through HttpUtil, using the soft id,
 * version and channel from BaseGlobal. getSoftShareAddress parses the reply with Gson into a
 * private envelope and returns "" on any failure. uploadShareData sends a POST and ignores its
 * result.
 */
package com.solrano.common.share;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.common.config.BaseGlobal;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.StreamUtil;

/**
 * 软件分享: 取分享地址, 上传安装数据. 都是同步请求, 须在后台线程调用.
 */
public class ShareUtil {
	private static final String SHARE_ADDRESS_URL = "http://api.example/softshare.aspx";
	private static final String SHARE_DATA_URL = "http://api.example/sharedata.aspx";

	/**
	 * Adds the url field to the shared envelope so the share reply can be parsed.
	 */
	private static class ShareJsonBean extends BaseJsonBean {
		private static final long serialVersionUID = 1L;
		public String url = "";
	}

	/**
	 * 取本软件的分享地址, 失败返回 ""
	 */
	public static String getSoftShareAddress(Context context, int type) {
		HttpUtil http = HttpUtil.get(context, SHARE_ADDRESS_URL, "sid=" + BaseGlobal.getSoftId() + "&type=" + type);
		if (http.mErrorType > 0) {
			return "";
		}
		ShareJsonBean bean = null;
		try {
			// A parse error is swallowed and leaves bean null, which the next check turns into "".
			bean = new Gson().fromJson(StreamUtil.getStreamString(http.mInStream), ShareJsonBean.class);
		} catch (Exception e) {
		}
		if (bean == null || bean.errortype != 0 || bean.url == null) {
			return "";
		}
		return bean.url;
	}

	/**
	 * 上传软件编号、版本号、渠道号
	 */
	public static void uploadShareData(Context context) {
		// Version and channel are URL-encoded for the form body, and the reply is never read.
		HttpUtil.post(context, SHARE_DATA_URL, "sid=" + BaseGlobal.getSoftId() + "&version="
				+ HttpUtil.UrlEncode(BaseGlobal.getVersion()) + "&cd=" + HttpUtil.UrlEncode(BaseGlobal.getChannelKey()));
	}
}
