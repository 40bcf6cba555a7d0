/*
 * Shows the signed-in user's page: avatar, nickname and three tabbed trade lists, each filled by
 * its own MyTradeFillListView that is created the first time its tab is shown. Tab clicks go
 * through changeTabControl to showListView, which hides every list and then reveals the chosen
 * one, or creates and reads it through readListView. Changing the avatar runs updateAvatar, then
 * onActivityResult, which either sends a camera photo to cropping or uploads tmpFilePath. The
 * upload callback posts to mHandler, which stores the new avatar URL and redraws the avatar.
 * onResume drops all lists when BaseApplication flags report a login change or a new publish, and
 * onDestroy stops the thread pool the lists share.
 */
package com.solrano.fleamarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.common.utils.ImageUtil;
import com.solrano.common.utils.UBitmap;
import com.solrano.common.utils.UPreference;
import com.solrano.fleamarket.adapter.MyTradeFillListView;
import com.solrano.fleamarket.task.AsyncImageLoader;
import com.solrano.fleamarket.util.FileHelp;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemConfig;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.ado.DBHandle;
import com.solrano.socketuploadfile.CSolranoUpLoad;
import com.solrano.socketuploadfile.UploadCallback;
import com.solrano.socketuploadfile.bean.UploadResult;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyselfAct__Old extends BaseActivity {

	private LinearLayout vicinity;// 附近
	private LinearLayout myself;
	private ImageButton publishbtn;

	private TextView[] txttradetype;// 买/卖/交换文字
	private TextView[] txttradetype_num;// 买/卖/交换 数量

	private PullToRefreshListView[] pullToRefreshListView;
	private ListView[] listviews;
	private LinearLayout[] layouttradetype;// 买/卖/交换 Tab

	private TextView txtnick;// 用户昵称
	private ImageView avatar;// 头像

	private ImageButton flea_imbtn_modify_date;
	private View bottomview;// 底部布局
	private AsyncImageLoader asyncImageLoader;
	
	private TextView myself_txt;
	private TextView vicinity_txt;
	
	private Resources res;	//获取资源
	private Intent curintent;
	
	/**
	 * Stay -1 unless the launching intent carries "lon"/"lat" extras; both are passed to every
	 * list through setParams.
	 */
	private double longitude = -1;
	private double latitude = -1;
	
	/**
	 * Three-thread pool created in initView, shared by all list fillers and stopped in onDestroy.
	 */
	private ExecutorService pool;
	
	/**
	 * One filler per tab; a null entry means that tab has not been read yet, which is how
	 * readListView and showListView decide to build one.
	 */
	private MyTradeFillListView[] mytrade;
	
	private ImageButton btnsetup;
	
	/**
	 * Kept across the photo chooser and crop round trips, so a result without a "photopath" extra
	 * still knows which file to upload.
	 */
	String tmpFilePath = "";//头像临时文件
	
	/**
	 * Upload state 2 is reported as success (message 1); otherwise only isok == -1 is reported as
	 * failure (message 2), and any other state is ignored.
	 */
	private UploadCallback uCallback = new UploadCallback() {
		@Override
		public void callback(UploadResult result) {
			System.out.println("进UCallBack:State=" + result.uploadstate);
			if (2 == result.uploadstate) {// 上传成功
				// Posting through mHandler moves dialog and view work onto the thread that created
				// the handler, the one the activity was built on.
				mHandler.obtainMessage(1, result).sendToTarget();
			} else if (result.isok == -1) {// 上传失败，网络等其它原因
				mHandler.obtainMessage(2, result).sendToTarget();
			}
		}
	};
	
	/**
	 * Message 1 carries the UploadResult whose prevpath is the new avatar URL and whose localpath
	 * is the uploaded file.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 上传成功
				UploadResult urResult = (UploadResult) msg.obj;
				Msg.hideDialog();
			
				String newavatarurl = urResult.prevpath;
				FileHelp fileHelper = new FileHelp();
				// Runs before UserBean.userface is overwritten below, so the file derived from the
				// old avatar URL is removed; without this order the old file would stay.
				fileHelper.deleteFile(SystemUtil
						.httpUrlToFilename(UserBean.userface));
				fileHelper.deleteFile(SystemUtil
						.httpUrlToFilename(newavatarurl));
				if (TextUtils.isEmpty(newavatarurl)) {
					Msg.hideDialog();
					Msg.show(context, "上传失败");
				} else {
					// 保存用户头像信息
					DBHandle db = new DBHandle(context);
					// The new URL is written to the database, to preferences, to SystemConfig and
					// to the static user fields, so each reader sees the same avatar.
					db.UpdateUserHead(UserBean.userid, newavatarurl);
					UPreference.putString(context, "userface", newavatarurl);

					SystemConfig.putString(context, SystemUtil.UserAvatarKey
							+ UserBean.userid, newavatarurl);

					// localpath is a local file, so showAvatar takes its thumbnail branch and no
					// network fetch is needed.
					showAvatar(UserBean.userid, urResult.localpath);

					UserBean.userface = newavatarurl;
					LoginHelper.mCurrentLoginUserFace = newavatarurl;
				}
				break;
			case 2:// 上传失败
				Msg.hideDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * changeTabControl updates both indices; the error layout retries cur_tabindex.
	 */
	int cur_tabindex = 0;
	int last_tabindex = 0;

	// 数据是否读过
	private boolean isread = false;
	// 因为切换帐号产生的
	private boolean hasChangeUser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself);

		// Set before initView, initEvent and initData run.
		this.mustlogin = true;

		this.asyncImageLoader = new AsyncImageLoader(true);

		// Views are looked up first because initEvent attaches listeners to them and initData may
		// already read the first list.
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		
		//得到扫街定位的经纬度
		curintent = this.getIntent();
		if(curintent != null){
			longitude = curintent.getDoubleExtra("lon", -1);
			latitude = curintent.getDoubleExtra("lat", -1);
		}
		
		this.res = getResources();	//初始化资源
		
		// Entries stay null until readListView creates each filler lazily.
		this.mytrade = new MyTradeFillListView[3];//3个列表
		
		this.btnsetup = (ImageButton)findViewById(R.id.flea_mine_btn_setup);

		// Tab文字
		this.txttradetype = new TextView[3];
		this.txttradetype[0] = (TextView) findViewById(R.id.flea_subnav_buy_text);
		this.txttradetype[1] = (TextView) findViewById(R.id.flea_subnav_sell_text);
		this.txttradetype[2] = (TextView) findViewById(R.id.flea_subnav_transaction_text);

		// Tab对应数量
		this.txttradetype_num = new TextView[3];
		this.txttradetype_num[0] = (TextView) findViewById(R.id.flea_subnav_buy_number);
		this.txttradetype_num[1] = (TextView) findViewById(R.id.flea_subnav_sell_number);
		this.txttradetype_num[2] = (TextView) findViewById(R.id.flea_subnav_transaction_number);
		// The count badges start hidden.
		for (int i = 0; i < this.txttradetype_num.length; i++) {
			this.txttradetype_num[i].setVisibility(View.GONE);
		}

		// Tab
		this.layouttradetype = new LinearLayout[3];
		this.layouttradetype[0] = (LinearLayout) findViewById(R.id.flea_subnav_buy_id);
		this.layouttradetype[1] = (LinearLayout) findViewById(R.id.flea_subnav_sell_id);
		this.layouttradetype[2] = (LinearLayout) findViewById(R.id.flea_subnav_exchange_id);

		// 列表
		this.listviews = new ListView[3];
		this.pullToRefreshListView = new PullToRefreshListView[3];

		this.pullToRefreshListView[0] = (PullToRefreshListView) findViewById(R.id.flea_mine_goods_buy_list);
		this.pullToRefreshListView[1] = (PullToRefreshListView) findViewById(R.id.flea_mine_goods_sell_list);
		this.pullToRefreshListView[2] = (PullToRefreshListView) findViewById(R.id.flea_mine_goods_exchange_list);

		this.listviews[0] = this.pullToRefreshListView[0].getRefreshableView();
		this.listviews[1] = this.pullToRefreshListView[1].getRefreshableView();
		this.listviews[2] = this.pullToRefreshListView[2].getRefreshableView();

		// 底部布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One footer view is passed to every filler.
		this.bottomview = inflater.inflate(com.solrano.sendtopic.R.layout.flea_market_loading, null);

		// 昵称
		this.txtnick = (TextView) findViewById(R.id.flea_text_nickname);
		// 头像
		this.avatar = (ImageView) findViewById(R.id.flea_mine_head_id);
		// 修改头像
		this.flea_imbtn_modify_date = (ImageButton) findViewById(R.id.flea_imbtn_modify_date);

		pool = Executors.newFixedThreadPool(3);
	}

	@Override
	protected void onDestroy() {
		SystemUtil.stopThreadPool(pool);
		super.onDestroy();
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		if (this.vicinity != null) {
			this.vicinity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, TradelistAct.class);
					//传递经纬度
					Bundle bundle = getIntent().getExtras();
					if(bundle != null){
						intent.putExtras(bundle);
					}
					startActivity(intent);
				}
			});
		}

		if (this.publishbtn != null) {
			this.publishbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PublishAct.class);
					intent.putExtra("typeid", 1);
					intent.putExtra("from", 2);
					startActivity(intent);
				}
			});
		}
		
		this.btnsetup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SetupAct.class);
				// Static flag set before the start, so SetupAct can read it as it opens.
				SetupAct.FORM_FLAG = 1;
				startActivity(intent);
			}
		});
		
		//买、卖、交换三个Tab事件
		for(int i = 0;i<this.layouttradetype.length;i++){
			// A final copy is needed because the listener closure cannot capture the changing loop
			// variable.
			final int index = i;
			this.layouttradetype[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					changeTabControl(index);	//点击 Tab切换到对应列表
				}
			});
		}

		// 修改头像
		this.flea_imbtn_modify_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateAvatar(v);
			}
		});
		
		this.setClickErrorLayoutListener(new ClickErrorLayout() {
			@Override
			public void onClick() {
				// Retries the read for whichever tab is current when the error layout is tapped.
				readListView(cur_tabindex);
			}
		});
	}

	// 更换头像
	private void updateAvatar(View view) {
		if (SystemUtil.IsCanUseSdCard()) {// 检测SD卡是否可用
			tmpFilePath = SystemUtil.getTempFilePath(context);
			Intent intent = new Intent(context, ChoosePhotoWayAct.class);
			intent.putExtra("fromid", 2);
			intent.putExtra("filepath", tmpFilePath);
			// The clicked view's id is the request code; the temp path goes to the chooser as
			// "filepath" and is also kept in tmpFilePath as a fallback.
			startActivityForResult(intent, view.getId());
		} else {
			Msg.show(context, R.string.tips_sdcard_error);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		// A result may come without an Intent or extras, so both are checked before use.
		Bundle bundle = data != null ? data.getExtras() : null;
		System.out.println("onActivityResult");
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			for (Iterator<String> it = keys.iterator(); it.hasNext();) {
				String key = it.next();
				System.out.println("Key=" + key + ",Value=" + bundle.get(key));
			}
		}
		// If the result names a file, it replaces tmpFilePath; otherwise photopath falls back to
		// tmpFilePath. Example: a result with photopath "/a.jpg" sets tmpFilePath to "/a.jpg",
		// while an empty one leaves photopath equal to the earlier temp path.
		String photopath = data != null ? data.getStringExtra("photopath") : null;

		if (!TextUtils.isEmpty(photopath)) {
			tmpFilePath = photopath + "";
		}

		if (TextUtils.isEmpty(photopath)) {
			photopath = tmpFilePath + "";
		}

		// A camera pick is sent to a 600x600 crop that writes back to the same file, and nothing
		// is uploaded yet.
		if (resultCode == R.id.flea_btn_chose_camare) {
			File file = new File(photopath);
			if (file.exists()) {
				Uri imageUri = Uri.fromFile(file);
				cropImageUri(imageUri, 600, 600, R.id.flea_btn_chose_gallery);
			}
			return;
		}

		System.out.println("photopath:" + photopath);
		// Upload starts when a non-cancelled, non-camera result leaves tmpFilePath in place, so
		// a camera photo is uploaded only after cropping finishes.
		File uploadFile = new File(tmpFilePath);
		if (uploadFile.exists()) {
			Msg.showdialog(act, "正在上传照片，请稍后...");
			// Each upload builds its own single-thread pool for the uploader; the progress dialog
			// shown here is hidden by mHandler for both message 1 and message 2.
			ExecutorService pool = Executors.newFixedThreadPool(1);
			CSolranoUpLoad uploader = CSolranoUpLoad.getInstance(context,
					uCallback, pool);
			uploader.AddUploadFile(uploadFile, "头像", 100, UserBean.userid);
		}

	}

	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks a crop activity for a square (1:1) JPEG of outputX by outputY pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("type", 2);
		intent.putExtra("output", uri);
		// With return-data false, the crop goes to the "output" URI, the same file that was read,
		// so tmpFilePath then holds the cropped image.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// The result comes back to onActivityResult with a non-camera result code and reaches the
		// upload step, unless it is cancelled.
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initData() {
		super.initData();

		// 检查帐号是否登录，登录则读取列表，没有登录则跳到首页
		if (this.initLogin().isLogin(1)) {
			// Only tab 0 is read at start; the other tabs are read the first time they are shown.
			this.readListView(0);
		} else {
			DefaultAct.setTabIndex(DefaultAct.TRADELIST);
		}
	}

	/**
	 * 显示用户头像
	 */
	void showAvatar(int userid, String imageurl) {
		// With no URL given, the URL saved in SystemConfig under UserAvatarKey plus
		// UserBean.userid is used; with none there either, the view is left as it is.
		if (TextUtils.isEmpty(imageurl)) {
			imageurl = SystemConfig.getString(context,
					SystemUtil.UserAvatarKey + UserBean.userid, null);
		}
		if (TextUtils.isEmpty(imageurl)) {
			return;
		}
		// 网络地址则异步加载，否则按本地文件读取
		if (imageurl.indexOf("http://") == 0) {
			if (!TextUtils.isEmpty(imageurl)) {
				// loadBitmap returns a cached bitmap at once or null; the callback later sets a
				// rounded copy when the download ends, and the default picture fills the gap
				// meanwhile.
				Bitmap cacheImage = asyncImageLoader.loadBitmap(context,
						imageurl, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								if (imageDrawable != null) {
									Bitmap roundCorner = ImageUtil.toRoundCorner(
											imageDrawable, 100);// 圆角
									avatar.setImageBitmap(roundCorner);
								}
							}
						});

				if (cacheImage == null) {
					this.avatar.setImageResource(R.drawable.picture_default_large_img);
				} else {
					this.avatar.setImageBitmap(cacheImage);
				}
			}
		} else {
			// The local file is decoded as a square thumbnail whose side is the head-height
			// dimension, then rounded.
			int size = (int) getResources().getDimension(R.dimen.flea_mine_detail_head_height);
			Bitmap img = UBitmap.getThumbnailBitmap(imageurl, size,
					size);
			if (img != null) {
				img = ImageUtil.toRoundCorner(img, 100);// 圆角
				this.avatar.setImageBitmap(img);
			} 
		}
	}

	/**
	 * 改变Tab控件背景
	 * @param index //序号 Tab
	 */
	private void changeTabControl(int index) {
		final int maxsize = this.layouttradetype.length;

		// Rejects an index past the last tab, so the arrays below are never read out of range.
		if (index >= maxsize) {
			Msg.show(context, "程序异常");
			return;
		}

		// The indices are updated before the same-tab check. Example: cur 0 and a tap on tab 2
		// give last 0 and cur 2, so the triangle background and the selected color move from tab 0
		// to tab 2; tapping tab 2 again returns early.
		this.last_tabindex = this.cur_tabindex;
		this.cur_tabindex = index;

		if(this.last_tabindex == this.cur_tabindex){
			return;
		}
		
		// 检查帐号是否登录，未登录则不切换
		if (!this.initLogin().isLogin(1)) {
			return;
		}

		Drawable img = res.getDrawable(R.drawable.click_ico_triangle);
		
		this.layouttradetype[this.last_tabindex].setBackgroundDrawable(null);
		this.layouttradetype[this.cur_tabindex].setBackgroundDrawable(img);
		
		this.txttradetype[this.cur_tabindex].setTextColor(res.getColor(R.color.myself_item_selected));
		this.txttradetype[this.last_tabindex].setTextColor(res.getColor(com.solrano.share.R.color.gray_33));
		
		this.showListView(index);
	}

	// 读取数据
	private void readListView(final int index) {

		if (null == this.mytrade[index]) {

			// Tabs 0, 1 and 2 map to cid 25, 26 and 27 for setParams.
			int cid = 0;
			switch (index) {
			case 0:
				cid = 25;
				break;
			case 1:
				cid = 26;
				break;
			case 2:
				cid = 27;
				break;
			}

			LoginHelper loginhelper = this.initLogin();

			// The avatar and nickname are filled only on the first list creation after each reset
			// of isread, not once per tab.
			if (!this.isread) {
				this.isread = true;
				// 显示头像
				showAvatar(loginhelper.getUserid(), null);
				// 显示用户名
				this.txtnick.setText(loginhelper.getNick());
			}

			this.mytrade[index] = new MyTradeFillListView(this.context,
					this.act, this.pullToRefreshListView[index],
					this.listviews[index], this.bottomview, this.pool);

			this.mytrade[index].setParams(this.longitude, this.latitude, cid,
					loginhelper.getUserid(), index);

			this.mytrade[index]
					.setOnErrorListener(new MyTradeFillListView.FillListViewError() {
						@Override
						public void onError(String tip) {
							// On a load error, that tab's lists are hidden and the tip is shown in
							// the shared error layout.
							listviews[index].setVisibility(View.GONE);
							pullToRefreshListView[index]
									.setVisibility(View.GONE);
							showError(tip);
						}
					});
		}
		// Runs every time, so a retry on an existing filler reads it again.
		mytrade[index].read();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each flag is handled once, then cleared below, so later resumes keep the existing lists.
		if(BaseApplication.useLoginOut || BaseApplication.hasNewPublish){//切换用户或者发布了新二手，重新读取
			
			// Rebuilt from the same pull-to-refresh widgets.
			this.listviews = new ListView[3];
			this.listviews[0] = this.pullToRefreshListView[0] .getRefreshableView();
			this.listviews[1] = this.pullToRefreshListView[1] .getRefreshableView();
			this.listviews[2] = this.pullToRefreshListView[2] .getRefreshableView();
			
			this.isread = false;
			// changeTabControl runs first to move the highlight back to tab 0; it returns early
			// when tab 0 is already current or no one is signed in.
			this.changeTabControl(0);
			
			// A fresh array drops every old filler, so showListView(0) creates and reads a new one
			// for the current user.
			this.mytrade = new MyTradeFillListView[3];
			this.showListView(0);
			
			//登录和登出
			this.hasChangeUser = true;
			
			BaseApplication.hasNewPublish = false;
			BaseApplication.useLoginOut = false;
		}
			
	}

	// 显示列表
	private void showListView(int index) {

		// Every list is hidden first, so at most the chosen tab ends up visible.
		for (int i = 0; i < this.listviews.length; i++) {
			this.listviews[i].setVisibility(View.GONE);
			this.pullToRefreshListView[i].setVisibility(View.GONE);
		}

		// 流量读取
		if (null == mytrade[index]) {
			// First visit to a tab: readListView builds the filler and reads it, and the list is
			// left to the filler to show.
			this.readListView(index);
		} else {
			// 无网络时，列表为空则显示错误提示
			if (!SystemUtil.isNetworkAvilable(context)) {
				// Offline with an empty list shows the no-network error; offline with rows, for
				// example 5 rows, shows the cached rows. When online, the list is simply shown.
				int count = listviews[index].getCount();
				if (count <= 0) {
					showError(R.string.public_text_no_network);
				} else {
					hideError();
					listviews[index].setVisibility(View.VISIBLE);
					pullToRefreshListView[index].setVisibility(View.VISIBLE);
				}

			} else {
				hideError();
				listviews[index].setVisibility(View.VISIBLE);
				pullToRefreshListView[index].setVisibility(View.VISIBLE);
			}
		}

	}
}
