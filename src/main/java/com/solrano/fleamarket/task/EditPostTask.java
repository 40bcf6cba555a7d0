/*
 * Edits any mix of a topic's content, title and price in one run. Each part is sent through its
 * own TopicOperate call only when its flag is set. The three BasePageBean results go to an
 * EditOver listener together, in content, title, price order. Callers set the topic id, context,
 * values and matching flags before running.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;

//编辑内容任务
public class EditPostTask extends Task {
	private int topicid;
	private String content,title; 
	private float price;
	private Context context;
	private EditOver listener;
	private BasePageBean contentBean,titleBean,priceBean;
	/**
	 * All flags start false, so a run with no flag set sends no request and reports three nulls.
	 */
	private boolean cflag=false,pflag=false,tflag=false;
	public EditPostTask(Activity act) {
		super(act);
	}
	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		if(listener!=null) {
			Log.v("HXYTASK", "onPostExecute" + content);
			listener.onOver(contentBean,titleBean,priceBean);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... params) {
		TopicOperate ado = new TopicOperate(context);
		// The edits run one after another, content, title, then price. An unflagged part keeps its
		// bean null, so setting only setPriceFlag(true) yields onOver(null, null, priceBean).
		if(cflag)
			contentBean = ado.EditTopicContent(topicid, content) ;
		if(tflag)
			titleBean = ado.EditTopicTitle(topicid, title) ;
		if(pflag)
			priceBean = ado.EditTopicPrice(topicid, price) ;
		return null;
	}
	public EditPostTask setTopicid(int _topicid)
	{
		topicid = _topicid;
		return this;
	}
	public EditPostTask setContent(String _content )
	{
		content = _content;
		return this;
	}
	public EditPostTask setPrice(float _price)
	{
		price = _price;
		return this;
	}
	public EditPostTask setTitle(String _title)
	{
		title = _title;
		return this;
	}
	public EditPostTask setContentFlag(boolean _cflag)
	{
		cflag = _cflag;
		return this;
	}
	public EditPostTask setTitleFlag(boolean _tflag)
	{
		tflag = _tflag;
		return this;
	}
	public EditPostTask setPriceFlag(boolean _pflag)
	{
		pflag = _pflag;
		return this;
	}
	public EditPostTask setContext(Context _context)
	{
		context = _context;
		return this;
	}
	public EditPostTask setListener(EditOver _listener)
	{
		listener = _listener;
		return this;
	}
	/**
	 * A part that was not flagged arrives as null in its slot.
	 */
	public interface EditOver
	{
		public void onOver(BasePageBean contentBean,BasePageBean titleBean,BasePageBean priceBean);
	}
}
