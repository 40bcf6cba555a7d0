/*
 * Collects a post from the form (type, title, description, price or salary, contact, location and
 * photos), checks it, saves it as a draft article and queues it for SendService. The chosen type,
 * category and location are kept as tags on their buttons. Those tags are filled at start from
 * intent extras and saved config, or later from picker activities launched with the button's view
 * id as request code. Photos come from the shared CAPP selection into uploadList and show in a
 * grid sized by row count, while a face grid inserts images into the description. onPublish checks
 * fields in order, then builds PublishInfo and Article, adds attachments, saves, queues and
 * finishes.
 */
package com.solrano.fleamarket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.location.LocationClient;
import com.solrano.common.utils.CFileUtil;
import com.solrano.common.utils.ImageUtil;
import com.solrano.common.utils.UConvert;
import com.solrano.fleamarket.adapter.ExpressionAdapter;
import com.solrano.fleamarket.adapter.ResShowAdapter;
import com.solrano.fleamarket.ado.ArticleAdo;
import com.solrano.fleamarket.bean.Article;
import com.solrano.fleamarket.bean.LocationInfo;
import com.solrano.fleamarket.bean.PublishInfo;
import com.solrano.fleamarket.bean.UploadPhotoInfo;
import com.solrano.fleamarket.send.SendService;
import com.solrano.fleamarket.task.PublishManager;
import com.solrano.fleamarket.util.BaiduLocation;
import com.solrano.fleamarket.util.Expressions;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemConfig;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.CFileM;
import com.solrano.sendtopic.util.LogUtil;
import com.solrano.sendtopic.util.Util;
import com.solrano.sendtopic.view.ToastUtil;
import com.solrano.sjgslib.bean.TopicAttachmentBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublishAct extends BaseActivity implements View.OnClickListener {
	private final String TAG = "PublishAct";

	/**
	 * Each button's tag carries the chosen value that onPublish reads: an int cid on the type
	 * button, an int category id on the goods type button, and a LocationInfo on the location
	 * button.
	 */
	private Button publish_chose_transaction_type_id/* 1:选择交易方式 */,
			publish_goods_type_id/* 7:商品类别 */,
			publish_transaction_location_id/* 8:交易地点 */;

	/**
	 * layout_for_trade holds the price, salary, contact and location inputs and is hidden when
	 * isjiaoyi is false.
	 */
	private View layout_for_trade, /* 2:界面隐藏或显示 */
			include_head_btn_publish/* “发布” */;

	private ImageButton flea_btn_add_goods_pics/* 4: 添加封面-按钮 */;

	/**
	 * publish_goods_salary_id is checked only for cid 37 or 38, and publish_goods_price_id only
	 * for other cids.
	 */
	private EditText publish_goods_salary_id/* 3:商品类型-数量-工资 */,
			publish_information_title_id/* 4:标题 */,
			publish_description_details_id/* 5:描述 */,
			publish_goods_price_id/* 6:商品价格 */,
			publish_goods_contact_id/* 9:联系方式 */,
			publish_goods_qq/* 10:商品QQ */;

	private GridView res_gridview;

	/**
	 * Built in onPublish from a PublishInfo and handed to saveArticle and start.
	 */
	public Article article;

	private ResShowAdapter adapter;
	/**
	 * When true, onPublish runs the price, contact and location checks and layout_for_trade is
	 * shown; only cid 21 sets it false.
	 */
	private boolean isjiaoyi = true;
	/**
	 * The cid field is written only in onActivityResult, because setTopicType's parameter shadows
	 * it. A type preset from defaultcid therefore leaves this field at 0, and the 37/38 checks
	 * then take the price branch.
	 */
	private int cid, forumid, defaultcid = 0;
	private String cidname;
	/**
	 * Read from the intent and copied into PublishInfo.ztid unchanged.
	 */
	private int ztid;// 专题id

	// 表情相关
	private ImageButton publish_icon_edit_post_face;
	/**
	 * Hidden whenever another input or picker button is clicked, and shown by
	 * publish_icon_edit_post_face.
	 */
	private GridView publish_face_gridview;

	/**
	 * Exactly one of these two is visible when the trade layout shows; hideOrShowItems picks
	 * which.
	 */
	private LinearLayout fleamaket_layout_tab_price, fleamaket_layout_tab_salary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backkeyExit = false;
		setContentView(R.layout.flea_market_publish);
		// initView must run first, since initEvent and initData use the views it looks up.
		initView();
		initEvent();
		initData();
	}

	/**
	 * 初始化视图成员
	 */
	protected void initView() {
		super.initView();
		if (headtitle != null) {
			headtitle.setText("信息发布");
		}
		Intent intent = getIntent();
		// Missing int extras default to 0, which setTopicType ignores, so the type button stays
		// empty until the user picks one.
		forumid = intent.getIntExtra("forumid", 0);
		defaultcid = intent.getIntExtra("defaultcid", 0);
		cidname = intent.getStringExtra("cidname");
		ztid = intent.getIntExtra("ztid", 0);
		uploadList = new ArrayList<UploadPhotoInfo>();

		res_gridview = (GridView) findViewById(R.id.res_gridview);
		adapter = new ResShowAdapter(this, uploadList);

		publish_chose_transaction_type_id = (Button) findViewById(R.id.publish_chose_transaction_type_id);
		publish_information_title_id = (EditText) findViewById(R.id.publish_information_title_id);
		publish_description_details_id = (EditText) findViewById(R.id.publish_description_details_id);
		publish_goods_price_id = (EditText) findViewById(R.id.publish_goods_price_id);
		publish_goods_salary_id = (EditText) findViewById(R.id.publish_goods_salary_id);
		publish_goods_contact_id = (EditText) findViewById(R.id.publish_goods_contact_id);
		publish_goods_type_id = (Button) findViewById(R.id.publish_goods_type_id);
		publish_transaction_location_id = (Button) findViewById(R.id.publish_transaction_location_id);
		layout_for_trade = findViewById(R.id.layout_for_trade);
		include_head_btn_publish = findViewById(R.id.include_head_btn_publish);
		flea_btn_add_goods_pics = (ImageButton) findViewById(R.id.flea_btn_add_goods_pics);
		publish_goods_qq = (EditText) findViewById(R.id.publish_goods_qq);

		publish_icon_edit_post_face = (ImageButton) findViewById(R.id.publish_icon_edit_post_face);
		publish_face_gridview = (GridView) findViewById(R.id.publish_face_gridview);

		fleamaket_layout_tab_price = (LinearLayout) findViewById(R.id.fleamaket_layout_tab_price);
		fleamaket_layout_tab_salary = (LinearLayout) findViewById(R.id.fleamaket_layout_tab_salary);
		
		// Runs after the lookups above because it writes to the type button and the trade layout.
		setTopicType(defaultcid, cidname);
	}

	/**
	 * Only cid 21 and 26 have an effect. For example, defaultcid 21 sets isjiaoyi false, labels
	 * the button with cidname and hides the trade layout, while any other value leaves everything
	 * as it was.
	 */
	private void setTopicType(int cid, String cidname) {
		Log.v("ceshi", "cidname:" + cidname + "---defaultcid:" + defaultcid);
		if (cid == 21) {
			isjiaoyi = false;
			publish_chose_transaction_type_id.setText(cidname);
			publish_chose_transaction_type_id.setTag(cid);
			layout_for_trade.setVisibility(View.GONE);
		} else if (cid == 26) {
			isjiaoyi = true;
			publish_chose_transaction_type_id.setText(cidname);
			publish_chose_transaction_type_id.setTag(cid);
			layout_for_trade.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化事件
	 */
	protected void initEvent() {
		super.initEvent();
		publish_chose_transaction_type_id.setOnClickListener(this);
		publish_goods_type_id.setOnClickListener(this);
		publish_transaction_location_id.setOnClickListener(this);
		include_head_btn_publish.setOnClickListener(this);
		flea_btn_add_goods_pics.setOnClickListener(this);
		publish_information_title_id.setOnClickListener(this);
		publish_goods_price_id.setOnClickListener(this);
		publish_goods_contact_id.setOnClickListener(this);
		publish_goods_qq.setOnClickListener(this);

		// Shows the face grid and hides the soft keyboard so the grid is not covered.
		publish_icon_edit_post_face.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				publish_face_gridview.setVisibility(View.VISIBLE);
				SystemUtil.hideInputMethod(act);
			}
		});

		publish_description_details_id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				publish_face_gridview.setVisibility(View.GONE);
			}
		});
		// The last grid cell is DELETE_BTN_TAG (added in initFaces) and acts as a delete key.
		// Every other cell inserts the face at that position into the description.
		publish_face_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					if (parent != null && parent.getAdapter() != null) {
						String key = ((ExpressionAdapter) parent.getAdapter()).getItem(position);
						if (DELETE_BTN_TAG.equals(key)) {
							keyPressed(KeyEvent.KEYCODE_DEL);
							return;
						}

						if (publish_description_details_id != null) {
							String text = publish_description_details_id.getText().toString();
							// The insert is refused if it would reach the 256 limit. For example,
							// with a 10-character key the limit is 246, so a 246-character text is
							// rejected and a 245-character one is accepted.
							int maxcount = 256 - key.length();
							if (text != null && text.length() >= maxcount) {
								Msg.show(act, "很抱歉，您的输入超过了最大字数256");
								return;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This block runs independently of the check above. If that block throws, or the
				// adapter is null, the face is still inserted because its catch only prints.
				try {
					SpannableString spannableString = Expressions.replaceFaceImg(act, position);
					if (publish_description_details_id != null && spannableString != null) {
						Expressions.insertFaceToEditText(publish_description_details_id, spannableString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 初始化数据操作
	 */
	protected void initData() {
		super.initData();
		// The face grid adapter is set up before the saved location is read.
		initFaces();
		try {
			// 添加默认位置
			LocationInfo location = new LocationInfo();
			// If a stored coordinate is missing or cannot be parsed, parseDouble throws and the
			// catch skips the whole default location, leaving the button empty and its tag null.
			location.lat = Double.parseDouble(SystemConfig.getString(context, "latitude", ""));
			location.lon = Double.parseDouble(SystemConfig.getString(context, "longitude", ""));
			location.province = SystemConfig.getString(context, "province", "");
			location.city = SystemConfig.getString(context, "city", "");
			location.district = SystemConfig.getString(context, "district", "");
			location.addstr = SystemConfig.getString(context, "address", "");
			// The saved location becomes the tag only when it has an address, so onPublish's
			// empty-text check also covers the tag.
			if (!TextUtils.isEmpty(location.addstr)) {
				publish_transaction_location_id.setText(location.addstr);
				publish_transaction_location_id.setTag(location);
			}
			Log.v("PublishAct", "address:" + location.addstr);
		} catch (Exception e) {
		}

	}

	/**
	 * For a trade type (isjiaoyi true), cid 37 or 38 shows the salary tab and hides the price tab
	 * and category button, and every other cid shows price and category. For a non-trade type the
	 * whole trade layout is hidden.
	 */
	private void hideOrShowItems(int cid) {
		if (isjiaoyi) {
			if (cid != 37 && cid != 38 ) {
				layout_for_trade.setVisibility(View.VISIBLE);
				fleamaket_layout_tab_salary.setVisibility(View.GONE);
				fleamaket_layout_tab_price.setVisibility(View.VISIBLE);
				publish_goods_type_id.setVisibility(View.VISIBLE);
			} else {
				layout_for_trade.setVisibility(View.VISIBLE);
				fleamaket_layout_tab_salary.setVisibility(View.VISIBLE);
				fleamaket_layout_tab_price.setVisibility(View.GONE);
				publish_goods_type_id.setVisibility(View.GONE);
			}
		} else {
			layout_for_trade.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes are the view ids of the buttons that opened each picker. This first switch
		// runs whatever resultCode is, so a picker that returns no data shows its retry message.
		switch (requestCode) {
		case R.id.publish_chose_transaction_type_id:
			if (data == null) {
				Msg.show(act, "选取交易方式失败，请重试");
				return;
			}
			String cname = data.getStringExtra("cname");
			int cid = data.getIntExtra("cid", 0);
			publish_chose_transaction_type_id.setText(cname);
			publish_chose_transaction_type_id.setTag(cid);
			this.cid = cid;
			// Only cid 21 turns trade mode off. For example, cid 37 keeps isjiaoyi true and
			// hideOrShowItems then switches to the salary tab.
			isjiaoyi = !(cid == 21);
			hideOrShowItems(cid);

			break;
		case R.id.publish_goods_type_id:
			if (data == null) {
				Msg.show(act, "选取商品类型失败，请重试");
				return;
			}
			String categoryname = data.getStringExtra("categoryname");
			int categoryid = data.getIntExtra("categoryid", 0);
			publish_goods_type_id.setText(categoryname);
			publish_goods_type_id.setTag(categoryid);
			break;
		case R.id.publish_transaction_location_id:
			if (data == null) {
				Msg.show(act, "选取交易地点失败，请重试");
				return;
			}
			// The location is replaced only when the picker sets "sure"; otherwise the previous
			// text and tag stay.
			if (data.getBooleanExtra("sure", false)) {
				String addrstr = data.getStringExtra("addrstr");
				String mappath = data.getStringExtra("mappath");
				// Missing coordinates arrive as -1.
				double l = data.getDoubleExtra("lon", -1);
				double la = data.getDoubleExtra("lat", -1);
				
				String province = data.getStringExtra("province");
				String city = data.getStringExtra("city");
				String district = data.getStringExtra("district");
				String street = data.getStringExtra("street");
				String streetNumber = data.getStringExtra("streetNumber");
				
				// The constructor takes longitude before latitude, matching l and la here.
				LocationInfo _location = new LocationInfo(l, la, province, city, district, street, streetNumber, addrstr, mappath);
				publish_transaction_location_id.setText(addrstr);
				publish_transaction_location_id.setTag(_location);
			}
			break;
		default:
			break;
		}
		// Photo results are accepted only with RESULT_OK, and the selection itself is read from
		// the static CAPP lists rather than from data.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.flea_btn_add_goods_pics:
				if (CAPP.uploadfileList == null) {
					Msg.show(act, "选取照片失败，请重试");
					return;
				}
				onChoosePhotoOver(data);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_head_btn_publish:
			// When isLogin(1) is false the post is not published and only
			// BaseApplication.useLoginOut is set.
			if (!initLogin().isLogin(1)) {
				BaseApplication.useLoginOut = true;
			} else {
				onPublish();
			}

			break;
		case R.id.publish_chose_transaction_type_id:
			publish_face_gridview.setVisibility(View.GONE);
			Intent inte = new Intent(context, ExchangeMethodAct.class);
			// Every picker launched here gets "from" = 2 and is started with the launching
			// button's id as request code.
			inte.putExtra("from", 2);
			startActivityForResult(inte, R.id.publish_chose_transaction_type_id);
			break;
		case R.id.publish_information_title_id:
			publish_face_gridview.setVisibility(View.GONE);
			break;
		case R.id.publish_goods_price_id:
			publish_face_gridview.setVisibility(View.GONE);
			break;
		case R.id.publish_goods_contact_id:
			publish_face_gridview.setVisibility(View.GONE);
			break;
		case R.id.publish_goods_type_id:
			publish_face_gridview.setVisibility(View.GONE);
			Intent inte_cate = new Intent(context, CategoryAct.class);
			inte_cate.putExtra("from", 2);
			startActivityForResult(inte_cate, R.id.publish_goods_type_id);
			break;

		case R.id.publish_transaction_location_id:
			publish_face_gridview.setVisibility(View.GONE);
			//显示dialog
			try {
				// The progress dialog is closed in both Success and Failure, and again in
				// onDestroy.
				Msg.showdialog(act, "正在定位您的位置...");
			} catch (Exception e) {
				e.printStackTrace();
			}
			BaseApplication app = ((BaseApplication) getApplication());
			mLocClient = app.getLocationClient();
			// The listener is registered before the client starts so the coming fix reaches this
			// callback.
			app.setLocationOverListener(new BaiduLocation.BaiduLocationOver() {
				
				@Override
				public void Success(double _longitude, double _latitude, String _province, String _city,
						String _district, String _street, String _streetnumber, String _addrstr) {
					Msg.hideDialog();
					Intent inte_location = new Intent(context, ChooseLocationAct.class);
					double latitude = _latitude;
					double longitude = _longitude;
					String addrstr = _addrstr;
					// A location already chosen overrides the fresh fix, so the map picker opens
					// at the user's last choice instead of the current position.
					if (publish_transaction_location_id.getTag() != null && (publish_transaction_location_id.getTag() instanceof LocationInfo)) {
						LocationInfo _location = (LocationInfo) publish_transaction_location_id.getTag();
						latitude = _location.lat;
						longitude = _location.lon;
						addrstr = _location.addstr;
					}
					inte_location.putExtra("from", 2);
					inte_location.putExtra("lat", latitude);
					inte_location.putExtra("lon", longitude);
					inte_location.putExtra("addrstr", addrstr);
					startActivityForResult(inte_location, R.id.publish_transaction_location_id);
				}
				
				@Override
				public void Failure() {
					Msg.hideDialog();
					Msg.show(act, com.solrano.sendtopic.R.string.tips_network_error);
				}
			});
			// A running client is stopped first so that start() always begins a new request.
			if (mLocClient.isStarted()) {
				mLocClient.stop();
			}
			mLocClient.start();
			break;
		case R.id.flea_btn_add_goods_pics:
			// The add button is swapped for the grid before the picker opens; onResume swaps them
			// back if the shared selection is still empty.
			flea_btn_add_goods_pics.setVisibility(View.GONE);
			res_gridview.setVisibility(View.VISIBLE);
			onChoosePhoto(v, 1);
			break;
		case R.id.publish_goods_qq:
			publish_face_gridview.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after returning from the photo picker too, so cancelling with nothing selected
		// restores the add button.
		if (CAPP.uploadfileList.size() == 0) {
			res_gridview.setVisibility(View.GONE);
			flea_btn_add_goods_pics.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 需要上传的图片集合
	 */
	private List<UploadPhotoInfo> uploadList = null;

	/**
	 * 拍照选择相关开始**
	 **/
	/**
	 * 相册选择跳入
	 * 
	 * @param data
	 */
	public void onChoosePhotoOver(Intent data) {

		int type = data.getIntExtra("type", 1);
		getResources();
		// Thumbnails are square and as wide as the add button, or 91 when the button is null.
		float s = 91;
		if (flea_btn_add_goods_pics != null) {
			s = flea_btn_add_goods_pics.getWidth();
		}
		String path = "";
		data.getIntExtra("num", 0);
		// uploadList is rebuilt from CAPP.uploadfileList on every result, so it mirrors the shared
		// selection, skipping entries with no file or an empty path.
		uploadList.clear();
		for (String filename : CAPP.uploadfileList) {
			CFileM file = CAPP.uploadfileMap.get(filename);
			if (file == null || TextUtils.isEmpty(file.filepathandName)) {
				System.out.println(" selct  path: is null");
				continue;
			}
			path = file.filepathandName;
			Log.v("cj", "path-->" + file.filepathandName);
			Bitmap image = CFileUtil.getThumbnailBitmap(path, s, s);
			uploadList.add(new UploadPhotoInfo(type, path, image));
		}
		// A trailing entry with null path and bitmap is added as the grid's last cell;
		// saveArticleList skips it because its path is null.
		uploadList.add(new UploadPhotoInfo(type, null, null));
		adapter.setList(uploadList);
		adapter.notifyDataSetChanged();
		res_gridview.setAdapter(adapter);
		setGridViewStyle(res_gridview);
	}

	/**
	 * 按条目数（每行3个）调整GridView高度
	 * 
	 * @param gridView
	 *            图片GridView
	 */
	private void setGridViewStyle(GridView gridView) {
		// Rows are count divided by 3, rounded up, at 230 pixels each. For example, 4 photos plus
		// the trailing cell give 5 items, 2 rows and a height of 460.
		int count = gridView.getCount();
		ViewGroup.LayoutParams linearParams = gridView.getLayoutParams();

		int mun = 0;
		if (count % 3 > 0) {
			mun = count / 3 + 1;
		} else {
			mun = count / 3;
		}
		linearParams.height = mun * 230;
	}

	/**
	 * 选择照片事件
	 */
	public void onChoosePhoto(View view, int sortno) {
		// The request code is the add button's id, which onActivityResult matches only when the
		// result is RESULT_OK.
		Intent intent = new Intent(context, ChoosePhotoWayAct.class);
		intent.putExtra("sortno", sortno);
		intent.putExtra("viewid", view.getId());
		startActivityForResult(intent, R.id.flea_btn_add_goods_pics);
	}

	// ******************************************************************************************************************************拍照相关结束

	/**
	 * 发布
	 */
	public void onPublish() {
		// 上一个帖子尚未发完时不允许再发
		if (!PublishManager.PostOver) {
			Msg.show(context, "你有一个帖子正在发表中,请稍后再发新帖");
		} else if (TextUtils.isEmpty(publish_chose_transaction_type_id.getText().toString())) {
			Msg.show(context, "请选择交易类型");
		} else if (TextUtils.isEmpty(publish_information_title_id.getText().toString())) {
			Msg.show(context, "请填写标题");
		} else if (publish_information_title_id.getText().toString().length() < 3) {
			Msg.show(context, "标题不能少于3个字");
		} else if (TextUtils.isEmpty(publish_description_details_id.getText().toString())) {
			Msg.show(context, "请填写详情描述");
		} else if (publish_description_details_id.getText().toString().length() < 9) {
			Msg.show(context, "详情描述不能少于9个字");
		} else {
			// Price or salary, contact, location and the first network check apply only in trade
			// mode; non-trade posts go straight to the network check below.
			if (isjiaoyi) {
				if (cid != 37 && cid != 38 ) {
					if (UConvert.ToDouble(publish_goods_price_id.getText().toString()) <= 0) {
						Msg.show(context, "请填写交易价格");
						return;
					}
					if (TextUtils.isEmpty(publish_goods_type_id.getText().toString())) {
						Msg.show(context, "请选择商品类别");
						return;
					}
				} else {
					if (TextUtils.isEmpty(publish_goods_salary_id.getText().toString())) {
						Msg.show(context, "请填写薪资");
						return;
					}
				}
				// publish_goods_qq is optional: empty text passes, 1 to 4 characters are rejected
				// and 5 or more pass.
				if (publish_goods_qq.getText().toString().length()<5
						&&publish_goods_qq.getText().toString().length()>0) {
					Msg.show(context, "请填写正确的QQ号");
					return;
				}

				if (TextUtils.isEmpty(publish_goods_contact_id.getText().toString())) {
					Msg.show(context, "请填写联系方式");
					return;
				} else if (!SystemUtil.isMobileNO(publish_goods_contact_id.getText().toString())) {
					Msg.show(context, "请填写正确的联系方式");
					return;
				}
				if (TextUtils.isEmpty(publish_transaction_location_id.getText().toString())) {
					Msg.show(context, "请选择交易地点");
					return;
				}

				if (!SystemUtil.isNetworkAvilable(context)) {
					Msg.show(context, com.solrano.sendtopic.R.string.tips_network_error);
					return;
				}
			}
			if (!SystemUtil.isNetworkAvilable(context)) {
				Msg.show(context, R.string.public_text_no_network);
			} else {
				ispublish = true;
				PublishInfo publish = new PublishInfo();
				// Tags are read through their string form, so the int tags set by setTopicType or
				// onActivityResult are parsed back into ints.
				publish.cid = UConvert.ToInt(publish_chose_transaction_type_id.getTag() + "");
				publish.cateid = UConvert.ToInt(publish_goods_type_id.getTag() + "");

				// 添加位置信息
				LocationInfo location = (LocationInfo) publish_transaction_location_id.getTag();
				if (location != null) {
					publish.province = location.province;
					publish.city = location.city;
					publish.district = location.district;
					publish.lon = location.lon;
					publish.lat = location.lat;
					publish.location = location.addstr;
					Log.v(TAG, "publish.location: "+publish.location +"   -"+publish.lon+" | "+publish.lat);
				}
				publish.ztid = ztid;
				publish.forumid = forumid;
				publish.title = publish_information_title_id.getText().toString();
				publish.content = publish_description_details_id.getText().toString();
				publish.price = UConvert.ToDouble(publish_goods_price_id.getText().toString());
				publish.phone = publish_goods_contact_id.getText().toString();
				publish.qq = publish_goods_qq.getText().toString();
				publish.salary = publish_goods_salary_id.getText().toString();
				article = new Article(publish);
				// Attachments are added before the draft is saved and the article is sent.
				saveArticleList(article, uploadList);
				saveArticle(article);
				start(article);// 发送..
				Log.v("ceshi","article"+ publish.ztid);
				finish();
			}
		}
	}

	/**
	 * Only selected photos still on disk become attachments. The trailing null-path grid entry and
	 * any deleted files are skipped, and each kept file records its size, a type from its path and
	 * the current time in milliseconds.
	 */
	private void saveArticleList(Article article, List<UploadPhotoInfo> uploadList2) {
		for (UploadPhotoInfo uploadPhotoInfo : uploadList2) {
			if (uploadPhotoInfo.filepath == null) {
				continue;
			}
			File file = new File(uploadPhotoInfo.filepath);
			if (!file.exists()) {
				continue;
			}
			TopicAttachmentBean bean = new TopicAttachmentBean();
			bean.localurl = uploadPhotoInfo.filepath;
			bean.filesize = file.length();
			bean.title = "";
			bean.exfiletype = Util.getFiletypeByUrl(bean.localurl);// 文件类型获得方法
			// 记录添加时间
			bean.addtime = new Date().getTime();

			article.add(bean);
		}
	}

	/**
	 * Writes a compressed copy of each selected image into the image cache under a random name
	 * ending "_compress.png", then points that entry's filepath at the copy.
	 */
	private void compressImage() {
		if (uploadList != null && uploadList.size() > 0) {
			String cachepath = SystemUtil.getImageCachePath(context).getAbsolutePath();
			// A trailing slash is added so appending the file name forms a valid path.
			if (!cachepath.endsWith("/")) {
				cachepath += "/";
			}
			for (int i = 0; i < uploadList.size(); i++) {
				String newfileName = String.valueOf(CFileUtil.getRandNum()) + "_compress.png";
				newfileName = cachepath + newfileName;
				ImageUtil.compressImageFromFile(uploadList.get(i).filepath, newfileName);
				uploadList.get(i).filepath = newfileName;
				Log.v("ceshi", "yasuo--->" + newfileName);
			}
		}

	}

	@Override
	public void onDestroy() {
		// 清除已选图片缓存
		CAPP.clearUploadList();
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
		Msg.hideDialog();
	}

	private LocationClient mLocClient;

	private boolean ispublish = false;

	private final String DELETE_BTN_TAG = "DELETE_BTN";

	/**
	 * 保存要发送的文章
	 * 
	 * @param article
	 */
	public boolean saveArticle(Article article) {
		// Saving is refused with a toast only when title, content and attachments are all empty;
		// any one of them is enough to store the draft through ArticleAdo.
		boolean save = true;
		if (TextUtils.isEmpty(article.topicBean.title) && TextUtils.isEmpty(article.topicBean.content)
				&& article.adjunctMap.size() == 0) {
			// 没有内容
			ToastUtil.showToast(this, R.string.len_content_no);
			save = false;
		} else {
			LogUtil.writeLog("PublishAct  开始保存帖子" + article.topicBean.title);
			System.out.println("PublishAct开始保存帖子" + article.topicBean.content);
			new ArticleAdo(this).saveDraft(article);
		}
		return save;
	}

	/**
	 * 验证文字长度
	 * 
	 * @param title
	 * @param content
	 * @return
	 */
	public boolean validateLength(String title, String content) {
		// The title must be 3 to 30 chars and the content 9 to 4000, and only the first failing
		// check shows a toast. For example, a 31-char title gives len_title_30 and false.
		boolean valid = true;
		if (title.length() < 3) {
			valid = false;
			// 标题长度
			ToastUtil.showToast(this, R.string.len_title_3);
		} else if (title.length() > 30) {
			valid = false;
			// 标题长度
			ToastUtil.showToast(this, R.string.len_title_30);
		} else if (content.length() < 9) {
			valid = false;
			ToastUtil.showToast(this, R.string.len_content_9);
		} else if (content.length() > 4000) {
			valid = false;
			ToastUtil.showToast(this, R.string.len_content_4k);
		}

		return valid;
	}

	// 表情相关

	public void initFaces() {
		// Face names are added in array order with DELETE_BTN_TAG last, so face cells keep their
		// array index as grid position and the delete cell comes after them.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < Expressions.expressionAssetsImgs.length; i++) {
			list.add(Expressions.expressionAssetsImgs[i]);
		}
		list.add(DELETE_BTN_TAG);
		ExpressionAdapter adp = new ExpressionAdapter(act, list);
		publish_face_gridview.setAdapter(adp);
		// A transparent selector keeps tapped faces from being highlighted.
		publish_face_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void keyPressed(int keyCode) {
		try {
			if (publish_description_details_id != null) {
				// A synthetic key-down is sent to the description, so KEYCODE_DEL deletes at the
				// cursor as the keyboard's delete key would.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
				publish_description_details_id.onKeyDown(keyCode, event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动发送程序
	 */
	public void start(Article article) {
		System.out.println("PublishActstart send......");

		// 把要发送的文章加入到SendingActivity list里面
		SendingActivity.addArticle2List(article);

		article.setArticleState(1);// 更改当前article状态
		SendService.queue.offer(article);
		Intent serviceIntent = new Intent(this, SendService.class);
		startService(serviceIntent);
		SystemUtil.hideInputMethod(this);
		finish();
	}
}
