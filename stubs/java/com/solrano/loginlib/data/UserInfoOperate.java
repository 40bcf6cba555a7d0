package com.solrano.loginlib.data;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.loginlib.bean.json.UserInfoJsonBean;

/**
 * Stand-in for the sign-in library's user info reader (com.solrano.loginlib.data.UserInfoOperate):
 * GET http://login.example/client/userinfo.aspx?userid=, reply UserInfoJsonBean.
 */
public class UserInfoOperate {

	private Context context;

	public UserInfoOperate(Context _context) {
		context = _context;
	}

	/**
	 * 读用户信息（头像、游币、签名）
	 * @param userid 用户ID
	 */
	public UserInfoJsonBean GetUserInfo(int userid) {
		UserInfoJsonBean pageBean = null;
		HttpUtil http = HttpUtil.get(context, "http://login.example/client/userinfo.aspx",
				"userid=" + userid);
		if (http.mErrorType > 0) {
			pageBean = new UserInfoJsonBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
			return pageBean;
		}
		String strJson = StreamUtil.getStreamString(http.mInStream);
		try {
			pageBean = new Gson().fromJson(strJson, UserInfoJsonBean.class);
		} catch (Exception e) {
		}
		if (pageBean == null) {
			pageBean = new UserInfoJsonBean();
			pageBean.errortype = 101;
			pageBean.msg = "获取数据失败！";
		}
		return pageBean;
	}
}
