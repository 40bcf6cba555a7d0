package com.solrano.login.task;

import android.app.Activity;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.task.Task;
import com.solrano.common.utils.StreamUtil;
import com.solrano.loginlib.bean.json.LoginJsonBean;

import java.net.URLEncoder;

/**
 * Stand-in for the sign-in library's com.solrano.login.task.LoginTask: checks a session with
 * the account server, GET http://login.example/client/checklogin.aspx with userid, pwd, lxt;
 * the reply is a LoginJsonBean (errortype 0: the lxt token is that user's). The listener gets
 * the bean on the main thread.
 */
public class LoginTask extends Task {

	private Activity act;
	private OnTaskOverListener listener = null;
	private LoginJsonBean result = null;
	private String userid = "";
	private String pwd = "";
	private String lxt = "";

	public LoginTask(Activity act) {
		super(act);
		this.act = act;
	}

	/**
	 * 原库不强制时可用本地记住的登录结果；这里每次都问服务器
	 */
	public LoginTask setForce(boolean force) {
		return this;
	}

	public LoginTask setParams(String userid, String pwd, String lxt) {
		this.userid = userid == null ? "" : userid;
		this.pwd = pwd == null ? "" : pwd;
		this.lxt = lxt == null ? "" : lxt;
		return this;
	}

	public LoginTask setListener(OnTaskOverListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onTaskStart();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		LoginJsonBean bean = null;
		try {
			HttpUtil http = HttpUtil.get(act, "http://login.example/client/checklogin.aspx",
					"userid=" + URLEncoder.encode(userid, "UTF-8") + "&pwd="
							+ URLEncoder.encode(pwd, "UTF-8") + "&lxt="
							+ URLEncoder.encode(lxt, "UTF-8"));
			if (http.mErrorType > 0) {
				bean = new LoginJsonBean();
				bean.errortype = http.mErrorType;
				bean.msg = http.mErrorMsg;
			} else {
				bean = new Gson().fromJson(StreamUtil.getStreamString(http.mInStream),
						LoginJsonBean.class);
			}
		} catch (Exception e) {
		}
		if (bean == null) {
			bean = new LoginJsonBean();
			bean.errortype = 101;
			bean.msg = "获取数据失败！";
		}
		result = bean;
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		if (listener != null) {
			listener.onTaskOver(result);
		}
	}
}
