/*
 * Sends a sign-in request keyed by md5key and the device sid, and hands a SignBean to a listener.
 * doInBackground turns either an HTTP error or the JSON reply into that bean, and onPostExecute
 * forwards it unchanged.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.task.Task;
import com.solrano.common.utils.StreamUtil;
import com.solrano.fleamarket.bean.SignBean;
import com.solrano.fleamarket.util.SystemUtil;

public class SignInTask extends Task{
	private Activity act;
	public interface SignInTaskListener{
		void onOver(SignBean result);
	}
	private SignBean result=null;
	private Context context;
	private SignInTaskListener listener = null;
	private String md5key;
	public SignInTask(Activity act) {
		super(act);
		this.act=act;
		this.context=act;
	}

	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);

		if (listener != null) {
			Log.v("HXYTASK", "onPostExecute" + result);
			listener.onOver(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		SignBean pageBean = null;
		// context is assigned in the constructor, so HttpUtil receives the activity. md5key must
		// be set first, or the URL carries "null".
		HttpUtil http = HttpUtil
				.get(context,
						"https://sign.example/AKeySign/index.aspx?type="
						+ 2
						+ "&key="
						+ md5key
						+ "&sid="
						+ SystemUtil.getSid(act), "");
		// A positive mErrorType means the request failed. The error code and message are copied
		// into a new bean, so the listener can still read errortype and msg.
		if (http.mErrorType > 0) {
			pageBean = new SignBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try {
				// A reply that Gson cannot parse is silently ignored; pageBean then stays null,
				// and the listener receives null.
				pageBean = new Gson().fromJson(strJson, SignBean.class);
			} catch (Exception ex) {
			}
		}
		result = pageBean;
		return null;
	}


	public SignInTask setListener(SignInTaskListener _listener) {
		listener = _listener;
		return this;
	}


	public SignInTask setMd5Key(String _md5key) {
		md5key = _md5key;
		return this;
	}
}
