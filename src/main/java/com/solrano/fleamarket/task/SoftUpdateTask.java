/*
 * Asks SoftUpdateOperate whether a newer version exists for the given current version, channel and
 * sid, and passes the SoftUpdatePageBean to a listener. The version and the force flag default to
 * 0 and are set through chained setters.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.sjgslib.data.SoftUpdateOperate;
import com.solrano.sjgslib.pagebean.SoftUpdatePageBean;

public class SoftUpdateTask extends Task {
	public interface OnCheckSoftUpdateOverListener {
		void onOver(SoftUpdatePageBean result);
	}

	private Context context;
	private int currentversion=0;
	private SoftUpdatePageBean result = null;
	private OnCheckSoftUpdateOverListener listener = null;
	private int force = 0;

	public SoftUpdateTask(Activity act) {
		super(act);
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
		SoftUpdateOperate ado = new SoftUpdateOperate(context);
		// The context from setContext must be an Activity, because it is cast for getSid; without
		// setContext it is null. The channel id is sent as a string.
		int cid=SystemUtil.getChannelid(context);
		result = ado.CheckUpdate(SystemUtil.getSid((Activity) context), currentversion, "",
				force,String.valueOf(cid));
		return null;
	}

	public SoftUpdateTask setCurrentVersion(int _version){
		currentversion=_version;
		return this;
	}
	
	public SoftUpdateTask setForce(int _force) {
		force = _force;
		return this;
	}

	public SoftUpdateTask setContext(Context _context){
		this.context=_context;
		return this;
	}
	public SoftUpdateTask setListener(OnCheckSoftUpdateOverListener _listener) {
		listener = _listener;
		return this;
	}
}
