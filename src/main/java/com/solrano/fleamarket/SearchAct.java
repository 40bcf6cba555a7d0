/*
 * Reads a keyword from the text box and, when the search button is pressed, runs a SearchTask and
 * shows the returned club list in a ListView backed by a SearchAdapter. The button handler resets
 * the page and drops the adapter before calling read(), so the task callback builds a fresh
 * adapter; if an adapter already exists, the callback appends to it instead. The fields pageindex,
 * adapter and isreading are shared between the button handler and the asynchronous callback, and
 * the loading dialog is tied to page 1 on both sides.
 */
package com.solrano.fleamarket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.solrano.fleamarket.adapter.SearchAdapter;
import com.solrano.fleamarket.task.SearchTask;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.pagebean.ClubListPageBean;

public class SearchAct extends BaseActivity {

	/**
	 * Intent extras captured in initView and handed to each new SearchAdapter.
	 */
	private Bundle bundle;
	private String keyword = "";
	private ImageButton includ_search_bt_back_id;
	private EditText search_head_results;
	private ImageButton phone_ace_ico_delete_enter_id;
	private Button flea_shoot_btn_search_id;
	/**
	 * Set when a request starts; the callback clears it only while isover is false.
	 */
	private boolean isreading = false;
	private boolean isover = false;
	private ListView listview;
	private View phone_ace_layou_content_id;
	/**
	 * read() opens the loading dialog only when this is 1, and the callback closes it under the
	 * same test.
	 */
	private int pageindex = 1;
	private SearchAdapter adapter = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_ace_search);
		backkeyExit = false;

		// initView must run first, because initEvent attaches listeners to the views it looks up
		// and would hit null references otherwise.
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		Intent intent = this.getIntent();
		// getExtras returns null when the activity was started without extras; the value is stored
		// as is.
		bundle = intent.getExtras();

		includ_search_bt_back_id = (ImageButton) findViewById(R.id.includ_search_bt_back_id);
		search_head_results = (EditText) findViewById(R.id.search_head_results);
		phone_ace_ico_delete_enter_id = (ImageButton) findViewById(R.id.phone_ace_ico_delete_enter_id);
		flea_shoot_btn_search_id = (Button) findViewById(R.id.flea_shoot_btn_search_id);
		listview = (ListView) findViewById(R.id.search_key_word_list);
		phone_ace_layou_content_id = (View) findViewById(R.id.phone_ace_layou_content_id);
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		includ_search_bt_back_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});

		phone_ace_ico_delete_enter_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_head_results.setText("");
			}
		});

		flea_shoot_btn_search_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = search_head_results.getText().toString();
				// TextUtils.isEmpty treats both null and "" as empty; text made only of spaces
				// passes and is searched.
				if (TextUtils.isEmpty(keyword)) {
					Msg.show(context, "请输入搜索关键词");
				}else{
					// With the page reset and the adapter dropped, the callback creates a new
					// adapter, so results for an earlier keyword are replaced rather than
					// appended.
					pageindex = 1;
					adapter = null;
					read();
				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
	}

	private void showLoading() {
		Msg.showdialog(act, "正在读取数据...");
	}

	private void hideLoading() {
		Msg.hideDialog();
	}

	private void loadOver() {
		isover = true;
	}

	private void read() {
		// Raised before the task starts so the flag covers the whole request.
		isreading = true;
		if (pageindex == 1) {
			showLoading();
		}
		// Clears any error left from the previous search before the new request.
		hideError();
		SearchTask task = new SearchTask(act);
		task.setParams(0, keyword).setContext(context);
		task.setListener(new SearchTask.SearchOver() {

			@Override
			public void onOver(ClubListPageBean result) {
				// A null result shows the error but leaves the list's visibility unchanged.
				if (result == null) {
					showError("抱歉,没有找到记录");
				} else {
					if (result.list != null && result.list.size() > 0) {
						// With no adapter, this page becomes the list's content; with one, the new
						// items are added to it and the view is refreshed.
						if (adapter == null) {
							adapter = new SearchAdapter(context, listview);
							adapter.setList(result.list);
							adapter.setBundle(bundle);
							listview.setAdapter(adapter);
						} else {
							adapter.add(result.list);
							adapter.update();
						}
						listview.setVisibility(View.VISIBLE);
					} else {
						// A positive errortype means the server sent its own message; otherwise
						// the generic "no records" text is shown. The list is hidden.
						showError(result.errortype > 0 ? result.msg : "抱歉,没有找到记录");
						listview.setVisibility(View.GONE);
					}
				}
				// Mirrors the showLoading test in read(), so the dialog is closed only on the path
				// that opened it.
				if (pageindex == 1) {
					hideLoading();
				}

				if (!isover) {
					isreading = false;
				}
			}
		}).exec();
	}

}
