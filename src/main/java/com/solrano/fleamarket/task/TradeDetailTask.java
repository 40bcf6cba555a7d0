/*
 * Loads the detail of one topic with TopicOperate.GetTopicDetail in the background and delivers
 * the TopicDetailPageBean to a TradeDetailLoadOver listener. setTopicid and setContext should be
 * called first, since doInBackground reads both; they return this so they can be chained.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.TopicDetailPageBean;

public class TradeDetailTask extends Task{

	private int topicid;
	private Context context;
	private TopicDetailPageBean result;

	public interface TradeDetailLoadOver {
		void onOver(TopicDetailPageBean result);
	}

	private TradeDetailLoadOver listener = null;

	public TradeDetailTask(Activity act) {
		super(act);
	}

	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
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

		TopicOperate ado = new TopicOperate(context);
		// topicid is 0 if setTopicid was never called, and it is passed on as is with no range
		// check here.
		result = ado.GetTopicDetail(topicid);
		return null;
	}

	public TradeDetailTask setTopicid(int _topicid) {
		this.topicid = _topicid;
		return this;
	}

	public TradeDetailTask setContext(Context _context) {
		this.context = _context;
		return this;
	}

	public TradeDetailTask setListener(TradeDetailLoadOver _listener) {
		this.listener = _listener;
		return this;
	}
}
