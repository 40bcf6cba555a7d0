/*
 * Fetches the app's share address of a given type through ShareUtil and passes the string to a
 * listener. The type defaults to 2. Unlike the other setters, setType returns nothing, so it
 * cannot be chained.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.util.Log;

import com.solrano.common.config.BaseGlobal;
import com.solrano.common.share.ShareUtil;
import com.solrano.common.task.Task;

public class ShareAppTask extends Task{
	public interface ShareAppTaskListener{
		void onOver(String result);
	}
	private Activity act;
	private String result=null;
	private ShareAppTaskListener listener = null;
	private int type = 2;

	public ShareAppTask(Activity act) {
		super(act);
		this.act = act;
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
		// Any exception is printed and swallowed; result then stays null, and the listener
		// receives null.
		try {
			result = ShareUtil.getSoftShareAddress(act.getApplicationContext(), type);
			Log.e("", BaseGlobal.getSoftId()+"--"+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ShareAppTask setListener(ShareAppTaskListener _listener) {
		listener = _listener;
		return this;
	}

	public void setType(int type) {
		this.type = type;
	}


}
