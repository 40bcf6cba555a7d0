/*
 * Looks up clubs by name through ForumOperate and passes the ClubListPageBean to a listener.
 * setContext and setParams must be called before the task runs, because the constructor sets
 * neither the context nor the keyword.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.ForumOperate;
import com.solrano.sjgslib.pagebean.ClubListPageBean;

public class SearchTask extends Task{
	public interface SearchOver{
		void onOver(ClubListPageBean result);
	}
	
	private ClubListPageBean result=null;
	private Context context;
	private SearchOver listener = null;
	private int userid;
	private String keyword;
	public SearchTask(Activity act) {
		super(act);
	}

	public SearchTask setContext(Context _context){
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
		ForumOperate fo = new ForumOperate(context);
		// The name lookup uses the keyword from setParams, and onPostExecute forwards the stored
		// result as it is.
		result = fo.ClubListByName(keyword);
		return null;
	}

	public SearchTask setParams(int _userid,String _keyword) {
		userid = _userid;
		keyword = _keyword;
		return this;
	}

	public SearchTask setListener(SearchOver _listener) {
		listener = _listener;
		return this;
	}
}
