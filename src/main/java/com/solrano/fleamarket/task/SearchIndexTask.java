/*
 * Searches topics in one forum by keyword, one page at a time, and passes the TopicListPageBean to
 * a listener. Paging defaults to page 1 with 12 items, and setSearch supplies the forum id and the
 * keyword. The constructor does not set the context, so setContext must be called as well.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.TopicListOperate;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

public class SearchIndexTask extends Task {
	public interface SearchOver{
		void onOver(TopicListPageBean result);
	}
	
	private TopicListPageBean result=null;
	private Context context;
	private SearchOver listener = null;
	private int pid=0;
	private int forumid=8646;
	private String keyword;
	private int pageindex=1;
	private int pagesize=12;
	/**
	 * Starts at 0 and is sent with the query. onPostExecute replaces it with the total of any
	 * non-null result.
	 */
	private int total=0;
	public SearchIndexTask(Activity act) {
		super(act);
	}

	public SearchIndexTask setContext(Context _context){
		this.context=_context;
		return this;
	}
	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);

		if(result!=null){
			total=result.total;
		}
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
		TopicListOperate fo = new TopicListOperate(context);
		// The query runs only when the forum id is positive and a keyword is set; otherwise result
		// stays null and the listener receives null.
		if(forumid>0&&keyword!=null){
		 result = fo.GetTopicListBySreach(pid, forumid, keyword, pageindex, pagesize, total);
		}
		return null;
	}

	public SearchIndexTask setPagesize(int _pagesize) {
		pagesize = _pagesize;
		return this;
	}
	
	public SearchIndexTask setPage(int _page) {
		pageindex = _page;
		return this;
	}

	public SearchIndexTask setSearch(int _forumid,String _keyword) {
		forumid = _forumid;
		keyword = _keyword;
		return this;
	}

	public SearchIndexTask setListener(SearchOver _listener) {
		listener = _listener;
		return this;
	}
}
