/*
 * Drives an OnTaskListener through the AsyncTask lifecycle: onTaskStart and onTaskOver on the UI
 * thread, onTaskDo on the worker thread. setListener returns this so it can be chained before
 * execute.
 */
package com.solrano.sendtopic.task;

import android.os.AsyncTask;
import android.util.Log;

public class CommonTask extends AsyncTask<Void, Void, String[]> {

	private OnTaskListener listener;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(listener != null) {
			listener.onTaskStart();
		}
	}
	@Override
	protected void onPostExecute(String[] result) {
		Log.v("CommonTask", "  onPostExecute......................=");
		if(listener != null) {
			// Always passes null, since doInBackground returns null.
			listener.onTaskOver(null);
		}
		super.onPostExecute(result);
	}

	public CommonTask setListener(OnTaskListener _listener){
		this.listener = _listener;
		return this;
	}
	
	@Override
	protected String[] doInBackground(Void... params) {
		Log.v("CommonTask", "  doInBackground......................=");
		if(listener != null) {
			listener.onTaskDo();
		}
		return null;
	}


}
