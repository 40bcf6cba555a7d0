/*
 * Loads one page of topics for the id ztid through TopicListOperate.GetTopicListByZt and passes
 * the page bean to a SubjectOver listener. Callers chain the setters, each returning this, to set
 * context, ztid, page, page size and total before the task runs. doInBackground stores the bean in
 * result, and onPostExecute hands it on.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.TopicListOperate;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

public class SubjectTask extends Task{

	/**
	 * Must be set with setContext before the task runs, since doInBackground builds
	 * TopicListOperate from it.
	 */
	private Context mContext;
	private int ztid;
	private int pagesize = 15;  //每页条数
	private int total = 0;  //总条数
	private int  page = 1;   //当前页
	private TopicListPageBean result; // bean

	public interface SubjectOver {
		void onOver(TopicListPageBean result);
	}
	private SubjectOver listener = null;

	public SubjectTask(Activity act) {
		super(act);
	}

	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		// Without a listener the loaded page stays only in the result field.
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

		TopicListOperate operate = new TopicListOperate(mContext);
		result = operate.GetTopicListByZt(this.ztid, this.page, this.pagesize, this.total);
		return null;
	}

	 public SubjectTask setPage(int page){
		this.page = page;
		return this;
	}

	public SubjectTask setListener(SubjectOver _listener) {
		this.listener = _listener;
		return this;
	}

	public SubjectTask setContext(Context context) {
		this.mContext = context;

		return this;
	}

	public SubjectTask setZtid(int ztid) {
		this.ztid = ztid;
		return this;
	}

	public SubjectTask setPageSize(int pagesize){
		this.pagesize = pagesize;
		return this;
	}

	public SubjectTask setTotal(int total){
		this.total = total;
		return this;
	}
}
