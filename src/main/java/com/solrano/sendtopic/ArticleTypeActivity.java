/*
 * Lets the user pick one article type from a list and hands the pick back to the calling activity.
 * The "type" extra chooses which constant list is shown. Tapping a row puts that row's name and id
 * into the result Intent and closes the screen.
 */
package com.solrano.sendtopic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sendtopic.adapter.ArticleTypeAdpter;
import com.solrano.sendtopic.bean.Constant;
import com.solrano.sendtopic.bean.Music;

import java.util.List;

public class ArticleTypeActivity extends BaseActivity {

	private TextView tv_title;
	private View back_btn = null;
	ListView listview;
	public static final int type_game = Constant.article_type_id[0],
			type_app = Constant.article_type_id[1];
	int type;
	ArticleTypeAdpter adapter;
	List<Music> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BaseActivity.onCreate then replaces TAG with the local class name, so that name, not
		// this one, is what AppManager is given.
		TAG = "ArticleTypeActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_list_h31_h32);
		// This is -1 when the extra is absent, and initData treats that like any non-app value by
		// showing the game list.
		type = this.getIntent().getIntExtra("type", -1);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.phone_act_head_title_text_id);
		tv_title.setText(R.string.title_switch_type);
		back_btn = (ImageButton) findViewById(R.id.phone_act_head_imbtn_back_id);
		listview = (ListView) findViewById(R.id.phone_ace_list_h_public_id);
	}

	@Override
	public void initData() {
		if (type == type_app) {
			list = Constant.appList;
		} else {
			list = Constant.gameList;
		}
		adapter = new ArticleTypeAdpter(this, list);
		listview.setAdapter(adapter);
	}

	@Override
	public void initEvent() {
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position, which indexes the same list the adapter was built
				// from.
				Music bean = list.get(arg2);
				// The row's tag holds the adapter's ViewHandler, whose icon_sel marks the tapped
				// row.
				ArticleTypeAdpter.ViewHandler vh = (ArticleTypeAdpter.ViewHandler) arg1.getTag();
				if (vh.icon_sel.getVisibility() == View.GONE) {
					vh.icon_sel.setVisibility(View.VISIBLE);
				} else {
					vh.icon_sel.setVisibility(View.GONE);
				}
				Intent data = new Intent();
				data.putExtra("type_name", bean.name);
				data.putExtra("type_id", bean.id);
				// RESULT_OK carries the type's name and id. Leaving by the back button or the back
				// key finishes without setResult, so the caller then gets RESULT_CANCELED.
				setResult(RESULT_OK, data);
				finish();
			}
		});

	}
}
