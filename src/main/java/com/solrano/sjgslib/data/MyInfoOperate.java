/*
 * Fetches a user's points-account data from a remote endpoint and turns the JSON reply into a
 * MyInfoPageBean. Both public methods go through the private GetMyInfo, which sends cid and uid
 * together, with the unused one set to zero.
 */
package com.solrano.sjgslib.data;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.sjgslib.pagebean.MyInfoPageBean;

public class MyInfoOperate {
	private Context context;

	public MyInfoOperate(Context _context) {
		context = _context;
	}

	/**
	 * 我的积分等信息
	 * 
	 * @param cid
	 * @return
	 */
	public MyInfoPageBean GetMyInfo(int cid) {
		// Passing uid as 0 selects the account by cid alone.
		return GetMyInfo(cid, 0);
	}

	/**
	 * 获取某个用户的积分等信息
	 * 
	 * @param uid
	 * @return
	 */
	public MyInfoPageBean GetUserInfo(int uid) {
		return GetMyInfo(0, uid);
	}

	/**
	 * 积分帐户
	 */
	private MyInfoPageBean GetMyInfo(int cid, int uid) {
		MyInfoPageBean pageBean = null;

		StringBuilder sb = new StringBuilder();
		sb.append("cid=").append(cid).append("&uid=").append(uid);
		HttpUtil http = HttpUtil.get(context, "http://api.example/myinfo.aspx", sb
				.toString());
		// A positive error type from HttpUtil means the request failed. Its message and code are
		// copied into a new bean, so every path returns a non-null result.
		if (http.mErrorType > 0) {
			pageBean = new MyInfoPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;

		}

		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson().fromJson(strJson, MyInfoPageBean.class);
		} catch (Exception e) {
		}

		// This branch covers both a parse exception and a null Gson result. Errortype 101 marks a
		// reply that could not be turned into a bean.
		if (pageBean == null) {
			pageBean = new MyInfoPageBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}

		return pageBean;
	}
}
