package com.solrano.common.task;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 后台任务基类: 子类在 doInBackground 里做耗时工作(在线程池里执行),
 * onPreExecute/onPostExecute 在主线程执行. 设置好参数后调用 exec() 启动.
 */
public abstract class Task extends AsyncTask<String, Void, String> {

	/**
	 * @param act 任务所在的页面; 基类不持有它, 子类需要时自己保存
	 */
	public Task(Activity act) {
	}

	/**
	 * 启动任务. 用并行线程池, 一个慢请求不会挡住别的任务.
	 */
	public void exec() {
		// Tasks on the parallel pool may finish in any order, even if started one after another.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
