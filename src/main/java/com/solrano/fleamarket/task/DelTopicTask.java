/*
 * Deletes a topic through TopicOperate.DelTopic and reports the BasePageBean to a DelTopicOver
 * listener. setParams takes the user id first and the topic id second, and both must be positive
 * for the request to be sent.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;

public class DelTopicTask extends Task {
	private int topicid,userid;
	private Context context;
	private BasePageBean result ;
	private DelTopicOver listener;
	public DelTopicTask(Activity act) {
		super(act);
	}
	public DelTopicTask setContext(Context _context)
	{
		context = _context;
		return this;
	}
	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		if(listener!=null) {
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
		TopicOperate ado = new TopicOperate(context);
		// When either id is 0 or negative, no request is made and result stays null, so the
		// listener receives null; for example, setParams(0, 42) ends in onOver(null). userid only
		// gates the call and is not passed to DelTopic.
		if(topicid>0&&userid>0)
			result = ado.DelTopic(topicid);
		return null;
	}
	/**
	 * The order is user id, then topic id, the reverse of the field declaration.
	 */
	public DelTopicTask setParams(int _userid,int _topicid)
	{
		userid = _userid;
		topicid = _topicid;
		return this;
	}
	public DelTopicTask setListener(DelTopicOver _listener)
	{
		listener = _listener;
		return this;
	}
	public interface DelTopicOver
	{
		public void onOver(BasePageBean result);
	}

}
