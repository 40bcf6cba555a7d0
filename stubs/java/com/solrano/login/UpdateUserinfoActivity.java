package com.solrano.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.solrano.login.utils.LoginHelper;

/**
 * Stand-in for the sign-in library's profile screen (com.solrano.login.UpdateUserinfoActivity).
 * The account service that would change the profile is not here, so it shows the signed-in user.
 */
public class UpdateUserinfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("个人资料");
		LoginHelper lh = new LoginHelper(this);
		TextView tv = new TextView(this);
		tv.setText("用户ID：" + lh.getUserid() + "\n昵称：" + lh.getNick());
		setContentView(tv);
	}
}
