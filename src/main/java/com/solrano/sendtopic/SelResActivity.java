/*
 * Lets the user pick an attachment by file category, or hands off to AddResActivity to browse
 * folders. Choosing a category opens the second panel and loads its files on a new thread, which
 * posts the list back through the handler. The handler checks curCategory, so only the latest
 * request fills list. CategoryAdpter shares list and the handler, and sends a single-select tap as
 * SEL_ONE with a position, which goes through returnResult's upload checks. A result from
 * AddResActivity goes unchanged to this activity's caller.
 */
package com.solrano.sendtopic;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrano.common.utils.UPreference;
import com.solrano.sendtopic.adapter.CategoryAdpter;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.Constant;
import com.solrano.sendtopic.file.FileCategoryHelper;
import com.solrano.sendtopic.file.FileCategoryHelper.FileCategory;
import com.solrano.sendtopic.file.FileInfo;
import com.solrano.sendtopic.file.FileSortHelper;
import com.solrano.sendtopic.file.FileUtil;
import com.solrano.sendtopic.util.Util;
import com.solrano.sendtopic.view.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择附件: 按类别(图片, 音乐, 视频, 软件, 压缩包, 文档)列出本机文件, 或到存储卡中浏览(AddResActivity).
 * <p>
 * sel_goal 为 10(默认)时单选, 点一个文件即返回 id(调用方给的原样返回), name, url(本地路径), size;
 * 为 11 时多选, 选中的文件记在 CAPP 上传列表里, 点确定或返回时交回 num(列表中的文件数).
 */
public class SelResActivity extends BaseActivity implements View.OnClickListener {
	static final int GOAL_ONE = 10;
	static final int GOAL_MULTI = 11;
	/**
	 * Both are 1, but one is a request code and the other a handler code, so they never collide.
	 */
	static final int REQUEST_SDCARD = 1;
	static final int LOAD_OVER = 1;
	/** 没有媒体库时遍历存储卡的最大目录深度 */
	static final int MAX_DEPTH = 8;

	int goal;
	int id;
	TextView tv_title;
	View btn_ok;
	RadioButton rb_category, rb_sdcard;
	View ly_category, ly_second, ly_no_result;
	TextView tv_class;
	ListView listview;
	CategoryAdpter adapter;
	List<FileInfo> list = new ArrayList<FileInfo>();
	FileCategoryHelper helper;
	/** 正在显示的类别, 切换类别后先前的加载结果作废 */
	FileCategory curCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_post_att_g8_1_or_g13_1);
		goal = getIntent().getIntExtra("sel_goal", GOAL_ONE);
		id = getIntent().getIntExtra("id", -1);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.phone_act_head_title_text_id);
		btn_ok = findViewById(R.id.phone_act_head_imbtn_right_id);
		rb_category = (RadioButton) findViewById(R.id.ace_radbtn_classification_id);
		rb_sdcard = (RadioButton) findViewById(R.id.ace_radbtn_memory_card_id);
		ly_category = findViewById(R.id.post_add_att_card_category);
		ly_second = findViewById(R.id.post_add_att_card_second);
		ly_no_result = findViewById(R.id.id_no_result);
		tv_class = (TextView) findViewById(R.id.post_add_att_see_the_class);
		listview = (ListView) findViewById(R.id.phone_ace_lis_chose_att_id);
	}

	@Override
	public void initData() {
		helper = new FileCategoryHelper(this);
		adapter = new CategoryAdpter(this, list, handler, goal);
		listview.setAdapter(adapter);
		btn_ok.setVisibility(goal == GOAL_MULTI ? View.VISIBLE : View.GONE);
		rb_category.setChecked(true);
		showCategories();
		updateTitle();
	}

	@Override
	public void initEvent() {
		findViewById(R.id.phone_act_head_imbtn_back_id).setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		rb_category.setOnClickListener(this);
		rb_sdcard.setOnClickListener(this);
		tv_class.setOnClickListener(this);
		findViewById(R.id.post_add_att_ico_image_tv).setOnClickListener(this);
		findViewById(R.id.post_add_att_ico_music_tv).setOnClickListener(this);
		findViewById(R.id.post_add_att_ico_mv_tv).setOnClickListener(this);
		findViewById(R.id.post_add_att_ico_apk_tv).setOnClickListener(this);
		findViewById(R.id.post_add_att_ico_rar_tv).setOnClickListener(this);
		findViewById(R.id.post_add_att_ico_text_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.phone_act_head_imbtn_back_id) {
			goback();
		} else if (vid == R.id.phone_act_head_imbtn_right_id) {
			returnSelected();
		} else if (vid == R.id.ace_radbtn_classification_id
				|| vid == R.id.post_add_att_see_the_class) {
			rb_category.setChecked(true);
			showCategories();
		} else if (vid == R.id.ace_radbtn_memory_card_id) {
			Intent intent = new Intent(this, AddResActivity.class);
			intent.putExtra("sel_goal", goal);
			intent.putExtra("id", id);
			startActivityForResult(intent, REQUEST_SDCARD);
		} else if (vid == R.id.post_add_att_ico_image_tv) {
			showCategory(FileCategory.Picture, R.string.psot_add_att_class_pic);
		} else if (vid == R.id.post_add_att_ico_music_tv) {
			showCategory(FileCategory.Music, R.string.psot_add_att_class_music);
		} else if (vid == R.id.post_add_att_ico_mv_tv) {
			showCategory(FileCategory.Video, R.string.psot_add_att_class_mv);
		} else if (vid == R.id.post_add_att_ico_apk_tv) {
			showCategory(FileCategory.Apk, R.string.psot_add_att_class_apk);
		} else if (vid == R.id.post_add_att_ico_rar_tv) {
			showCategory(FileCategory.Zip, R.string.psot_add_att_class_rar);
		} else if (vid == R.id.post_add_att_ico_text_tv) {
			showCategory(FileCategory.Doc, R.string.psot_add_att_class_text);
		}
	}

	void showCategories() {
		// With curCategory cleared, a load still running is discarded when it finishes.
		curCategory = null;
		ly_category.setVisibility(View.VISIBLE);
		ly_second.setVisibility(View.GONE);
		ly_no_result.setVisibility(View.GONE);
	}

	/**
	 * 显示一类文件, 文件列表在后台线程读取
	 */
	void showCategory(final FileCategory fc, int nameRes) {
		curCategory = fc;
		tv_class.setText(nameRes);
		ly_category.setVisibility(View.GONE);
		ly_second.setVisibility(View.VISIBLE);
		ly_no_result.setVisibility(View.GONE);
		// Empty the list now so the old category's files do not show while loading.
		list.clear();
		adapter.setFile_type(fc);
		adapter.notifyDataSetChanged();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<FileInfo> files = loadCategory(fc);
				// The ordinal goes in arg1 so the handler can tell whether this result is still
				// wanted.
				handler.obtainMessage(LOAD_OVER, fc.ordinal(), 0, files).sendToTarget();
			}
		}).start();
	}

	/**
	 * 一类文件, 新的在前: 图片, 音乐, 视频查媒体库; 其他类别, 以及媒体库不可用或查不到时遍历存储卡
	 */
	List<FileInfo> loadCategory(FileCategory fc) {
		List<FileInfo> files = new ArrayList<FileInfo>();
		Cursor c = null;
		try {
			// A failed query is logged and leaves c null, which leads to the storage scan.
			c = helper.query(fc, FileSortHelper.SortMethod.date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c != null) {
			try {
				while (c.moveToNext()) {
					String path = c.getString(FileCategoryHelper.COLUMN_PATH);
					// Rows with no path, files GetFileInfo cannot describe, and directories are
					// dropped.
					FileInfo info = path == null ? null : FileUtil.GetFileInfo(new File(path), false);
					if (info != null && !info.IsDir) {
						files.add(info);
					}
				}
			} finally {
				c.close();
			}
			// An empty media-store result also falls through to the scan.
			if (!files.isEmpty()) {
				return files;
			}
		}
		// These three categories get filter false, so their scan enters the Constant.filterDirs
		// folders that the other categories skip.
		boolean media = fc == FileCategory.Picture || fc == FileCategory.Music
				|| fc == FileCategory.Video;
		scan(new File(com.solrano.sendtopic.util.FileUtil.getSDCardRoot()), fc, !media, files, 0);
		FileSortHelper sort = new FileSortHelper();
		sort.setSortMethog(FileSortHelper.SortMethod.date);
		// The scan follows listing order, so it is sorted here by the same date method the media
		// query used.
		Collections.sort(files, sort.getComparator());
		return files;
	}

	/**
	 * filter 为 true 时跳过 Constant.filterDirs 中的目录(日志, 图片等不会有这类文件的目录)
	 */
	void scan(File dir, FileCategory fc, boolean filter, List<FileInfo> out, int depth) {
		File[] files = dir.listFiles();
		// An unreadable folder gives null. The root is depth 0, so folders down to depth 8 are
		// listed and depth 9 returns at once.
		if (files == null || depth > MAX_DEPTH) {
			return;
		}
		for (File f : files) {
			String path = f.getAbsolutePath();
			// Entries failing these checks are skipped, folders included, so their subtrees are
			// never entered.
			if (!FileUtil.isNormalFile(path) || !FileUtil.shouldShowFile(path)) {
				continue;
			}
			if (f.isDirectory()) {
				if (!filter || !isFilterDir(f)) {
					scan(f, fc, filter, out, depth + 1);
				}
			} else if (FileCategoryHelper.getCategoryFromPath(path) == fc) {
				FileInfo info = FileUtil.GetFileInfo(f, false);
				if (info != null) {
					out.add(info);
				}
			}
		}
	}

	static boolean isFilterDir(File dir) {
		for (String d : Constant.filterDirs) {
			// An entry starting with / is a path prefix, so /a/log skips both /a/log and /a/logs;
			// any other entry matches a folder name at any level, ignoring case.
			if (d.startsWith("/") ? dir.getAbsolutePath().startsWith(d)
					: dir.getName().equalsIgnoreCase(d)) {
				return true;
			}
		}
		return false;
	}

	void updateTitle() {
		String title = getString(R.string.ace_text_add_att);
		if (goal == GOAL_MULTI && CAPP.uploadfileMap.size() > 0) {
			title += "(" + CAPP.uploadfileMap.size() + ")";
		}
		tv_title.setText(title);
	}

	/**
	 * 单选: 能上传的文件才返回
	 */
	public void returnResult(FileInfo file) {
		String ext = Util.getEXTByUrl(file.filePath);
		// A refused file leaves the screen open with a toast.
		if (!Constant.canUpload(ext.toLowerCase())) {
			ToastUtil.showToast(this, R.string.tips_cannot_upload);
			return;
		}
		// A stored rankcent of 1 to 299 blocks apk files; -1 (not stored), 0, or 300 and above let
		// them through. For example, 250 refuses game.APK.
		int rankcent = UPreference.getInt(this, "rankcent", -1);
		if (rankcent > 0 && rankcent < 300 && "apk".equalsIgnoreCase(ext)) {
			ToastUtil.showToast(this, R.string.tips_cannot_upload_apk_300);
			return;
		}
		Intent data = new Intent();
		data.putExtra("id", id);
		data.putExtra("name", file.fileName);
		data.putExtra("url", file.filePath);
		data.putExtra("size", file.fileSize);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 多选: 交回上传列表中的文件数
	 */
	void returnSelected() {
		Intent data = new Intent();
		data.putExtra("num", CAPP.uploadfileMap.size());
		setResult(RESULT_OK, data);
		finish();
	}

	void goback() {
		// Back from a file list first returns to the category grid.
		if (ly_second.getVisibility() == View.VISIBLE) {
			showCategories();
		} else if (goal == GOAL_MULTI) {
			// At the grid, multi-select returns the count; single-select finishes with no result
			// set.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SDCARD) {
			if (resultCode == RESULT_OK && data != null) {
				// 存储卡中选好的结果直接交给调用方
				setResult(RESULT_OK, data);
				finish();
			} else {
				// Cancelled or empty result: stay here, select the category tab again, and refresh
				// the list and title, since the shared upload list may have changed while
				// browsing.
				rb_category.setChecked(true);
				adapter.notifyDataSetChanged();
				updateTitle();
			}
		}
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_OVER) {
				// Drops stale results: if Picture and then Music are tapped quickly, Picture's
				// list arrives with Picture's ordinal and is ignored.
				if (curCategory == null || curCategory.ordinal() != msg.arg1) {
					return;
				}
				@SuppressWarnings("unchecked")
				List<FileInfo> files = (List<FileInfo>) msg.obj;
				list.clear();
				// Copied into list rather than replacing it, because the adapter holds that same
				// object.
				list.addAll(files);
				adapter.notifyDataSetChanged();
				if (list.isEmpty()) {
					ly_no_result.setVisibility(View.VISIBLE);
					((TextView) ly_no_result.findViewById(R.id.show_error_status_text))
							.setText(R.string.tips_no_result_file);
				}
			} else if (msg.what == CategoryAdpter.SEL_ONE) {
				int pos = (Integer) msg.obj;
				// A position out of range, such as a tap after the list was cleared, is ignored.
				if (pos >= 0 && pos < list.size()) {
					returnResult(list.get(pos));
				}
			} else if (msg.what == 61) {
				updateTitle();
			} else if (msg.what == 62) {
				CAPP.removeUploadList((String) msg.obj);
				updateTitle();
			}
		}
	};
}
