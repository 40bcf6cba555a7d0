/*
 * Posts one PublishInfo as a topic through TopicOperate and hands the server's WriteTopicPageBean
 * to a listener. Callers chain setContext, setPublish and setListener before exec. doInBackground
 * stores the reply in a field, and onPostExecute passes that field on unchanged, so the listener
 * can receive null.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.fleamarket.bean.PublishInfo;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.WriteTopicPageBean;

public class PublishTask extends Task {
	private Context context;
	private PublishInfo publish=null;
	public interface PublishOver {
		void onOver(WriteTopicPageBean result);
	}
	
	private WriteTopicPageBean result=null;
	private PublishOver listener = null;
	public PublishTask(Activity act) {
		super(act);
	}

	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);

		if (listener != null) {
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
		// Every PublishInfo field is passed as it is, except lon and lat, which are converted to
		// strings. publish must be set through setPublish first, or the field access throws a
		// NullPointerException.
		TopicOperate ado=new TopicOperate(context);

		result = ado.WriteSclubTopic(publish.forumid,
				publish.province, 
				publish.city,
				publish.district,
				publish.cid, 
				publish.cateid, 
				publish.phone, 
				publish.qq, 
				publish.price, 
				publish.title, 
				publish.content, 
				String.valueOf(publish.lon),
				String.valueOf(publish.lat), 
				publish.location, 
				publish.exid,
				publish.prevpath,
				publish.actpath,
				publish.fileext,
				publish.filesize, 
				publish.filetitle,
				publish.ztid,
				publish.salary);
		return null;
	}

	public PublishTask setPublish(PublishInfo _publish){
		publish = _publish;
		return this;
	}


	public PublishTask setContext(Context _context) {
		this.context = _context;
		return this;
	}

	public PublishTask setListener(PublishOver _listener) {
		listener = _listener;
		return this;
	}
}
