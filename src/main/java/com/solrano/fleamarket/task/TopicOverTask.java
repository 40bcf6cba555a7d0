/*
 * Calls TopicOperate.TopicOver for one topic id in the background and hands the returned
 * BasePageBean to a PostTopicOver listener. The id comes from setTopid and the Context from
 * setContext, both chained before the task runs.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;

public class TopicOverTask extends Task{

	private int topicid;
	private Context context;
	private BasePageBean result; // bean

	public interface PostTopicOver {
		void onOver(BasePageBean result);
	}
	private PostTopicOver listener = null;

	public TopicOverTask(Activity act) {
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

		TopicOperate operate = new TopicOperate(context);
		// An id of zero or below skips the call, so result stays null and the listener receives
		// null.
		if(topicid>0){
			result = operate.TopicOver(topicid);
		}
		return null;
	}
	public TopicOverTask setTopid(int topicid){
		this.topicid = topicid;
		return this;
	}
	public TopicOverTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public TopicOverTask setListener(PostTopicOver _listener) {
		this.listener = _listener;
		return this;
	}
}
