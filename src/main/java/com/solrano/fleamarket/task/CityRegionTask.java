/*
 * Fetches the area list for one forum with TopicOperate.GetSclubAreaList and hands it to a
 * CityRegionLoadOver listener on finish. Context and forum id are set first through setContex and
 * setForumid; forumid stays 0 if it is never set.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.bean.SclubAreaBean;
import com.solrano.sjgslib.data.TopicOperate;

import java.util.List;

public class CityRegionTask extends Task {
	private Context context;
	private List<SclubAreaBean> result;
	private CityRegionLoadOver listener;
	private int forumid;
	public CityRegionTask(Activity act) {
		super(act);
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (listener != null) {
			Log.v("CityRegionContenTask", "onPostExecute" + this.result);
			listener.onOver(this.result);
		}
	}
	@Override
	protected String doInBackground(String... params) {
		TopicOperate operate = new TopicOperate(context);
		// The list is stored in the field for onPostExecute, since the method returns null.
		result = operate.GetSclubAreaList(forumid);
		return null;
	}
	public CityRegionTask setContex(Context context)
	{
		this.context = context;
		return this;
	}
	public CityRegionTask setForumid(int _forumid)
	{
		forumid = _forumid;
		return this;
	}
	public CityRegionTask setListener(CityRegionLoadOver _listener)
	{
		listener = _listener;
		return this;
	}
	public interface CityRegionLoadOver
	{
		public void onOver(List<SclubAreaBean> areas);
	}
}
