package com.solrano.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the sign-in library's phone binding / password recovery screen
 * (com.solrano.login.FindBackPwd1Act). The account service that binds a phone is not here, so
 * it only says so; the caller gets RESULT_CANCELED.
 */
public class FindBackPwd1Act extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("绑定手机");
		TextView tv = new TextView(this);
		tv.setText("帐号服务不可用，无法绑定手机");
		setContentView(tv);
	}
}
