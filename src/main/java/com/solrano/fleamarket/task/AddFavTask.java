/*
 * Adds a topic to favourites through TopicOperate.TopicAddFav and hands the returned BasePageBean
 * to an AddFavListener. Callers chain setContext, setParams and setListener before running it,
 * because doInBackground builds TopicOperate from the stored context.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;

public class AddFavTask extends Task {
	/**
	 * If setParams is never called, the id 0 and the empty title are sent as they are.
	 */
	private int topicid =0;
	private String title="";
	private Context context;
	private BasePageBean result;
	private AddFavListener listener;
	public AddFavTask(Activity act) {
		super(act);
	}
	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		// With no listener the result is simply dropped.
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
		TopicOperate op = new TopicOperate(context);
		// The result is kept in a field rather than returned, since doInBackground always returns
		// null; onPostExecute reads this field afterwards.
		result = op.TopicAddFav(topicid, title);
		return null;
	}
	public AddFavTask setContext(Context _context)
	{
		context = _context;
		return this;
	}
	public AddFavTask setParams(int _topicid,String _title)
	{
		topicid=_topicid;
		title = _title;
		return this;
	}
	public AddFavTask setListener(AddFavListener _listener)
	{
		listener = _listener;
		return this;
	}
	public interface AddFavListener
	{
		public void onOver(BasePageBean result);
	}
}
