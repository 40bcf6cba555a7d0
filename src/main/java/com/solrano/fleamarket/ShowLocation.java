/*
 * On each button tap, shows a progress dialog, takes the shared LocationClient from
 * BaseApplication, installs a result listener and restarts the client. A success appends
 * "longitude,latitude" and a line break to locationText, so repeated fixes pile up as lines.
 */
package com.solrano.fleamarket;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.solrano.fleamarket.util.BaiduLocation;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarketfs.R;

public class ShowLocation extends BaseActivity {
	TextView tv;
	Button button;
	private LocationClient mLocClient;
	
	String locationText="";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylistview);
		button=(Button)findViewById(R.id.btn);
		tv=(TextView)findViewById(R.id.txt);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initLocation();
			}
		});
	};
	
	
	private void initLocation(){
		Msg.showdialog(act,"正在定位您的位置..." );
		BaseApplication app=(BaseApplication)getApplication();
		mLocClient=app.getLocationClient();
		app.setLocationOverListener(new BaiduLocation.BaiduLocationOver() {
			@Override
			public void Success(double _longitude, double _latitude,
					String _province, String _city, String _district,
					String _street, String _streetnumber, String _addrstr) {
				locationText+=_longitude+","+_latitude;
				locationText+="\n";
				tv.setText(locationText);
				Msg.hideDialog();
			}
			@Override
			public void Failure() {
				// On failure the progress dialog is hidden before the message is shown.
				Msg.hideDialog();
				Msg.show(context, "定位失败，请检查网络！");
			}
		});
		// Stopping a started client before calling start makes each tap issue a fresh request.
		if(mLocClient.isStarted())mLocClient.stop();
		mLocClient.start();
	}
}
