/*
 * Shows the about page. It binds a header back button, a header title and a version text view,
 * wires the back button to goback, and fills the title and the app's version name from SystemUtil.
 */
package com.solrano.fleamarket;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;

public class AboutusAct extends BaseActivity {

	//关于我们页面的activity
	private ImageButton include_head_btn_back;
	private TextView include_head_title_normal;
	private TextView sztc_bangben_text_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flea_market_set_up_about_us);
		// Back here closes only this page through goback, instead of the base class's
		// press-twice-to-exit behaviour.
		backkeyExit = false;
		initView();
		initEvent();
		initData();
	}
	
	@Override
	protected void initView() {
		super.initView();
		include_head_btn_back=(ImageButton) findViewById(R.id.include_head_btn_back);
		include_head_title_normal=(TextView) findViewById(R.id.include_head_title_normal);
		sztc_bangben_text_id=(TextView) findViewById(R.id.sztc_bangben_text_id);
		
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		include_head_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goback();
			}
		});
		
	}
	
	@Override
	protected void initData() {
		super.initData();
		include_head_title_normal.setText("详细信息");
		// The version name is read for act, which BaseActivity.onCreate sets before initData runs.
		String vsname = SystemUtil.getVersionName(act);
		sztc_bangben_text_id.setText(vsname);
	}

}
