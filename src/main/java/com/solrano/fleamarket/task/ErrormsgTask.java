/*
 * Uploads a saved error log file through ErrorAdo.post and reports the BaseJsonBean and the file's
 * absolute path to an OnPostErrorMessageOverListener. The file is ErrorFileName inside the folder
 * that SystemUtil.errorMessageSavePath gives for the context, so setContext must come before
 * running. When the file does not exist, nothing is sent and the listener gets null for both
 * values.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.frame.reporterror.ErrorAdo;
import com.solrano.lexunframemessageback.bean.BaseJsonBean;

import java.io.File;

public class ErrormsgTask extends Task{
	private Context context;
	private OnPostErrorMessageOverListener listener;
	private BaseJsonBean result;
	private Application app;
	private String filepath;
	private String ErrorFileName="solrano_error.log";
	public ErrormsgTask(Activity act) {
		super(act);
	}
	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		if(listener!=null) {
			Log.v("HXYTASK", "onPostExecute" + result);
			listener.onOver(result,filepath);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... params) {
		// The directory depends on the context passed to setContext, so a missing context affects
		// where the log is looked for.
		File file= new File(SystemUtil.errorMessageSavePath(context),ErrorFileName);
		if(file.exists())
		{
			filepath=file.getAbsolutePath();
			// The path goes in as a one-element array, and the second argument is passed as null.
			result = ErrorAdo.post(new String[]{filepath}, null);
		}
		return null;
	}
	public ErrormsgTask setListener(OnPostErrorMessageOverListener _listener)
	{
		listener = _listener;
		return this;
	}
	public ErrormsgTask setApp(Application _app)
	{
		app = _app;
		return this;
	}
	public ErrormsgTask setContext(Context _context)
	{
		context = _context;
		return this;
	}
	public interface OnPostErrorMessageOverListener
	{
		/**
		 * The second value is the absolute path set in doInBackground, not just the file name, or
		 * null when no file was found.
		 */
		public void onOver(BaseJsonBean result,String filename);
	} 
}
