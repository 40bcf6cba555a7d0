/*
 * Loads a topic's content and its price with two TopicOperate calls and passes both page beans to
 * a GetPostOver listener in one callback. The topic id and context must be set before running. The
 * two results travel from the work step to onPostExecute through the result and price fields.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.TopicContentPageBean;
import com.solrano.sjgslib.pagebean.TopicPricePageBean;

public class GetPostTask extends Task {
	private int topicid;
	private Context context;
	private TopicContentPageBean result;
	private TopicPricePageBean price;
	private GetPostOver listener;
	public GetPostTask(Activity act) {
		super(act);
	}
	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		if(listener!=null) {
			Log.v("HXYTASK", "onPostExecute" + result);
			listener.onOver(result,price);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... params) {
		TopicOperate ado = new TopicOperate(context);
		result = ado.GetTopicContent(topicid);
		// The price request runs after the content request returns, for the same topic id. Both
		// values are handed on unchecked, so one can be null while the other is not.
		price = ado.GetTopicPrice(topicid);
		return null;
	}
	public GetPostTask setTopicid(int _topicid)
	{
		topicid = _topicid;
		return this;
	}
	public GetPostTask setContext(Context _context)
	{
		context = _context;
		return this;
	}
	public GetPostTask setListener(GetPostOver _listener)
	{
		listener = _listener;
		return this;
	}
	public interface GetPostOver
	{
		public void onOver(TopicContentPageBean result,TopicPricePageBean price);
	}
}
