/*
 * Chained setters configure the task and exec starts it: doInBackground calls doWorking off the UI
 * thread, then onPostExecute collapses the list's refresh header before calling onCompleted. A
 * null listener or null list is simply skipped.
 */
package com.solrano.lexunlottery.task;

import android.content.Context;
import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新任务：后台执行 doWorking，结束后收起下拉头并在主线程调用 onCompleted
 */
public class PullToRefreshTask extends AsyncTask<Void, Void, Void> {

	/**
	 * doWorking runs on a worker thread; onCompleted runs on the UI thread afterwards.
	 */
	public interface PullToRefreshWork {
		void doWorking();

		void onCompleted();
	}

	private Context context;
	private PullToRefreshListView pullToRefreshListView;
	private PullToRefreshWork listener;

	public PullToRefreshTask(Context context) {
		this.context = context;
	}

	public PullToRefreshTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public PullToRefreshTask setPullToRefreshListView(PullToRefreshListView pullToRefreshListView) {
		this.pullToRefreshListView = pullToRefreshListView;
		return this;
	}

	public PullToRefreshTask setListener(PullToRefreshWork listener) {
		this.listener = listener;
		return this;
	}

	public void exec() {
		// An AsyncTask can run only once, so each refresh needs a new PullToRefreshTask.
		execute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (listener != null) {
			listener.doWorking();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (pullToRefreshListView != null) {
			// Done before onCompleted, so the header is already closed when the listener runs.
			pullToRefreshListView.onRefreshComplete();
		}
		if (listener != null) {
			listener.onCompleted();
		}
	}
}
