/*
 * Asks a remote update service whether a newer build exists for a given sid and version, and
 * returns the parsed SoftUpdatePageBean. The two overloads share the same request path and error
 * handling and differ only in the extra force, cd and scode parameters. HttpUtil errors are copied
 * into the bean, and an unparseable reply yields errortype 101.
 */
package com.solrano.sjgslib.data;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.sjgslib.pagebean.SoftUpdatePageBean;

public class SoftUpdateOperate {
	private Context context;

	public SoftUpdateOperate(Context _context) {
		context = _context;
	}

	
	
	public SoftUpdatePageBean CheckUpdate(int sid, int version) {
		SoftUpdatePageBean pageBean = null;
		StringBuilder sb = new StringBuilder();
		// version is placed before sid; the overload below keeps the same order and only appends
		// more keys.
		sb.append("version=").append(version).append("&sid=").append(sid);
		HttpUtil http = HttpUtil.get(context,
				"http://update.example/update.aspx", sb.toString());

		if (http.mErrorType > 0) {
			pageBean = new SoftUpdatePageBean();
			pageBean.errortype = http.mErrorType;
			pageBean.msg = http.mErrorMsg;
			return pageBean;
		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson().fromJson(strJson, SoftUpdatePageBean.class);
		} catch (Exception e) {
		}

		if (pageBean == null) {
			pageBean = new SoftUpdatePageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取更新数据失败！";
		}

		return pageBean;
	}

	
	public SoftUpdatePageBean CheckUpdate(int sid, int version,String scode,int force,String cd) {
		SoftUpdatePageBean pageBean = null;
		StringBuilder sb = new StringBuilder();
		sb.append("version=").append(version).append("&sid=").append(sid);
		// force, cd and scode are appended after the base pair. A null cd or scode would be
		// appended as the text null, because that is how StringBuilder appends a null String.
		sb.append("&force=").append(force).append("&cd=").append(cd);
		sb.append("&scode=").append(scode);
		HttpUtil http = HttpUtil.get(context,
				"http://update.example/update.aspx", sb.toString());

		if (http.mErrorType > 0) {
			pageBean = new SoftUpdatePageBean();
			pageBean.errortype = http.mErrorType;
			pageBean.msg = http.mErrorMsg;
			return pageBean;
		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson().fromJson(strJson, SoftUpdatePageBean.class);
		} catch (Exception e) {
		}

		// Both overloads use the same fallback message, so callers handle a failed update check
		// the same way whichever one they call.
		if (pageBean == null) {
			pageBean = new SoftUpdatePageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取更新数据失败！";
		}

		return pageBean;
	}
}
