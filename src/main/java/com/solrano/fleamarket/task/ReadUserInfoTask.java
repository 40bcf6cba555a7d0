/*
 * Fetches one user's info through MyInfoOperate and passes the resulting MyInfoPageBean to a
 * listener. The id comes from setUserid. doInBackground stores the reply in a field, and
 * onPostExecute forwards that field as it is, null included.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.MyInfoOperate;
import com.solrano.sjgslib.pagebean.MyInfoPageBean;

public class ReadUserInfoTask extends Task{
	public interface ReadUserInfoListener{
		void onOver(MyInfoPageBean result);
	}
	private MyInfoPageBean result=null;
	private Context context;
	private ReadUserInfoListener listener = null;
	private int userid;
	public ReadUserInfoTask(Activity act) {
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
		MyInfoOperate caddo = new MyInfoOperate(context);
		// userid is still 0 here unless setUserid was called before the task executed.
		result = caddo.GetUserInfo(userid);
		return null;
	}

	public ReadUserInfoTask setUserid(int _userid) {
		userid = _userid;
		return this;
	}

	public ReadUserInfoTask setListener(ReadUserInfoListener _listener) {
		listener = _listener;
		return this;
	}
}
