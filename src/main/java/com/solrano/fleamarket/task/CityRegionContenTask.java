/*
 * Loads one page of a topic list through TopicListOperate.GetTopicListByType, filtered by forum
 * id, type and area id, and reports the TopicListPageBean to a CityRegionLoadOver listener. The
 * setters configure the query and return the task for chaining. The total field carries state
 * across runs of the same instance: each finished request copies result.total into it, and the
 * next request sends it back with the page number.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.TopicListOperate;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

public class CityRegionContenTask extends Task {
	private int forumid=8646;
	private int type=5;
	private int areaid=0;
	/**
	 * Page index starts at 1 by default, with pagesize items per page; setPageIdenx changes it.
	 */
	private int p=1;
	private int pagesize = 15;
	/**
	 * Starts at 0, so the first request sends no known total.
	 */
	private int total=0;
	private Context context;
	private TopicListPageBean result;
	private CityRegionLoadOver listener;
	public CityRegionContenTask(Activity act) {
		super(act);
	}
	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		// Only a non-null result updates total, so a load that yields nothing leaves the previous
		// total in place.
		if(result!=null)
			total=result.total;
		if(listener!=null) {
			Log.v("CityRegionContenTask", "onPostExecute" + result);
			listener.onOver(result);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... params) {
		TopicListOperate operate = new TopicListOperate(context);
		// The first and fifth arguments are fixed at 0. The rest come from the fields, so the
		// defaults send forumid 8646, type 5, areaid 0, page 1, size 15 and total 0.
		result = operate.GetTopicListByType(0,forumid, type,areaid,0, p, pagesize, total);
		return null;
	}
	public CityRegionContenTask setPageIdenx(int pageindex)
	{
		p = pageindex;
		return this;
	}
	public CityRegionContenTask setPageSize(int pagesize)
	{
		this.pagesize = pagesize;
		return this;
	}
	public CityRegionContenTask setContext(Context _context)
	{
		context = _context;
		return this;
	}
	public CityRegionContenTask setForumid(int _forumid)
	{
		forumid = _forumid;
		return this;
	}
	public CityRegionContenTask setType(int _type)
	{
		type = _type;
		return this;
	}
	public CityRegionContenTask setAreaid(int _areaid)
	{
		areaid = _areaid;
		return this;
	}
	public CityRegionContenTask setListener(CityRegionLoadOver _listener)
	{
		listener = _listener;
		return this;
	}
	public interface CityRegionLoadOver
	{
		public void onOver(TopicListPageBean result);
	}
}
