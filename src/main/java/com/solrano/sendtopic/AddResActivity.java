/*
 * Browses storage cards as a folder tree to pick an attachment. Roots are the primary external
 * storage plus distinct cards from FileExplore.searchSdcard, three at most. dirList is the stack
 * of folders opened below the current root, and refresh lists its top into list. FileListAdpter
 * shares list, the handler and a three-thread pool with the activity, and reports back through the
 * handler and returnResult. Back pops one folder before it leaves the screen.
 */
package com.solrano.sendtopic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sendtopic.adapter.FileListAdpter;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.file.FileExplore;
import com.solrano.sendtopic.file.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在存储卡中浏览选择附件. 有多张存储卡时可切换(最多3张).
 * <p>
 * sel_goal 为 10(默认)时单选, 点一个文件即返回 id(调用方给的原样返回), name, url(本地路径), size;
 * 为 11 时多选, 选中的文件记在 CAPP 上传列表里, 点确定或返回时交回 num(列表中的文件数).
 */
public class AddResActivity extends BaseActivity implements View.OnClickListener {
	static final int GOAL_MULTI = 11;
	static final int OPEN_DIR = 2;

	/** 列表点中的路径(由 FileListAdpter 设置) */
	public String currentPath;
	/** 从存储卡根目录起打开的各级目录, 最后一个是当前目录 */
	public List<FileInfo> dirList = new ArrayList<FileInfo>();

	int goal;
	int id;
	/**
	 * The card being browsed; curDir falls back to it when dirList is empty.
	 */
	String rootPath;
	List<String> roots = new ArrayList<String>();
	List<FileInfo> list = new ArrayList<FileInfo>();
	FileListAdpter adapter;
	ExecutorService pool;
	TextView tv_title, tv_dir;
	View btn_ok, ly_switch_sd, ly_no_result;
	TextView[] sdViews;
	ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_post_res);
		goal = getIntent().getIntExtra("sel_goal", 10);
		id = getIntent().getIntExtra("id", -1);
		// Handed to FileListAdpter and shut down in onDestroy.
		pool = Executors.newFixedThreadPool(3);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.phone_act_head_title_text_id);
		btn_ok = findViewById(R.id.phone_act_head_imbtn_right_id);
		ly_switch_sd = findViewById(R.id.id_switch_sd);
		sdViews = new TextView[] { (TextView) findViewById(R.id.sd_1),
				(TextView) findViewById(R.id.sd_2), (TextView) findViewById(R.id.sd_3) };
		tv_dir = (TextView) findViewById(R.id.post_add_att_sdcard_dir);
		ly_no_result = findViewById(R.id.id_no_result);
		listview = (ListView) findViewById(R.id.phone_ace_lis_chose_att_id);
	}

	@Override
	public void initData() {
		// The confirm button exists only in multi-select; single-select returns on the first file
		// tapped.
		btn_ok.setVisibility(goal == GOAL_MULTI ? View.VISIBLE : View.GONE);
		adapter = new FileListAdpter(this, list, handler, goal, pool);
		listview.setAdapter(adapter);
		updateTitle();

		File primary = Environment.getExternalStorageDirectory();
		if (primary != null && primary.isDirectory()) {
			roots.add(primary.getAbsolutePath());
		}
		for (String sd : FileExplore.searchSdcard()) {
			// Skips paths that resolve to a root already listed and stops at one root per label.
			// If the primary is missing and four cards are found, only the first three are kept.
			if (!sameDir(sd, roots) && roots.size() < sdViews.length) {
				roots.add(sd);
			}
		}
		// The switcher shows only when there is a second card.
		ly_switch_sd.setVisibility(roots.size() > 1 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < sdViews.length; i++) {
			if (i < roots.size()) {
				sdViews[i].setVisibility(View.VISIBLE);
				sdViews[i].setText(getString(R.string.ace_text_memory_card) + (i + 1));
			} else {
				sdViews[i].setVisibility(View.GONE);
			}
		}
		if (roots.isEmpty()) {
			showNoResult(R.string.tips_no_result_sd);
		} else {
			openRoot(roots.get(0));
		}
	}

	/**
	 * Canonical paths make links to the same folder count as one. A path that cannot be resolved
	 * is logged and counted as different.
	 */
	static boolean sameDir(String path, List<String> dirs) {
		for (String d : dirs) {
			try {
				if (new File(d).getCanonicalPath().equals(new File(path).getCanonicalPath())) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void initEvent() {
		findViewById(R.id.phone_act_head_imbtn_back_id).setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		findViewById(R.id.id_ly_dir).setOnClickListener(this);
		for (TextView v : sdViews) {
			v.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.phone_act_head_imbtn_back_id) {
			goback();
		} else if (vid == R.id.phone_act_head_imbtn_right_id) {
			returnSelected();
		} else if (vid == R.id.id_ly_dir) {
			goUp();
		} else {
			for (int i = 0; i < sdViews.length && i < roots.size(); i++) {
				if (v == sdViews[i]) {
					openRoot(roots.get(i));
				}
			}
		}
	}

	/**
	 * Switching cards drops the folder stack, so browsing starts again at the new root.
	 */
	void openRoot(String path) {
		rootPath = path;
		dirList.clear();
		refresh();
	}

	/** 当前目录 */
	String curDir() {
		return dirList.isEmpty() ? rootPath : dirList.get(dirList.size() - 1).filePath;
	}

	void refresh() {
		currentPath = curDir();
		// Hide an earlier no-result message before the new listing.
		ly_no_result.setVisibility(View.GONE);
		// False means the folder could not be listed; clearing keeps the old folder's entries off
		// screen.
		if (!FileExplore.refreshFileList(currentPath, list)) {
			list.clear();
		}
		adapter.notifyDataSetChanged();
		listview.setSelection(0);
		tv_dir.setText(currentPath);
		if (list.isEmpty()) {
			showNoResult(R.string.tips_no_result_file);
		}
	}

	void showNoResult(int resId) {
		ly_no_result.setVisibility(View.VISIBLE);
		((TextView) ly_no_result.findViewById(R.id.show_error_status_text)).setText(resId);
	}

	/** 回到上一级目录; 已在根目录时返回 false */
	boolean goUp() {
		if (dirList.isEmpty()) {
			return false;
		}
		dirList.remove(dirList.size() - 1);
		refresh();
		return true;
	}

	void updateTitle() {
		String title = getString(R.string.ace_text_memory_card);
		// Multi-select adds the queued upload count: three files give the title plus (3).
		if (goal == GOAL_MULTI && CAPP.uploadfileMap.size() > 0) {
			title += "(" + CAPP.uploadfileMap.size() + ")";
		}
		tv_title.setText(title);
	}

	/**
	 * 单选时 FileListAdpter 点中文件后调用
	 */
	public void returnResult(FileInfo file) {
		Intent data = new Intent();
		data.putExtra("id", id);
		data.putExtra("name", file.fileName);
		data.putExtra("url", file.filePath);
		data.putExtra("size", file.fileSize);
		setResult(RESULT_OK, data);
		finish();
	}

	void returnSelected() {
		Intent data = new Intent();
		data.putExtra("num", CAPP.uploadfileMap.size());
		setResult(RESULT_OK, data);
		finish();
	}

	void goback() {
		// Back climbs one folder first. At the root, multi-select returns the count and
		// single-select finishes with no result.
		if (goUp()) {
			return;
		}
		if (goal == GOAL_MULTI) {
			returnSelected();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// shutdownNow interrupts running tasks and drops queued ones, so no background work
		// outlives the screen.
		pool.shutdownNow();
		super.onDestroy();
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == OPEN_DIR) {
				// FileListAdpter 已把点中的目录加到 dirList
				refresh();
			} else if (msg.what == 61) {
				// Codes 61 and 62 re-sync currentPath with the folder stack and refresh the title
				// count; 62 first removes the path in msg.obj from the upload list.
				currentPath = curDir();
				updateTitle();
			} else if (msg.what == 62) {
				currentPath = curDir();
				CAPP.removeUploadList((String) msg.obj);
				updateTitle();
			}
		}
	};
}
