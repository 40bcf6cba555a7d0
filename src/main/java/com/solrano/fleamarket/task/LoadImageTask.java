/*
 * Downloads one bitmap from a URL with an AsyncImageLoader and hands it to a LoadImageOver
 * listener through onComplete. A caller may share its own loader through setAsyncImageLoader;
 * otherwise one is created on the first run.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.solrano.common.task.Task;

public class LoadImageTask extends Task {
	private AsyncImageLoader asyncImageLoader;
	private Bitmap result;
	private LoadImageOver listener;
	private String url;
	public LoadImageTask(Activity act) {
		super(act);
	}
	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		if(listener!=null) {
			Log.v("HXYTASK", "onPostExecute" + result);
			listener.onComplete(result);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... params) {
		// A loader given through setAsyncImageLoader is reused. Only when none is set is a new one
		// built with true, and it stays in the field for later runs of this instance.
		if(asyncImageLoader == null){
			asyncImageLoader = new AsyncImageLoader(true);
		}
		// url must be set first; the bitmap is stored in the field for onComplete.
		result = asyncImageLoader.loadImageFromUrl(url);
		return null;
	}
	public LoadImageTask setAsyncImageLoader(AsyncImageLoader async)
	{
		asyncImageLoader = async;
		return this;
	}
	public LoadImageTask setUrl(String _url)
	{
		url = _url;
		return this;
	}
	public LoadImageTask setListener(LoadImageOver _listener)
	{
		listener = _listener;
		return this;
	}
	public interface LoadImageOver
	{
		public void onComplete(Bitmap result );	
	}
}
