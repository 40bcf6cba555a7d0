/*
 * Loads the saved search records of one type through SearchRecordAdo and hands the list to a
 * listener. The constructor does not set the context, so setContext must be called before the task
 * runs. The type defaults to 0 unless setParams changes it.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.bean.SearchRecordBean;
import com.solrano.sjgslib.cache.SearchRecordAdo;

import java.util.List;

public class SearchHistoryTask extends Task{
	public interface SearchOver{
		void onOver(List<SearchRecordBean> result);
	}

	private List<SearchRecordBean> result = null;
	private Context context;
	private SearchOver listener = null;
	private int type=0;
	public SearchHistoryTask(Activity act) {
		super(act);
	}

	public SearchHistoryTask setContext(Context _context){
		this.context=_context;
		return this;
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
		SearchRecordAdo ado=new SearchRecordAdo(context);
		// The list stored here is the value onPostExecute forwards to the listener, without any
		// check.
		result=ado.getAllSearchRecord(type);
		return null;
	}

	public SearchHistoryTask setParams(int _type) {
		type = _type;
		return this;
	}

	public SearchHistoryTask setListener(SearchOver _listener) {
		listener = _listener;
		return this;
	}
}
