/*
 * Sends a user's location to ForumOperate.RecordUserLoaction in the background and reports the
 * returned BasePageBean to an SvaeLocationListener. setParams stores all the location values in
 * one call, and setContext supplies the Context that doInBackground needs to build ForumOperate.
 * Both return this, so they can be chained before the task runs.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.ForumOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;

public class SvaeLocationTask extends Task{
	private int userid;
	/**
	 * -1 marks coordinates not yet set; if setParams is never called, doInBackground sends them as
	 * the text "-1.0".
	 */
	private double longitude = -1;
	private double latitude = -1;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;
	private String addrstr;

	private Context context;
	private BasePageBean result;

	public interface SvaeLocationListener {
		void onOver(BasePageBean result);
	}
	private SvaeLocationListener listener = null;

	public SvaeLocationTask(Activity act) {
		super(act);
	}

	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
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
		ForumOperate fp = new ForumOperate(context);
		// Only province, city, district and the two coordinates go to RecordUserLoaction, with the
		// doubles turned into text, so 116.4 becomes "116.4"; addrstr only reaches the log.
		result = fp.RecordUserLoaction(province, city, district,String.valueOf(longitude), String.valueOf(latitude));
		Log.v("HXY", "提交了一个用户定位信息:"+addrstr);
		return null;
	}
	public SvaeLocationTask setParams(int userid,double lon,double lat,String province,String city,String district,String street,String streetNumber,String addrstr){
		this.userid = userid;
		this.longitude = lon;
		this.latitude = lat;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.streetNumber = streetNumber;
		this.addrstr = addrstr;
		return this;
	}
	public SvaeLocationTask setContext(Context _context) {
		this.context = _context;
		return this;
	}

	public SvaeLocationTask setListener(SvaeLocationListener _listener) {
		this.listener = _listener;
		return this;
	}
}
