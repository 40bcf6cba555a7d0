package com.solrano.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.login.task.LoginTask;
import com.solrano.login.task.OnTaskOverListener;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.bean.json.LoginJsonBean;

/**
 * Stand-in for the sign-in library's login screen (LoginHelper.isLogin(1) opens it). It signs in
 * with a user id and an lxt token: LoginTask checks them with the account server, and on
 * errortype 0 they become the signed-in user (LoginHelper.setUser) and the screen closes.
 */
public class LoginActivity extends Activity {

	private EditText useridText;
	private EditText nickText;
	private EditText lxtText;
	private TextView msgText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("登录");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		useridText = addField(root, "用户ID");
		useridText.setInputType(InputType.TYPE_CLASS_NUMBER);
		nickText = addField(root, "昵称");
		lxtText = addField(root, "登录凭证");
		Button login = new Button(this);
		login.setText("登录");
		root.addView(login);
		msgText = new TextView(this);
		root.addView(msgText);
		setContentView(root);

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private EditText addField(LinearLayout root, String hint) {
		EditText et = new EditText(this);
		et.setHint(hint);
		et.setSingleLine(true);
		root.addView(et);
		return et;
	}

	private void login() {
		final String userid = useridText.getText().toString().trim();
		final String lxt = lxtText.getText().toString().trim();
		if (!TextUtils.isDigitsOnly(userid) || TextUtils.isEmpty(userid) || TextUtils.isEmpty(lxt)) {
			msgText.setText("请输入用户ID和登录凭证");
			return;
		}
		msgText.setText("正在登录...");
		new LoginTask(this).setForce(true).setParams(userid, "", lxt)
				.setListener(new OnTaskOverListener() {
					@Override
					public void onTaskStart() {
					}

					@Override
					public void onTaskOver(Object val) {
						LoginJsonBean bean = (LoginJsonBean) val;
						if (bean.errortype != 0) {
							msgText.setText(bean.msg);
							return;
						}
						LoginHelper.setUser(LoginActivity.this, Integer.parseInt(userid),
								nickText.getText().toString().trim(), lxt, "");
						setResult(RESULT_OK);
						finish();
					}
				}).exec();
	}
}
