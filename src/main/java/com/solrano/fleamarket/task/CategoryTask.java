/*
 * Fetches the category list with TopicOperate.GetSclubCateList and passes it to a LoadCategoryOver
 * listener when the task finishes. The context must be set before running, because the work step
 * builds TopicOperate from it. The list travels between the two steps through the result field,
 * not through the String return value.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.bean.SclubCateBean;
import com.solrano.sjgslib.data.TopicOperate;

import java.util.List;

public class CategoryTask extends Task {
	private Context context;
	private List<SclubCateBean> result;
	private LoadCategoryOver listener;
	public CategoryTask(Activity act) {
		super(act);
	}
	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		// The list is passed on unchecked, so whatever GetSclubCateList returned, null included,
		// reaches the listener.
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
		result = ado.GetSclubCateList();
		return null;
	}
	public CategoryTask setContext(Context _context)
	{
		context = _context;
		return this;
	}
	public CategoryTask setListener(LoadCategoryOver _listener)
	{
		listener = _listener;
		return this;
	}
	public interface LoadCategoryOver
	{
		public void onOver(List<SclubCateBean> result);
	}
}
