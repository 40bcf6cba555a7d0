/*
 * Shows one market or forum post loaded by its topic id: price and contact details, a location
 * map, body content, attached pictures and the reply list, plus a bottom bar for writing replies
 * with text, emoticons, voice, photos or files. Startup runs onCreate, then initView, initEvent
 * and initData; initData calls read, whose DetailLoadOver listener unhides the page and fills it
 * through showTopicContent. A picked photo, file or voice clip goes through uploadRes into the
 * shared SendRelyHelp, and the send button then posts it through that helper instead of the plain
 * text path. Other screens report back through onActivityResult request codes, and the local reply
 * counters are kept in step as replies arrive.
 */
package com.solrano.fleamarket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrano.common.user.UserBean;
import com.solrano.common.utils.CFileUtil;
import com.solrano.fleamarket.adapter.DetailExlistAdapter;
import com.solrano.fleamarket.adapter.ExpressionAdapter;
import com.solrano.fleamarket.adapter.ReplyAdapter;
import com.solrano.fleamarket.adapter.ReplyAdapter.ReferenceReply;
import com.solrano.fleamarket.adapter.ReplyAdapter.ReplyUserNick;
import com.solrano.fleamarket.bean.TopicAttachsInfo;
import com.solrano.fleamarket.task.AddFavTask;
import com.solrano.fleamarket.task.AddFavTask.AddFavListener;
import com.solrano.fleamarket.task.AsyncImageLoader;
import com.solrano.fleamarket.task.PostReplyTask;
import com.solrano.fleamarket.task.TopicReplyTask;
import com.solrano.fleamarket.task.TopicReplyTask.TopicReplyLoadOver;
import com.solrano.fleamarket.task.TradeDetailTask;
import com.solrano.fleamarket.task.TradeDetailTask.TradeDetailLoadOver;
import com.solrano.fleamarket.util.BaseReply;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.view.CommonDialog;
import com.solrano.fleamarket.util.DetailHelper;
import com.solrano.fleamarket.util.Expressions;
import com.solrano.fleamarket.util.FMHelper;
import com.solrano.fleamarket.util.SolranoMessageRecorder;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SendRelyHelp;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarket.view.ReplyListView;
import com.solrano.fleamarketfs.R;
import com.solrano.lexungallery.activity.PhotoDetilActivity;
import com.solrano.lexungallery.entity.infoBean;
import com.solrano.lexunlottery.task.LotteryCountTask;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sendtopic.PhotoListAct;
import com.solrano.sendtopic.SelResActivity;
import com.solrano.sendtopic.file.FileCategoryHelper;
import com.solrano.sendtopic.file.FileCategoryHelper.FileCategory;
import com.solrano.sendtopic.util.Util;
import com.solrano.share.ShareHelper;
import com.solrano.share.bean.ShareBean;
import com.solrano.sjgslib.bean.ForumBean;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.sjgslib.bean.RlyBean;
import com.solrano.sjgslib.bean.RlyFloorBean;
import com.solrano.sjgslib.bean.SclubExBean;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.bean.TopicExBean;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sjgslib.pagebean.TopicDetailPageBean;
import com.solrano.sjgslib.pagebean.TopicRlyListPageBean;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The topic fields (topic, sclubex, content, exlist) stay null until the detail load finishes, so
 * handlers that read them, such as sharing and the favourite item, check for null first.
 */
public class TradeDetailAct extends BaseActivity {
	private TextView fled_market_title_id;
	private TextView goods_shown_price_bg;// 金额
	private ImageView flea_market_details_use_head;// 头像
	private ImageView flea_market_details_duanwei_image;
	private TextView flea_market_details_use_nick;// 用户名称
	private TextView flea_market_goods_published;// 发布时间
	private TextView goods_detailed_description;// 商品详情
	private TextView tv_qq;

	/**
	 * Loads only the static map image; avatars and content images go through CIM and DetailHelper
	 * with the shared pool.
	 */
	private AsyncImageLoader asyncImageLoader;
	private TextView goods_deteiedl_tel_mumber;// 电话
	private ImageView goods_deteiedl_location_map;// 地图
	private TextView goods_deteiedl_location_text;// 地址
	private TextView goods_message_all_number;// 全部留言
	/**
	 * Request codes for the camera, the in-app photo picker and the file picker; onActivityResult
	 * switches on them, and they must not clash with the literal codes 100, 101, 103 and 104 it
	 * also handles.
	 */
	public static final int OPERATE_WAY_CAMERA = 11;
	public static final int OPERATE_WAY_PHOTO = 12;
	public static final int OPERATE_WAY_RES = 13;
	/**
	 * A fixed pool of five threads created in initView, shared by image loading, content views,
	 * the reply adapter and SendRelyHelp, and stopped in onDestroy.
	 */
	private ExecutorService pool;
	/**
	 * Comes from the launching intent's "topicid" extra and is 0 when that extra is missing.
	 */
	public int topicid;
	/**
	 * Sentinel appended as the last cell of the emoticon grid; a tap on it deletes a character
	 * instead of inserting an emoticon.
	 */
	private final String DELETE_BTN_TAG = "DELETE_BTN";
	private LinearLayout goods_detail_layout_message;
	private Button goods_detail_send;
	private View goods_detail_message_empty;
	private View mainlayout;
	private View goods_message_all_number_line;
	private Bitmap baidumap;
	/**
	 * Built once on first use in initPopup and reused; its click handlers are rebound on every
	 * open.
	 */
	private PopupWindow popup;
	private View phone_act_head_imbtn_more_id;
	private View phone_ace_more_menu_one, phone_ace_more_menu_two, phone_ace_more_menu_third, phone_ace_more_menu_share;
	private View phone_ace_more_menu_share_line_one, phone_ace_more_menu_share_line;
	/** 事件标识 **/
	private ImageView phone_ace_img_collect_note_id;
	private TextView phone_ace_text_reverse_order_id;
	private ImageView phone_ace_img_reverse_order_id;

	private LinearLayout ace_detail_layout;
	private Resources resources;
	private Button tv_to_tiezi;
	private EditText ace_endit_comment_content_id;
	private ReplyListView goods_detail_message_list;
	public LinearLayout reply_more_ll;
	private LinearLayout reply_more_face;
	private LinearLayout reply_more_gallery;
	private LinearLayout reply_more_camera;
	private LinearLayout reply_more_appendix;
	private Button goods_dstail_look_more;
	public GridView phone_ace_gv_endit_pic_id;
	private View community_detail_comment_total_layout;
	private Intent cintent;
	// 1:键盘 2:表情
	public int faceOrKeyboad = 1;
	/**
	 * photoSavePath is the file the camera writes to, and after a gallery lookup it becomes the
	 * chosen image path; it is saved and restored across recreation.
	 */
	public String photoSavePath = null, fileName = null;
	private final boolean crop = false;
	private TextView detail_share;
	private LinearLayout detail_pic_layout;
	private HorizontalScrollView detail_pic_scroll;
	private ImageButton phone_ace_imgbt_reply_voice;
	private ImageButton phone_ace_imgbt_reply_more;

	/**
	 * True while the hold-to-talk button replaces the text field; updateRecordView reads it to
	 * swap the two views.
	 */
	private boolean isShowReord = false;
	public LinearLayout reply_record_layout;

	/**
	 * Only read in the touch handler's ACTION_DOWN branch; nothing in this file sets it to true.
	 */
	boolean isRecording = false;
	private Dialog mDialog = null;
	/**
	 * Decides at release whether the clip is uploaded or deleted: set on press, updated by each
	 * move, cleared on cancel and by the too-short and empty-file checks.
	 */
	boolean isSend = false;
	/**
	 * Recording limits in milliseconds: clips under one second are rejected, and recording is
	 * ended automatically after sixty seconds.
	 */
	public static final long MinRecordTime = 1000;
	public static final long MaxRecordTime = 60000;

	private View mInputView;

	private Button mRecordView = null;

	/**
	 * At most one timer exists, because startTimer always stops the previous one first.
	 */
	private Timer mTimer = null;
	List<PartContentBean> content;
	List<TopicExBean> exlist;
	TopicBean topic;
	SclubExBean sclubex;
	/**
	 * Earlier replies placed in front of the next posted reply to form its floor; both sendReply
	 * methods consume it and reset it to null.
	 */
	public List<RlyBean> floorList;
	private int rlyCount = 0;

	/**
	 * When true, the next reply page drops its first defShowRlys % defPageSize rows; it is cleared
	 * after every page result.
	 */
	private boolean replyFlag = false;

	/**
	 * Created on the main thread, so posted runnables run after the current layout pass.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Holds the pending attachment and does the attachment upload and send; it is built last
	 * because it needs the pool created in initView.
	 */
	private SendRelyHelp sendRelyHelp;

	/**
	 * photoSavePath is built as the image cache folder plus a random ".png" name, with a slash
	 * added when the folder path lacks one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flea_market_item_details);
		resources = getResources();
		this.photoSavePath = SystemUtil.getImageCachePath(context).getAbsolutePath();
		fileName = CFileUtil.getRandNum() + ".png";

		if (!this.photoSavePath.endsWith("/")) {
			this.photoSavePath = this.photoSavePath + "/";
		}

		this.photoSavePath = this.photoSavePath + fileName;
		// A saved path wins over the new random one, so a camera result delivered after the
		// activity was recreated is read from the file the camera was told to write.
		if (savedInstanceState != null && savedInstanceState.getString("photoSavePath") != null) {
			this.photoSavePath = savedInstanceState.getString("photoSavePath");
		}
		// backkeyExit is a flag of the base class.
		backkeyExit = false;
		// The order matters: views must exist before initEvent binds listeners, and initData
		// starts the network read that fills them.
		asyncImageLoader = new AsyncImageLoader(true);
		initView();
		initEvent();
		initData();
		sendRelyHelp = new SendRelyHelp(this, pool);
	}

	/**
	 * Views are looked up here, and the main content and reply bar stay hidden until
	 * DetailLoadOver shows them after a successful load.
	 */
	@Override
	protected void initView() {
		super.initView();
		cintent = getIntent();
		if (cintent != null) {
			topicid = cintent.getIntExtra("topicid", 0);
		}
		System.out.println("Topicid:" + topicid);
		ace_detail_layout = (LinearLayout) findViewById(R.id.ace_detail_layout);
		fled_market_title_id = (TextView) findViewById(R.id.fled_market_title_id);
		goods_shown_price_bg = (TextView) findViewById(R.id.goods_shown_price_bg);
		flea_market_details_use_head = (ImageView) findViewById(R.id.flea_market_details_use_head);
		flea_market_details_use_nick = (TextView) findViewById(R.id.flea_market_details_use_nick);
		flea_market_goods_published = (TextView) findViewById(R.id.flea_market_goods_published);
		goods_detailed_description = (TextView) findViewById(R.id.goods_detailed_description);
		goods_deteiedl_tel_mumber = (TextView) findViewById(R.id.goods_deteiedl_tel_mumber);
		goods_deteiedl_location_map = (ImageView) findViewById(R.id.goods_deteiedl_location_map);
		goods_deteiedl_location_text = (TextView) findViewById(R.id.goods_deteiedl_location_text);
		goods_message_all_number = (TextView) findViewById(R.id.goods_message_all_number);
		goods_detail_message_list = (ReplyListView) findViewById(R.id.goods_detail_message_list);
		goods_dstail_look_more = (Button) findViewById(R.id.goods_dstail_look_more);
		goods_detail_layout_message = (LinearLayout) findViewById(R.id.message_send_process);
		flea_market_details_duanwei_image = (ImageView) findViewById(R.id.flea_market_details_duanwei_image);
		ace_endit_comment_content_id = (EditText) findViewById(R.id.message_mbedded_text_editor);
		phone_ace_gv_endit_pic_id = (GridView) findViewById(R.id.phone_ace_gv_endit_pic_id);
		phone_ace_imgbt_reply_voice = (ImageButton) findViewById(R.id.phone_ace_imgbt_reply_voice);
		phone_ace_imgbt_reply_more = (ImageButton) findViewById(R.id.phone_ace_imgbt_reply_more);
		mInputView = (View) findViewById(com.solrano.msglib.R.id.message_input_view_id);
		mRecordView = (Button) findViewById(com.solrano.msglib.R.id.message_record_press_id);
		// The result of this lookup is not stored.
		findViewById(R.id.id_layout_record);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_to_tiezi = (Button) findViewById(R.id.tv_to_tiezi);
		reply_more_ll = (LinearLayout) findViewById(R.id.reply_more_ll);
		reply_more_face = (LinearLayout) findViewById(R.id.reply_more_face);
		reply_more_gallery = (LinearLayout) findViewById(R.id.reply_more_gallery);
		reply_more_camera = (LinearLayout) findViewById(R.id.reply_more_camera);
		reply_more_appendix = (LinearLayout) findViewById(R.id.reply_more_appendix);
		goods_detail_send = (Button) findViewById(R.id.goods_detail_send);
		mainlayout = findViewById(R.id.ace_detail);
		// Hidden until a detail load succeeds, so an error or the progress dialog is shown over an
		// empty page rather than half-filled views.
		mainlayout.setVisibility(View.GONE);
		goods_detail_layout_message.setVisibility(View.GONE);
		goods_detail_message_empty = findViewById(R.id.goods_detail_message_empty);
		goods_message_all_number_line = (View) findViewById(R.id.goods_message_all_number_line);// 虚线
		phone_act_head_imbtn_more_id = (View) findViewById(R.id.phone_act_head_imbtn_more_id);
		phone_act_head_imbtn_more_id.setVisibility(View.VISIBLE);
		detail_share = (TextView) findViewById(R.id.detail_share);
		detail_pic_scroll = (HorizontalScrollView) findViewById(R.id.detail_pic_scroll);
		detail_pic_layout = (LinearLayout) findViewById(R.id.detail_pic_layout);
		// Uses the same id as goods_detail_message_list, so scrollToCommentTop measures the reply
		// list itself.
		community_detail_comment_total_layout = findViewById(R.id.goods_detail_message_list);
		pool = Executors.newFixedThreadPool(5);
	}

	/**
	 * Runs one delayed task after MaxRecordTime; the task cancels the timer before sending, so the
	 * sixty second period never produces a second send.
	 */
	public void startTimer() {
		stopTimer();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Timer tasks run on a background thread, so the stop and the UI work are moved to
				// the main thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						stopTimer();
						sendRecordMessage(MaxRecordTime);
					}
				});
			}
		}, MaxRecordTime, (int) MaxRecordTime);
	}

	/**
	 * Safe to call repeatedly; it clears mTimer so a later startTimer begins fresh.
	 */
	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Ends a hold-to-talk recording: restores the button look, stops the recorder, closes the
	 * recording dialog, then either uploads the clip as a reply attachment or deletes it.
	 */
	public void sendRecordMessage(long timeSec) {
		mRecordView.setBackgroundResource(com.solrano.msglib.R.drawable.message_normal_btn_drawable);
		mRecordView.setTextColor(context.getResources().getColorStateList(
				com.solrano.msglib.R.color.message_username_color));

		SolranoMessageRecorder.getInstance(context).stopRecord();

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}

		// A clip shorter than MinRecordTime (for example 700 ms against 1000 ms) shows a toast and
		// turns isSend off, so the file is deleted below.
		if (SolranoMessageRecorder.getInstance(context).getRecorderTime() < MinRecordTime) {
			Toast toast = Toast.makeText(context, context.getString(R.string.message_record_too_short_label),
					Toast.LENGTH_SHORT);
			toast.show();
			isSend = false;
		}

		int recodeSize = (int) SolranoMessageRecorder.getInstance(context).getRecorderSize();
		// A zero byte file means nothing was captured; it is treated like a too-short clip.
		if (recodeSize == 0) {
			Toast toast = Toast.makeText(context, context.getString(R.string.message_record_failure_label),
					Toast.LENGTH_SHORT);
			toast.show();
			isSend = false;
		}

		// isSend is cleared before sending so a second release event cannot send the same clip
		// again.
		if (isSend) {
			isSend = false;
			// timeSec is 0 from a finger release and MaxRecordTime from the timer; both paths
			// attach the file with uploadRes, send it through the helper, then reset the recorder.
			if (timeSec == 0) {
				uploadRes(SolranoMessageRecorder.getInstance(context).getLocalPath());
				Log.i("cj", SolranoMessageRecorder.getInstance(context).getLocalPath());
				sendRelyHelp.sendReply(1);
				SolranoMessageRecorder.getInstance(context).reset();
			} else {
				Log.i("cj", SolranoMessageRecorder.getInstance(context).getLocalPath());
				uploadRes(SolranoMessageRecorder.getInstance(context).getLocalPath());
				sendRelyHelp.sendReply(1);
				SolranoMessageRecorder.getInstance(context).reset();
			}
		} else {
			SolranoMessageRecorder.getInstance(context).delete();
		}
	}

	/**
	 * The grid list holds the emoticon asset names in order plus the delete sentinel last, so a
	 * grid position below the sentinel is also the emoticon index.
	 */
	public void initFaces() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < Expressions.expressionAssetsImgs.length; i++) {
			list.add(Expressions.expressionAssetsImgs[i]);
		}
		list.add(DELETE_BTN_TAG);// 删除按钮
		ExpressionAdapter adp = new ExpressionAdapter(act, list);
		phone_ace_gv_endit_pic_id.setAdapter(adp);
		// A transparent selector removes the default highlight drawn behind tapped emoticons.
		phone_ace_gv_endit_pic_id.setSelector(new ColorDrawable(0));
	}

	/**
	 * Wires the reply bar, the emoticon grid, voice recording, the attachment panel and the header
	 * menu.
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
		goods_dstail_look_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text is compared because for a post with no replies it reads "暂无评论"
				// instead of the look-more string, and then it must not open the reply screen.
				if (rlyCount > defShowRlys
						&& goods_dstail_look_more.getText().toString()
								.equals(getString(R.string.goods_dstail_brt_look_more))) {
					loadComments(false);
				}
			}
		});
		// The error view's retry runs the same read as the first load.
		setClickErrorLayoutListener(new ClickErrorLayout() {
			@Override
			public void onClick() {
				read();
			}
		});
		phone_act_head_imbtn_more_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// initPopup must run before showAsDropDown because popup is created lazily there.
				initPopup();
				popup.showAsDropDown(v);
			}
		});
		detail_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareContext();
			}
		});
		goods_detail_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String sendMsg = ace_endit_comment_content_id.getText().toString();
					// An attachment alone is never sent with an empty field, because uploadRes
					// puts a placeholder label into it.
					if (TextUtils.isEmpty(sendMsg)) {
						Msg.show(act, "请输入回复内容");
					} else {
						SystemUtil.hideInputMethod(act);
						// Sending closes the emoticon grid and restores the face icon so the bar
						// returns to keyboard mode.
						if (faceOrKeyboad == 2) {
							phone_ace_imgbt_reply_more.setImageResource(R.drawable.click_ico_comment_face);
							phone_ace_gv_endit_pic_id.setVisibility(View.GONE);
							faceOrKeyboad = 1;
						}
						// A pending attachment (photo, file or voice) is sent by the helper;
						// otherwise the text becomes a top-level reply with refid 0.
						if (sendRelyHelp.uploadFileBean != null) {
							sendRelyHelp.sendReply(1);
						} else {
							sendReply(sendMsg, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		ace_endit_comment_content_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text field leaves emoticon mode so the grid does not stay open under
				// the keyboard.
				if (faceOrKeyboad == 2) {
					faceOrKeyboad = 1;
					phone_ace_imgbt_reply_more.setImageResource(R.drawable.click_ico_comment_face);
					phone_ace_gv_endit_pic_id.setVisibility(View.GONE);
				}
			}
		});
		// 表情点击
		phone_ace_gv_endit_pic_id.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					if (parent != null) {
						if (parent.getAdapter() != null) {
							String key = ((ExpressionAdapter) parent.getAdapter()).getItem(position);
							// The delete cell sends a DEL key to the field instead of inserting
							// anything.
							if (DELETE_BTN_TAG.equals(key)) {
								keyPressed(KeyEvent.KEYCODE_DEL);
								return;
							} else {
								if (ace_endit_comment_content_id != null) {
									String text = ace_endit_comment_content_id.getText().toString();
									// The emoticon's key length is reserved against the 256
									// character limit: with a six character key, any text of 250
									// or more characters is refused.
									int length = 256 - key.length();
									if (text != null) {
										if (text.length() >= length) {
											Msg.show(act, "很抱歉，您的输入超过了最大字数256");
											return;
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The span is built from the grid position, which matches the key because
					// initFaces keeps the asset order; an error in the length check above does not
					// stop insertion.
					SpannableString spannableString = Expressions.replaceFaceImg(act, position);
					if (ace_endit_comment_content_id != null && spannableString != null) {
						Expressions.insertFaceToEditText(ace_endit_comment_content_id, spannableString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		phone_ace_imgbt_reply_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching back to typing focuses the field and toggles the soft keyboard;
				// switching to recording hides it.
				if (isShowReord) {
					// 显示键盘
					isShowReord = false;
					ace_endit_comment_content_id.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					// 显示录音
					isShowReord = true;
					SystemUtil.hideInputMethod(act);
				}
				updateRecordView();
			}
		});
		// Press starts recording, the sixty second timer and the recording dialog; release sends
		// through sendRecordMessage; cancel forces isSend off so the clip is deleted.
		mRecordView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!isRecording) {
						mRecordView.setBackgroundResource(com.solrano.msglib.R.drawable.messager_ico58_inputbtnlvover);
						mRecordView.setTextColor(act.getResources().getColor(com.solrano.login.R.color.message_white_color));
						SolranoMessageRecorder.getInstance(act).startRecord();
						startTimer();
						mDialog=CommonDialog.showSystemDialog(act);
						isSend=true;
					}
					break;

				case MotionEvent.ACTION_MOVE:
					if (mDialog!=null) {
						// The last move before release decides whether it sends.
						isSend=BaseReply.isSendOnRelease(mDialog, event);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					stopTimer();
					isSend=false;
					sendRecordMessage(0);
					break;
				case MotionEvent.ACTION_UP:
					stopTimer();
					sendRecordMessage(0);
					break;
				}
				// Returning false leaves the button's own touch handling in place.
				return false;
			}
		});
		// Opens the attachment panel and closes the emoticon grid, the keyboard and recording
		// mode, so only one input panel shows at a time.
		phone_ace_imgbt_reply_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reply_more_ll.setVisibility(View.VISIBLE);
				phone_ace_gv_endit_pic_id.setVisibility(View.GONE);
				SystemUtil.hideInputMethod(act);
				if (isShowReord) {
					isShowReord = false;
					updateRecordView();
				}
			}
		});
		reply_more_face.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reply_more_ll.setVisibility(View.GONE);
				phone_ace_gv_endit_pic_id.setVisibility(View.VISIBLE);
				SystemUtil.hideInputMethod(act);
			}
		});
		// The camera writes full size output to photoSavePath through a file Uri; onActivityResult
		// picks it up under OPERATE_WAY_CAMERA.
		reply_more_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					File file = new File(photoSavePath);
					Uri imageUri = Uri.fromFile(file);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, OPERATE_WAY_CAMERA);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		reply_more_gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker returns its choice in the "filePath" extra; the file picker below
				// returns it in "url".
				Intent intent = new Intent(act, PhotoListAct.class);
				intent.putExtra("sel_goal", 10);
				startActivityForResult(intent, OPERATE_WAY_PHOTO);
			}
		});

		reply_more_appendix.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(act, SelResActivity.class);
				intent2.putExtra("sel_goal", 10);
				startActivityForResult(intent2, OPERATE_WAY_RES);
			}
		});
	}

	/**
	 * Swaps the text input and the hold-to-talk button, and shows on the toggle the icon of the
	 * mode it switches to.
	 */
	public void updateRecordView() {
		if (isShowReord) {
			mInputView.setVisibility(View.GONE);
			mRecordView.setVisibility(View.VISIBLE);
			phone_ace_imgbt_reply_voice.setBackgroundDrawable(act.getResources().getDrawable(
					R.drawable.click_ico_comment_keyboard));
		} else {
			mInputView.setVisibility(View.VISIBLE);
			mRecordView.setVisibility(View.GONE);
			phone_ace_imgbt_reply_voice.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.click_btn_voice));
		}
	}

	/** 评论列表 */
	private void loadComments(boolean flag) {
		// Passes the loaded topic and the current floor list as JSON and opens the full reply
		// screen with request code 104; the floors posted there come back through
		// onActivityResult.
		Intent intent = new Intent(this, ReplyActivity.class);
		intent.putExtra("topicid", topic.topicid);
		intent.putExtra("rlylist", new Gson().toJson(rlylist));
		// topic.rlycount is refreshed first so the reply screen shows the count including replies
		// posted on this page.
		topic.rlycount = rlyCount;
		intent.putExtra("topic", new Gson().toJson(topic));
		startActivityForResult(intent, 104);
	}

	/** 发表评论 **/
	public void sendReply(String msg, int refid) {
		// Posts a reply, refid 0 for top-level or a reply id when quoting, then adds it locally at
		// the top of the list without reloading.
		if (TextUtils.isEmpty(msg)) {
			Msg.show(context, "请填写回复内容");
			return;
		}
		LoginHelper loginhelper = initLogin();
		// When not logged in only BaseApplication.useLoginOut is set and nothing is posted.
		if (!loginhelper.isLogin(1)) {
			BaseApplication.useLoginOut = true;
		} else {
			Msg.showdialog(act, "正在发表评论,请稍后...");
			PostReplyTask task = new PostReplyTask(act);
			task.setContext(context).setRefid(0).setTopicid(topicid).setMessage(msg).setRefid(refid);
			task.setListener(new PostReplyTask.PostReplyOver() {
				@Override
				public void onOver(WriteRlyPageBean result) {
					Msg.hideDialog();
					// Success is judged by a positive new reply id; the error check below runs
					// separately, so a result can show both messages.
					if (result != null && result.rlyid > 0) {
						ace_endit_comment_content_id.setText("");
						goods_detail_message_empty.setVisibility(View.GONE);
						Msg.show(context, "回复成功");
						LotteryCountTask.addLotteryCount(SystemUtil.getSid(act), 3, UserBean.userid + "");
						// The local copy is built from the signed-in user's data and the current
						// time so it can be shown at once; its content parts come from
						// Expressions.getBqTextList, which splits emoticon codes from text.
						final RlyBean rlybean = new RlyBean();
						rlybean.rlydate = System.currentTimeMillis();
						rlybean.nick = UserBean.nick;
						rlybean.headimg = UserBean.userface;
						rlybean.topicid = topicid;
						rlybean.rid = result.rlyid;
						rlybean.ip = "203.0.113.7";
						final PartContentBean contentbean = new PartContentBean();
						contentbean.parttype = 1;
						contentbean.msg = msg;
						contentbean.height = 0;
						contentbean.width = 0;
						contentbean.size = 0;
						contentbean.img = "";
						List<PartContentBean> contentlist = Expressions.getBqTextList(msg);
						rlybean.contentlist = contentlist;
						List<RlyBean> floor = new ArrayList<RlyBean>();
						// The floor is the quoted chain followed by the new reply; floorList is
						// cleared so the chain belongs to this reply only.
						if (floorList != null && floorList.size() > 0) {
							for (RlyBean f : floorList) {
								floor.add(f);
							}
						}
						floorList = null;
						floor.add(rlybean);
						final RlyFloorBean floorbean = new RlyFloorBean();
						floorbean.floor = floor;
						// Index 0 puts the new floor first, and both counters grow by one: with 20
						// shown and 35 in total they become 21 and 36.
						rlyAdapter.add(floorbean, 0);
						defShowRlys++;
						rlyCount++;
						goods_message_all_number_line.setVisibility(View.VISIBLE);
						goods_message_all_number.setVisibility(View.VISIBLE);
						goods_message_all_number.setText("全部留言(" + rlyCount + ")");
						rlyAdapter.setRlyCount(rlyCount);
						// Setting the adapter again redraws the list with the new floor.
						goods_detail_message_list.setAdapter(rlyAdapter);
					}
					if (result != null && result.errortype > 0) {
						Msg.show(context, result.msg);
					}
				}
			});
			// The task only runs for a positive user id.
			if (loginhelper.getUserid() > 0) {
				task.exec();
			}
		}
	}

	/** 发表评论 **/
	public void sendReply(String msg, int refid, int type) {
		// Same posting and local insertion as sendReply(String, int), without the empty text
		// check; type is not read.
		LoginHelper loginhelper = initLogin();
		if (!loginhelper.isLogin(1)) {
			BaseApplication.useLoginOut = true;
		} else {
			Msg.showdialog(act, "正在发表评论,请稍后...");
			PostReplyTask task = new PostReplyTask(act);
			task.setContext(context).setRefid(0).setTopicid(topicid).setMessage(msg).setRefid(refid);
			task.setListener(new PostReplyTask.PostReplyOver() {
				@Override
				public void onOver(WriteRlyPageBean result) {
					Msg.hideDialog();
					if (result != null && result.rlyid > 0) {
						ace_endit_comment_content_id.setText("");
						goods_detail_message_empty.setVisibility(View.GONE);
						Msg.show(context, "回复成功");
						LotteryCountTask.addLotteryCount(SystemUtil.getSid(act), 3, UserBean.userid + "");
						final RlyBean rlybean = new RlyBean();
						rlybean.rlydate = System.currentTimeMillis();
						rlybean.nick = UserBean.nick;
						rlybean.headimg = UserBean.userface;
						rlybean.topicid = topicid;
						rlybean.rid = result.rlyid;
						rlybean.ip = "203.0.113.7";
						final PartContentBean contentbean = new PartContentBean();
						contentbean.parttype = 1;
						contentbean.msg = msg;
						contentbean.height = 0;
						contentbean.width = 0;
						contentbean.size = 0;
						contentbean.img = "";
						List<PartContentBean> contentlist = Expressions.getBqTextList(msg);
						rlybean.contentlist = contentlist;
						List<RlyBean> floor = new ArrayList<RlyBean>();
						if (floorList != null && floorList.size() > 0) {
							for (RlyBean f : floorList) {
								floor.add(f);
							}
						}
						floorList = null;
						floor.add(rlybean);
						final RlyFloorBean floorbean = new RlyFloorBean();
						floorbean.floor = floor;
						rlyAdapter.add(floorbean, 0);
						defShowRlys++;
						rlyCount++;
						goods_message_all_number_line.setVisibility(View.VISIBLE);
						goods_message_all_number.setVisibility(View.VISIBLE);
						goods_message_all_number.setText("全部留言(" + rlyCount + ")");
						rlyAdapter.setRlyCount(rlyCount);
						goods_detail_message_list.setAdapter(rlyAdapter);
					}
					if (result != null && result.errortype > 0) {
						Msg.show(context, result.msg);
					}
				}
			});
			if (loginhelper.getUserid() > 0) {
				task.exec();
			}
		}
	}

	/**
	 * Posted to the handler so the heights are measured after layout. Example: detail height 2000,
	 * list height 800 and header height 50 give 2000 - 800 - 100 = 1100, so the page scrolls to y
	 * 1100; a zero or negative result leaves the scroll position alone.
	 */
	public void scrollToCommentTop() {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					int off = ace_detail_layout.getMeasuredHeight()
							- community_detail_comment_total_layout.getMeasuredHeight()
							- goods_message_all_number.getMeasuredHeight() * 2;
					if (off > 0) {
						mainlayout.scrollTo(0, off);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		initFaces();
		read();
	}

	/**
	 * Without a network the error view is shown and no request is made; otherwise the progress
	 * dialog stays until DetailLoadOver hides it.
	 */
	private void read() {
		if (!SystemUtil.isNetworkAvilable(context)) {
			try {
				showError(R.string.public_text_no_network);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		hideError();
		try {
			Msg.showdialog(act, "正在读取数据...");
		} catch (Exception e) {
			e.printStackTrace();
		}
		TradeDetailTask task = new TradeDetailTask(act);
		task.setContext(context).setTopicid(topicid).setListener(detailLoadover).exec();
	}

	/**
	 * Fills the page from one detail result: trade extras first, then the post header, forum link,
	 * body, attachment strip and reply list.
	 */
	private void showTopicContent(TopicDetailPageBean info) {
		sclubex = info.sclubex;

		if (sclubex != null) {
			// A non-zero price is shown with the yuan sign; only when the price is 0 is a
			// non-empty salary shown, and with neither the field keeps its layout text.
			if (sclubex.price != 0) {
				goods_shown_price_bg.setText("￥" + sclubex.price);
			} else if (!TextUtils.isEmpty(sclubex.salary)) {
				goods_shown_price_bg.setText("薪水:" + sclubex.salary);
			}

			goods_deteiedl_tel_mumber.setText(sclubex.phone);

			final String phone = sclubex.phone;
			final String qq = sclubex.qq;
			if (TextUtils.isEmpty(qq)) {
				tv_qq.setVisibility(View.GONE);
			} else {
				tv_qq.setVisibility(View.VISIBLE);
				tv_qq.setText(qq);
			}
			// An empty phone hides the number; a non-empty one dials it when tapped.
			if (TextUtils.isEmpty(phone)) {
				goods_deteiedl_tel_mumber.setVisibility(View.GONE);
			} else {
				goods_deteiedl_tel_mumber.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SystemUtil.callNumber(context, phone);
					}
				});
			}
			// createBaiduMap hides the map block itself when the address or coordinates are
			// missing.
			createBaiduMap(sclubex.addr, sclubex.lng, sclubex.lat);
		} else {
			// Passing an empty address makes createBaiduMap hide the map block.
			createBaiduMap("", 0, 0);
			goods_shown_price_bg.setVisibility(View.GONE);
			goods_deteiedl_tel_mumber.setVisibility(View.GONE);
			findViewById(R.id.goods_phone_lines).setVisibility(View.GONE);
		}

		topic = info.topic;
		// The header is only filled for a positive topic id.
		if (topic != null && topic.topicid > 0) {
			setRank(topic.rank);
			Drawable drawable = null;
			final boolean huati;
			// Categories 25 to 28, 37 and 38 get a tag icon to the left of the title; 21 and any
			// unknown category take the text prefix path below, and 21 also hides the QQ field.
			switch (info.topic.cid) {
			case 25:
				drawable = resources.getDrawable(R.drawable.ico_tag_gou_img);
				huati = false;
				break;
			case 26:
				drawable = resources.getDrawable(R.drawable.ico_tag_shou_img);
				huati = false;
				break;
			case 27:
				drawable = resources.getDrawable(R.drawable.ico_tag_huan_img);
				huati = false;
				break;
			case 28:
				drawable = resources.getDrawable(R.drawable.ico_tag_jianzheng_img);
				huati = false;
				break;
			case 21:// 话题
				tv_qq.setVisibility(View.GONE);
				huati = true;
				break;
			case 37:// 求职
				drawable = resources.getDrawable(R.drawable.ico_tag_qiuzhi_img);
				huati = false;
				break;
			case 38:// 招聘
				drawable = resources.getDrawable(R.drawable.ico_tag_zhaopin_img);
				huati = false;
				break;
			default:
				huati = true;
				break;
			}
			if (huati) {
				// The prefix is the category name from FMHelper.tradeType in brackets and colour,
				// then the title is appended as plain text.
				fled_market_title_id.setText(Html.fromHtml("<font color='#1cc6dd'>["
						+ FMHelper.tradeType(topic.cid) + "]</font>"));
				fled_market_title_id.setCompoundDrawables(null, null, null, null);
				fled_market_title_id.append(topic.title);
				// Clearing the paint flags removes flags such as anti-aliasing or underline from
				// the title's paint.
				fled_market_title_id.getPaint().setFlags(0);
			} else if (null != drawable) {
				// Compound drawables need bounds before drawing; the intrinsic size keeps the icon
				// unscaled.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				fled_market_title_id.setCompoundDrawables(drawable, null, null, null);// 设置左图标
				fled_market_title_id.setText(topic.title);
			}

			flea_market_details_use_nick.setText(topic.nick);
			// credate is divided by 1000 before conversion, so it is treated as milliseconds and
			// passed on as seconds.
			flea_market_goods_published.setText(SystemUtil.getInterval(SystemUtil.TimeStamp2Date(topic.credate / 1000)));
			final String headimg = topic.headimg;
			CIM.from(context).displayImage(context, flea_market_details_use_head, headimg,
					R.drawable.picture_default_small_img, pool, 0, null);
			goods_message_all_number.setVisibility(View.VISIBLE);
			goods_message_all_number_line.setVisibility(View.VISIBLE);
			rlyCount = topic.rlycount;
			if (rlyCount > 0) {
				goods_message_all_number.setText("全部留言(" + topic.rlycount + ")");
				goods_dstail_look_more.setText(R.string.goods_dstail_brt_look_more);
			} else {
				TextView tt = (TextView) goods_detail_message_empty.findViewById(R.id.flea_text_empty_text_id);
				tt.setText("暂时没有留言");
				goods_detail_message_empty.setVisibility(View.VISIBLE);
				goods_message_all_number.setText("全部留言(0)");
				goods_dstail_look_more.setText("暂无评论");
			}
			// With 20 or fewer replies everything fits inline, so look-more is hidden; for example
			// 15 replies against defShowRlys 20 hides it.
			if (rlyCount <= defShowRlys) {
				goods_dstail_look_more.setVisibility(View.GONE);
			}

			flea_market_details_use_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping your own avatar does nothing; another user's opens their profile
					// with id, nick and avatar.
					if (topic.userid != UserBean.userid) {
						Intent intent = new Intent(context, MyselfOtherAct.class);
						intent.putExtra("userid", topic.userid);
						intent.putExtra("nick", topic.nick);
						intent.putExtra("avatar", topic.headimg);
						intent.putExtra("ismyself", false);
						startActivity(intent);
					}
				}
			});
		}

		final ForumBean forumbean = info.forum;
		if (null != forumbean) {
			final String forumname = forumbean.forumname;
			final int forumid = forumbean.forumid;
			// The forum name and its click are set separately: a name with a non-positive forum id
			// shows but does not navigate.
			if (null != tv_to_tiezi && null != forumname) {
				tv_to_tiezi.setText(forumname);
			}
			if (null != tv_to_tiezi && forumid > 0) {
				tv_to_tiezi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, TradelistAct.class);
						intent.putExtra("forumid", forumid);
						startActivity(intent);
					}
				});
			}
		}

		content = info.topiccontent;
		// The body needs both the topic, for its title, and the content parts; DetailHelper builds
		// the views into detail_content.
		if (topic != null && content != null) {
			final LinearLayout detail_content = (LinearLayout) findViewById(R.id.detail_content);
			DetailHelper.createContentView(pool, context, topic.title, content, detail_content, 0, null,
					info.topicexlist);
		}
		if (topic != null) {
			setCanMange(info.canmanage, topic.userid);
		}

		exlist = info.topicexlist;
		// TopicAttachsInfo filters the attachment list before it is shown; only the filtered list
		// feeds the strip and the viewer.
		final TopicAttachsInfo attachs = new TopicAttachsInfo(true);
		attachs.setList(exlist);
		attachs.filter();
		if (attachs.getList() != null && attachs.getList().size() > 0) {
			DetailExlistAdapter adapter = new DetailExlistAdapter(context, pool);
			adapter.setList(attachs.getList());

			for (int i = 0; i < attachs.getList().size(); i++) {
				final int index = i;
				// Each row view is built once from the adapter with no parent, then added to the
				// horizontal strip directly instead of through a list view.
				View imageview = adapter.getView(i, null, null);
				imageview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// The viewer gets the whole filtered list plus the tapped index, so it
						// opens on that picture and can page through the rest.
						List<infoBean> piclist = new ArrayList<infoBean>();
						for (TopicExBean ex : attachs.getList()) {
							infoBean mo = new infoBean(ex.filesize, ex.actpath, ex.title);
							Log.v(HXY, "大图浏览:" + ex.actpath);
							piclist.add(mo);

						}
						Intent intent = new Intent(context, PhotoDetilActivity.class);
						Bundle bd = new Bundle();
						bd.putSerializable("RESULT_LIST", (Serializable) piclist);
						bd.putInt("POSITION", index);
						intent.putExtras(bd);
						Log.v("HXY", "浏览图集,图片数量:" + attachs.getList().size());
						startActivity(intent);
					}

				});
				detail_pic_layout.addView(imageview);
			}

			detail_pic_scroll.setVisibility(View.VISIBLE);
			detail_pic_layout.setVisibility(View.VISIBLE);
		}
		// A fresh adapter replaces the old one, and a null list becomes empty so later add calls
		// at index 0 work.
		rlylist = info.rlylist;
		rlyAdapter = new ReplyAdapter(context, goods_detail_message_list, pool, this);
		rlyAdapter.setRefReplyListener(refReply);
		rlyAdapter.setUserNickListener(replyusernick);
		if (rlylist == null) {
			rlylist = new ArrayList<RlyFloorBean>();
		}
		rlyAdapter.setRlyCount(rlyCount);
		rlyAdapter.setList(rlylist);
		goods_detail_message_list.setAdapter(rlyAdapter);
	}

	// 头像昵称点击事件
	private final ReplyUserNick replyusernick = new ReplyUserNick() {
		// Opens another user's profile from a reply's avatar or nick; your own does nothing.
		@Override
		public void onClick(int userid, String nick, String avatar) {
			if (userid != UserBean.userid) {
				Intent intent = new Intent(context, MyselfOtherAct.class);
				intent.putExtra("userid", userid);
				intent.putExtra("nick", nick);
				intent.putExtra("avatar", avatar);
				intent.putExtra("ismyself", false);
				startActivity(intent);
			}
		}
	};

	/** 回复事件 */
	private final ReferenceReply refReply = new ReferenceReply() {
		// Opens the quote editor for one reply; its result comes back as request code 100 and is
		// posted with that reply id.
		@Override
		public void onClick(int refreplyid) {
			Intent intent = new Intent(context, SendRefReplyAct.class);
			intent.putExtra("rlyid", refreplyid);
			startActivityForResult(intent, 100);
		}
	};

	/**
	 * Request codes 100, 101, 103 and 104 are handled first, then any RESULT_OK result is merged
	 * into the launching intent and routed to the attachment cases.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && data != null) {
			String msg = data.getStringExtra("msg");
			int refid = data.getIntExtra("rlyid", 0);
			// An empty quote text ends handling here, skipping the RESULT_OK part below.
			if (TextUtils.isEmpty(msg)) {
				return;
			}
			sendReply(msg, refid);
		} else if (requestCode == 101 && data != null) {
			// 101 reloads the whole page through initData.
			initData();
		} else if (requestCode == 103 && data != null) {
			try {
				String msg = data.getStringExtra("sendmessage");
				if (!TextUtils.isEmpty(msg)) {
					sendReply(msg, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (104 == requestCode && data != null) {
			String floor = data.getStringExtra("floor");
			if (floor == null)
				return;
			// 104 brings back JSON floors posted on the reply screen; each goes to index 0 in
			// turn, so the last one ends up on top, and each raises both counters: three floors
			// take a total of 5 to 8.
			ArrayList<RlyFloorBean> list = new Gson().fromJson(floor, new TypeToken<ArrayList<RlyFloorBean>>() {
			}.getType());
			for (RlyFloorBean rlyFloorBean : list) {
				rlyAdapter.add(rlyFloorBean, 0);
				defShowRlys++;
				rlyCount++;
			}
			goods_message_all_number_line.setVisibility(View.VISIBLE);
			goods_message_all_number.setVisibility(View.VISIBLE);
			goods_message_all_number.setText("全部留言(" + rlyCount + ")");
			rlyAdapter.setRlyCount(rlyCount);
			goods_detail_message_list.setAdapter(rlyAdapter);
			scrollToCommentTop();
		}
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				if (data.getExtras() != null) {
					// Returned extras and data are merged into the launching intent.
					cintent.putExtras(data.getExtras());
				}
				if (data.getData() != null) {
					cintent.setData(data.getData());
				}
				Bundle b = data.getExtras();
				if (b != null) {
					Set<String> keySet = b.keySet();
					for (String key : keySet) {
						System.out.println("Key=" + key + "," + "Value=" + b.get(key));
					}
				}
			}
			switch (requestCode) {
			case OPERATE_WAY_CAMERA: {
				try {
					Uri uri_DCIM;
					// When the camera returns a content Uri, the newest matching media row's file
					// path replaces photoSavePath; any failure here, including a null result
					// intent, keeps the EXTRA_OUTPUT path set when the camera was started.
					if (data.getData() != null) {
						uri_DCIM = data.getData();
						Cursor cr = this.getContentResolver().query(uri_DCIM, new String[] { MediaStore.Images.Media.DATA },
								null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
						if (cr.moveToNext()) {
							String photoPath = cr.getString(cr.getColumnIndex(MediaStore.Images.Media.DATA));
							photoSavePath = photoPath;

						}
						cr.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// uploadRes ignores a path whose file does not exist.
				uploadRes(photoSavePath);

				break;
			}
			case OPERATE_WAY_PHOTO: {
				String filePath = data.getStringExtra("filePath");
				uploadRes(filePath);
				Log.i("cj", "choose++++" + filePath);
				break;
			}
			case OPERATE_WAY_RES: {
				String url = data.getStringExtra("url");
				uploadRes(url);
				Log.i("cj", "choose++++" + url);
				break;
			}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path across recreation; onCreate reads it back.
		outState.putString("photoSavePath", photoSavePath);
	}

	// 重新加载留言列表
	public void refeshClick() {
		// Reloads the first page of replies with defPageSize rows in the current order;
		// TopicReplyTaskOver handles the result.
		TopicReplyTask task = new TopicReplyTask(act);
		task.setContext(context).setPage(1).setTopicid(topicid).setPagesize(defPageSize).setOrders(orders);
		task.setListener(new TopicReplyTaskOver()).exec();
	}

	/** 留言列表加载完成 **/
	private class TopicReplyTaskOver implements TopicReplyLoadOver {
		/**
		 * Replaces the reply list with a fetched page and updates the total from the server.
		 */
		@Override
		public void onOver(TopicRlyListPageBean result) {
			if (result != null && result.rlylist != null) {
				// pageindex starts at 2, so this trimming branch runs only when it has been set to
				// -1; then the first defShowRlys rows are dropped, or the result is ignored when
				// it has no more than that.
				if (pageindex == -1) {
					if (result.rlylist.size() > defShowRlys) {
						for (int i = 0; i < defShowRlys; i++) {
							result.rlylist.remove(0);
						}
					} else {
						return;
					}
				}
				if (replyFlag) {
					// defPageSize keeps its starting 20, so with defShowRlys still 20 nothing is
					// removed, while after one local reply (21) one row is removed.
					for (int i = 0; i < defShowRlys % defPageSize; i++) {
						if (result.rlylist.size() > 0) {
							result.rlylist.remove(0);
						}
					}
				}
				replyFlag = false;
				rlyCount = result.total;
				goods_message_all_number.setText("全部留言(" + rlyCount + ")");
				rlyAdapter.setRlyCount(rlyCount);
				rlylist = result.rlylist;
				rlyAdapter.setList(rlylist);
				goods_detail_message_list.setAdapter(rlyAdapter);
				// Once the adapter holds the whole total, look-more is hidden.
				if (rlyAdapter.getCount() >= rlyCount) {
					goods_dstail_look_more.setVisibility(View.GONE);
				}
				scrollToCommentTop();
			}
		}

	}

	/**
	 * Stages a local file as the pending reply attachment; a missing file leaves everything
	 * unchanged.
	 */
	private void uploadRes(String path) {
		File uploadFile = new File(path);
		if (uploadFile.exists()) {
			sendRelyHelp.showUploadView(path, uploadFile.length());
			sendRelyHelp.uploadFileBean = new TopicAttachmentBean();
			sendRelyHelp.uploadFileBean.title = "";
			sendRelyHelp.uploadFileBean.localurl = path;
			sendRelyHelp.uploadFileBean.filesize = uploadFile.length();
			sendRelyHelp.uploadFileBean.exfiletype = Util.getFiletypeByUrl(sendRelyHelp.uploadFileBean.localurl);
			String content = ace_endit_comment_content_id.getText().toString();
			// An empty field, or one holding just a placeholder, gets "[图片]" for a picture or
			// "[附件]" for anything else, so the send button's empty check passes; typed text is
			// kept.
			if (TextUtils.isEmpty(content) || ("[图片]".equals(content)) || ("[附件]".equals(content))) {
				FileCategory type = FileCategoryHelper.getCategoryFromPath(path);
				if (type == FileCategory.Picture) {
					content = "[图片]";
				} else {
					content = "[附件]";
				}
				ace_endit_comment_content_id.setText(content);
			}
		}
	}

	/**
	 * Shows a static map for the post's address; an empty address or a zero or negative coordinate
	 * hides the whole map block.
	 */
	private void createBaiduMap(final String _location, final double _lon, final double _lat) {
		if (TextUtils.isEmpty(_location) || _lon <= 0 || _lat <= 0) {
			findViewById(R.id.goods_detail_maplayout).setVisibility(View.GONE);
			return;
		}
		// The request asks for an image 135 pixels high and as wide as the first value of the
		// device info, centred on and marked at the point at zoom 13.
		int h = 135;
		int w = SystemUtil.getDeviceInfo(context)[0];
		final String dbapi = "http://api.map.baidu.com/staticimage?" + "center=" + _lon + "," + _lat + "&width=" + w
				+ "&height=" + h + "&zoom=13&markers=" + _lon + "," + _lat + "&markerStyles=l,A";

		// loadBitmap returns an image at once when it has one and otherwise null; the callback
		// sets the image if it arrives later.
		baidumap = asyncImageLoader.loadBitmap(context, dbapi, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap image, String url) {
				if (image != null) {
					baidumap = image;
					goods_deteiedl_location_map.setImageBitmap(baidumap);
				}
			}
		});
		// The default map picture fills the view until a download arrives.
		if (baidumap == null) {
			goods_deteiedl_location_map.setImageResource(R.drawable.default_map);
		} else {
			goods_deteiedl_location_map.setImageBitmap(baidumap);
		}
		if (!TextUtils.isEmpty(_location)) {
			goods_deteiedl_location_text.setText("地址:" + _location);
		}

		goods_deteiedl_location_map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full map on this point with search, bottom bar and point moving turned
				// off.
				Intent intent = new Intent(context, ChooseLocationAct.class);
				intent.putExtra("showsearch", false);
				intent.putExtra("showbottom", false);
				intent.putExtra("movepoint", false);
				intent.putExtra("lat", _lat);
				intent.putExtra("lon", _lon);
				intent.putExtra("addrstr", _location);
				startActivity(intent);
			}

		});
	}

	// 更多
	private void initPopup() {
		// Inflates the menu once and changes the labels of two of its items; later opens only
		// rebind events.
		if (popup == null) {
			View popupWindow = LayoutInflater.from(this).inflate(R.layout.phone_ace_more_menu, null);
			phone_ace_more_menu_share_line_one = popupWindow.findViewById(R.id.phone_ace_more_menu_share_line_one);
			phone_ace_more_menu_share_line = popupWindow.findViewById(R.id.phone_ace_more_menu_share_line);
			phone_ace_more_menu_two = popupWindow.findViewById(R.id.phone_ace_more_menu_two);
			phone_ace_text_reverse_order_id = (TextView) popupWindow.findViewById(R.id.phone_ace_text_reverse_order_id);
			phone_ace_img_reverse_order_id = (ImageView) popupWindow.findViewById(R.id.phone_ace_img_reverse_order_id);
			phone_ace_more_menu_share = popupWindow.findViewById(R.id.phone_ace_more_menu_share);
			// The menu is shared with the all-comments screen, whose words the layout holds.
			phone_ace_text_reverse_order_id.setText("收藏");
			((TextView) phone_ace_more_menu_share.findViewById(R.id.flea_text_empty_text_id)).setText("管理");
			popup = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// PopupWindow needs a background drawable to close on an outside touch or the back
			// key.
			popup.setBackgroundDrawable(new BitmapDrawable());
		}
		// Runs on every open so the favourite and manage items reflect the loaded topic and the
		// current canmanage value.
		initMenuEvent();
	}

	// 更多页面事件
	private void initMenuEvent() {
		// The favourite item is only bound once the topic has loaded; before that, tapping it does
		// nothing.
		if (phone_ace_more_menu_two != null && topic != null) {
			phone_ace_more_menu_two.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (topic == null) {
						Msg.show(context, "帖子不存在");
					} else {
						// 请求收藏
						if (act != null && !act.isFinishing()) {
							popup.dismiss();
						}
						Msg.showdialog(act, "正在收藏,请稍候...");
						AddFavTask task = new AddFavTask(act);
						task.setContext(context).setParams(topicid, topic.title);
						task.setListener(new AddFavListener() {

							@Override
							public void onOver(BasePageBean result) {
								if (result != null && result.errortype > 0) {
									// Error type 102 is treated as success; any other positive
									// error type shows the server message, and a null or zero
									// result also counts as success.
									if (result.errortype == 102) {
										phone_ace_img_reverse_order_id
												.setImageResource(R.drawable.test_have_collect_note);
										Msg.show(context, "收藏成功");
									} else {
										Msg.show(context, result.msg);
									}
								} else {
									// 本地显示
									phone_ace_img_reverse_order_id.setImageResource(R.drawable.test_have_collect_note);
									Msg.show(context, "收藏成功");
								}
								Msg.hideDialog();
							}
						}).exec();

					}
				}
			});
		}
		// The manage entry and its two divider lines appear only when canmanage is true and open
		// the post's manage web page for topicid and the user's lxt.
		if (phone_ace_more_menu_share != null) {
			if (canmanage) {
				phone_ace_more_menu_share_line_one.setVisibility(View.VISIBLE);
				phone_ace_more_menu_share.setVisibility(View.VISIBLE);
				phone_ace_more_menu_share_line.setVisibility(View.VISIBLE);
				phone_ace_more_menu_share.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (act != null && !act.isFinishing()) {
							popup.dismiss();
						}

						String uri = "http://forum-admin.example/bbs_manage_byManager.php?&cd=0&topicId=" + topicid
								+ "&lxt=" + UserBean.lxt;
						SystemUtil.openWebSiteV2(context, uri);
					}
				});
			} else {
				phone_ace_more_menu_share_line_one.setVisibility(View.GONE);
				phone_ace_more_menu_share_line.setVisibility(View.GONE);
				phone_ace_more_menu_share.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Builds the share card from the loaded topic: link, title, up to 200 characters of text and a
	 * list of image URLs, with the app icon as thumbnail.
	 */
	private void shareContext() {
		if (topic == null) {
			Msg.show(context, "读取数据失败");
			return;
		}
		ShareBean bean = new ShareBean();

		try {
			bean.targetUrl = "http://forum.example/bbs_detail.aspx?topicId=" + topic.topicid;
			bean.appName = getString(com.solrano.login.R.string.app_name);
			bean.title = topic.title;
			ArrayList<String> imglist = new ArrayList<String>();
			String message = "";
			boolean hasext = false;
			// Attachment images come first; inline body images (parttype 3) are used only when no
			// attachment is an image.
			if (exlist != null && exlist.size() > 0) {
				for (TopicExBean tb : exlist) {
					if (SystemUtil.isImageExt(tb.exfiletype)) {
						imglist.add(tb.actpath);
					}
				}
			}
			if (imglist.size() > 0) {
				hasext = true;
			}
			if (content != null) {
				for (PartContentBean tb : content) {
					if (!hasext && tb.parttype == 3) {
						imglist.add(tb.img);
					} else if (tb.parttype == 1 && message.length() < 100) {
						message = message + tb.msg;
					}
				}
			}
			if (message.length() > 200) {
				message = message.substring(0, 200);
			}
			bean.text = message;
			// The first image is the main one; with none the URL is an empty string.
			bean.imageUrl = imglist.size() > 0 ? imglist.get(0) : "";
			bean.imageUrls = imglist;
			bean.bmp = SystemUtil.bmpToByteArray(BitmapFactory.decodeResource((context).getResources(),
					com.solrano.login.R.drawable.ic_launcher), 10); // 默认Icon
			ShareHelper.getInstance(act).AddShare(bean);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 表情选择删除键
	 * 
	 * @param keyEventCode
	 */
	private void keyPressed(int keyEventCode) {
		// Feeds one DEL key-down event to the reply field, which removes what comes before the
		// cursor as a typed backspace would.
		try {
			KeyEvent keyEvent = null;
			if (ace_endit_comment_content_id != null) {
				keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode);
				ace_endit_comment_content_id.onKeyDown(keyEventCode, keyEvent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frees what this screen holds: the map bitmap, cached emoticon bitmaps, images under this
	 * activity's key, the thread pool, the progress dialog and any upload in progress.
	 */
	@Override
	protected void onDestroy() {
		Log.v("ceshi", "------------------------onDestroy");
		SystemUtil.recycledBitmap(baidumap);
		if (DetailHelper.FaceCache != null) {
			clearBqCache();
		}
		CIM.from(context).destroy(actkey);
		SystemUtil.stopThreadPool(pool);
		Msg.hideDialog();
		sendRelyHelp.stopUpload();
		super.onDestroy();
	}

	/** 清除表情在内存中的缓存 **/
	private void clearBqCache() {
		// Recycles every cached emoticon bitmap that is still live, then empties the shared map.
		try {
			Map<String, Bitmap> FaceCache = DetailHelper.FaceCache;
			if (FaceCache != null) {
				Set<String> keySet = FaceCache.keySet();
				for (String key : keySet) {
					final Bitmap bitMap = FaceCache.get(key);
					if (bitMap != null && !bitMap.isRecycled()) {
						bitMap.recycle();
						Log.v(HXY, "---删除缓存表情--" + key);
					}
				}
				FaceCache.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * rlyAdapter and rlylist are replaced on each detail load; local posts add to the adapter
	 * only.
	 */
	ReplyAdapter rlyAdapter = null;
	private List<RlyFloorBean> rlylist;
	int pageindex = 2;
	/**
	 * Number of replies treated as shown inline; it grows by one for each reply added locally,
	 * which moves the look-more check and the trim count in TopicReplyTaskOver.
	 */
	int defShowRlys = 20;
	/**
	 * Copied from defShowRlys when the object is built, so it stays 20 as defShowRlys grows.
	 */
	int defPageSize = defShowRlys;

	/**
	 * Management is allowed when the server flag is positive, or when the viewer wrote the post.
	 */
	private void setCanMange(int can, int userId) {
		canmanage = can > 0 ? true : false;
		if (!canmanage) {
			canmanage = userId != UserBean.userid ? false : true;
		}
		Log.v("ceshi", " info.canmanage:" + can + "  -   " + canmanage);
	}

	// 详情加载接口
	DetailLoadOver detailLoadover = new DetailLoadOver();

	/**
	 * Handles the detail result on completion: a positive error type shows the error view, a good
	 * result unhides the page and fills it, and a null result just closes the progress dialog.
	 */
	private class DetailLoadOver implements TradeDetailLoadOver {

		@Override
		public void onOver(TopicDetailPageBean info) {
			if (null != info && info.errortype > 0) {
				showError(info.msg);

			} else if (info != null) {
				if (info.errortype > 0) {
					Msg.show(context, info.msg);// 错误信息
					Msg.hideDialog();
					return;
				}
				// 通知
				DefaultAct.noticeMessage(info.msgcount);
				mainlayout.setVisibility(View.VISIBLE);
				goods_detail_layout_message.setVisibility(View.VISIBLE);
				showTopicContent(info);
			}
			Msg.hideDialog();
		}
	}

	// 是否可以管理
	private boolean canmanage = false;
	/**
	 * Sort order sent with each reply page request.
	 */
	private int orders = 1;

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Ranks 1 to 9 pick an image; any other value leaves the view as it was.
	 */
	private void setRank(int rank) {
		switch (rank) {
		case 1:
			flea_market_details_duanwei_image.setImageResource(R.drawable.duanwei1);
			break;
		case 2:
			flea_market_details_duanwei_image.setImageResource(R.drawable.duanwei2);
			break;
		case 3:
			flea_market_details_duanwei_image.setImageResource(R.drawable.duanwei3);
			break;
		case 4:
			flea_market_details_duanwei_image.setImageResource(R.drawable.duanwei4);
			break;
		case 5:
			flea_market_details_duanwei_image.setImageResource(R.drawable.duanwei5);
			break;
		case 6:
			flea_market_details_duanwei_image.setImageResource(R.drawable.duanwei6);
			break;
		case 7:
			flea_market_details_duanwei_image.setImageResource(R.drawable.duanwei7);
			break;
		case 8:
			flea_market_details_duanwei_image.setImageResource(R.drawable.duanwei8);
			break;
		case 9:
			flea_market_details_duanwei_image.setImageResource(R.drawable.duanwei9);
			break;
		}
	}

}
