/*
 * Fetches one page of replies to a topic through RlyOperate.GetRlyList and passes the
 * TopicRlyListPageBean to a TopicReplyLoadOver listener. Chained setters fill topic id, sort
 * order, page and page size. doInBackground stores the bean in result, and onPostExecute records
 * its total before calling the listener.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.RlyOperate;
import com.solrano.sjgslib.pagebean.TopicRlyListPageBean;

public class TopicReplyTask extends Task{

	private int topicid;
	private Context context;
	private int pagesize=10;
	/**
	 * pageindex, orders and total start at 0 unless set; total has no setter and changes only when
	 * a result comes back.
	 */
	private int total,pageindex,orders;
	private TopicRlyListPageBean result; // bean

	public interface TopicReplyLoadOver {
		void onOver(TopicRlyListPageBean result);
	}
	private TopicReplyLoadOver listener = null;

	public TopicReplyTask(Activity act) {
		super(act);
	}

	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		// Copying result.total keeps the count that doInBackground passes to GetRlyList if this
		// object runs again; a null result leaves the old total in place.
		if(result!=null){
			total = result.total;
		}
		if (listener !=null) {

			Log.v("HXYTASK", "onPostExecute"+result);
			listener.onOver(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		RlyOperate ado = new RlyOperate(context);
		result = ado.GetRlyList(topicid, orders, pageindex, pagesize, total);
		return null;
	}

	public TopicReplyTask setTopicid(int _topicid) {
		this.topicid = _topicid;
		return this;
	}

	public TopicReplyTask setContext(Context _context) {
		this.context = _context;
		return this;
	}

	public TopicReplyTask setPage(int _page) {
		this.pageindex = _page;
		return this;
	}

	public TopicReplyTask setPagesize(int _pagesize) {
		this.pagesize = _pagesize;
		return this;
	}

	public TopicReplyTask setOrders(int _orders) {
		this.orders = _orders;
		return this;
	}

	public TopicReplyTask setListener(TopicReplyLoadOver _listener) {
		this.listener = _listener;
		return this;
	}
}
