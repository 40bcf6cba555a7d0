/*
 * Fetches one user's info through UserInfoOperate and passes the resulting UserInfoJsonBean to a
 * listener. The id comes from setUserid. doInBackground stores the reply in a field, and
 * onPostExecute forwards that field as it is, null included.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.loginlib.bean.json.UserInfoJsonBean;
import com.solrano.loginlib.data.UserInfoOperate;

public class ReadSignatureTask extends Task{
	public interface ReadSignatureListener{
		void onOver(UserInfoJsonBean result);
	}
	private UserInfoJsonBean result=null;
	private Context context;
	private ReadSignatureListener listener = null;
	private int userid;
	public ReadSignatureTask(Activity act) {
		super(act);
		context = act;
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
		// context is the activity passed to the constructor.
		UserInfoOperate caddo = new UserInfoOperate(context);
		// userid is still 0 here unless setUserid was called before the task executed.
		result = caddo.GetUserInfo(userid);
		return null;
	}

	public ReadSignatureTask setUserid(int _userid) {
		userid = _userid;
		return this;
	}

	public ReadSignatureTask setListener(ReadSignatureListener _listener) {
		listener = _listener;
		return this;
	}
}
