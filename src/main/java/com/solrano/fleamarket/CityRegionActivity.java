/*
 * Shows the nationwide regions in a grid and returns the one the user taps. initData starts a
 * CityRegionTask for AppInfo.FORUMID, and its callback fills the grid with the loaded regions plus
 * a "全部" entry with id 0. Tapping a region returns its areaid to the caller with result code 20
 * and closes the screen.
 */
package com.solrano.fleamarket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.ImageButton;

import com.solrano.fleamarket.adapter.CtiyRegionAdapter;
import com.solrano.fleamarket.task.CityRegionTask;
import com.solrano.fleamarket.util.AppInfo;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sjgslib.bean.SclubAreaBean;

import java.util.List;

/**
 * 全国分区  选择界面
 * 
 */

public class CityRegionActivity extends BaseActivity {

	private static final String TAG = "CityRegionActivity";
	private GridView city_gridview;
	private CtiyRegionAdapter adapter;
	private List<SclubAreaBean> cityList;
	private CityRegionTask task;
	private ImageButton ibtn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fjtz_qyjy);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		backkeyExit = false;
		city_gridview = (GridView) findViewById(R.id.city_gridview);
		setHeadtitle("区域交易");

	}

	@Override
	protected void initData() {
		super.initData();
		read();
	}

	@Override
	protected void initEvent() {
		super.initEvent();

	}

	@Override
	protected LoginHelper initLogin() {

		return super.initLogin();
	}

	private void read() {

		// With no network an error is shown, no task starts, and the grid stays empty.
		if (!SystemUtil.isNetworkAvilable(this)) {
			showError(R.string.public_text_no_network);
			return;
		}
		
		task = new CityRegionTask(this);
		task.setContex(this).setForumid(AppInfo.FORUMID);
		task.setListener(new CityRegionTask.CityRegionLoadOver() {

			@Override
			public void onOver(List<SclubAreaBean> result) {

				// A null result is reported with the same no-network message.
				if (result == null) {

					showError(R.string.public_text_no_network);

				} else {
					SclubAreaBean bean = new SclubAreaBean();
					bean.areaname = "全部";
					bean.areaid = 0;
					cityList = result;
					// The "全部" entry is inserted at the front of the list the task returned, so
					// the grid always starts with it.
					cityList.add(0, bean);

					Intent intent = getIntent();
					// Assumes the caller passed extras; if "areaid" is absent getInt gives 0, the
					// id of "全部".
					int areaid = intent.getExtras().getInt("areaid");
					Log.v(TAG, "areaid=" + areaid);

					adapter = new CtiyRegionAdapter(CityRegionActivity.this,
							cityList, areaid);
					adapter.setListener(new CtiyRegionAdapter.RegionItemOnclickListener() {

						@Override
						public void onclick(SclubAreaBean bean) {
							try {
								Intent intent = new Intent();
								intent.putExtra("areaid", bean.areaid);
								Log.v("ceshi1", "CityRegionActivity----areaid-->"
										+ bean.areaid);
								// The result code is 20 rather than RESULT_OK, so the caller must
								// test for 20 to read "areaid".
								setResult(20, intent);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
					city_gridview.setAdapter(adapter);
				}

			}
		});
		task.exec();
	}

}
