/*
 * Runs the screen for composing a forum post. It reads the forum and user values from a launching
 * URI or from intent extras, builds a new Article or loads a saved one, and shows in one container
 * the fragment that matches the article's cid. Picking a type in the header popup posts a message
 * to the handler, which swaps the fragment through switchTopic; the fragment calls back through
 * doSave and doSend. Going back runs saveCheck on the current fragment, then either finishes or
 * offers to keep a draft, while sending saves a draft, queues it on SendService.queue and starts
 * that service.
 */
package com.solrano.sendtopic;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.common.utils.UPreference;
import com.solrano.sendtopic.adapter.ListAdpter;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.bean.ArticleType;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.Constant;
import com.solrano.sendtopic.db.ado.ArticleAdo;
import com.solrano.sendtopic.fragment.AskFragment;
import com.solrano.sendtopic.fragment.BaseFragment;
import com.solrano.sendtopic.fragment.BlessingFragment;
import com.solrano.sendtopic.fragment.CompositeFragment;
import com.solrano.sendtopic.fragment.HideFragment;
import com.solrano.sendtopic.fragment.ResFragment;
import com.solrano.sendtopic.fragment.VoteFragment;
import com.solrano.sendtopic.fragment.dialog.CustomDialogFragment;
import com.solrano.sendtopic.listerner.FragmentListiner;
import com.solrano.sendtopic.manager.AppManager;
import com.solrano.sendtopic.send.SendService;
import com.solrano.sendtopic.util.LogUtil;
import com.solrano.sendtopic.util.StringUtils;
import com.solrano.sendtopic.util.SystemUtil;
import com.solrano.sendtopic.view.ToastUtil;
import com.solrano.sjgslib.data.MyInfoOperate;
import com.solrano.sjgslib.pagebean.MyInfoPageBean;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发帖界面
 */

public class WriteTopicActivity extends FragmentActivity implements
		OnClickListener, FragmentListiner {
	public static final String TAG = "WriteTopicActivity";

	public static final int INPUT_HINDE = 1;
	public static final int INPUT_SHOW = 2;
	public static final int INPUT_IGNORE = 3;

	final String Tips_Dialog = "dialog";

	public static final int REQUEST_CODE_IMAGE = 1;
	public static final int REQUEST_CODE_CARMER = 2;
	public static final int REQUEST_CODE_ADD_RES = 3;
	public static final int REQUEST_CODE_SWITCH_TYPE = 7;
	boolean isBack = true;

	public static final int REQUEST_CODE_DEL_PIC = 8;

	String phone = "";

	final int POOL_NUM = 6;

	/**
	 * Index into Constant.articleTypeList of the type named in the title bar; it is static, so it
	 * is shared by every instance, initData resets it to 0 and the handler sets it from msg.arg1.
	 */
	public static int select_id = 0;
	/**
	 * Screen mode, one of the INTENT_ constants; several methods declare a local Intent named
	 * intent, so writes to the mode must go through this.intent.
	 */
	int intent = INTENT_ARTICLE_ADD;

	public static final int INTENT_ARTICLE_ADD = 5;

	public static final int INTENT_ARTICLE_ADD_AND_TYPE = 15;

	public static final int INTENT_ARTICLE_EDIT = 6;

	int forumid = 0;

	/**
	 * Fragment now in the container; back, send and type switches all act on it.
	 */
	BaseFragment baseFragment;
	/**
	 * Fixed pool of POOL_NUM threads, handed only to ResFragment.
	 */
	public ExecutorService pool;

	private TextView head_title;
	private ImageButton btn_back;
	ImageButton btn_send;

	TextView tv_select;
	String forumname;

	ListAdpter popupAdpter;
	PopupWindow popupWindow;

	/**
	 * The post being written; the same object is given to each new fragment, so input kept in it
	 * survives a type switch.
	 */
	public Article article;

	int operate_type;// 操作类型

	CustomDialogFragment dialogFragment;

	/**
	 * The pool is created before initData because, in edit mode, initData may call switchTopic,
	 * which hands the pool to a ResFragment. initView runs after initData so the title uses the
	 * select_id that initData reset.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.write_topic);

		System.out.println("WriteTopicActivity onCreate --------0202-------------------------------  ");
		AppManager.getInstance().add(TAG, this);

		try {
			Intent intent = getIntent();
			Uri uri = intent.getData();
			// A URI launch sets the static UserBean userid and lxt from query parameters; other
			// launches take forumid, forumname and mode from extras.
			if (uri != null) {
				Log.v(TAG, "getScheme: uri  " + uri.toString());
				Log.v(TAG, "getScheme: " + uri.getScheme());
				Log.v(TAG, "getScheme: userid " + uri.getQueryParameter("userid"));
				Log.v(TAG, "getScheme: forumid  " + uri.getQueryParameter("forumid"));
				Log.v(TAG, "getScheme: lxt  " + uri.getQueryParameter("lxt"));

				forumid = StringUtils.string2Int(uri.getQueryParameter("forumid"));
				UserBean.lxt = uri.getQueryParameter("lxt");
				UserBean.userid = StringUtils.string2Int(uri.getQueryParameter("userid"));
				forumname = uri.getQueryParameter("forumname");
			} else {
				Intent intent2 = getIntent();
				forumid = intent2.getIntExtra("forumid", 0);
				forumname = intent2.getStringExtra("forumname");
				this.intent = intent2.getIntExtra("intent", 0);
				Log.v(TAG, "intent: " + this.intent + (this.intent == INTENT_ARTICLE_EDIT));
				// A new post needs a forum: forumid 0 with mode 5 finishes with a toast, while
				// mode 6 (edit) may have no forum.
				if (forumid <= 0 && this.intent != INTENT_ARTICLE_EDIT) {
					finish();
					ToastUtil.showToast(this, "请先选择论坛！");
					return;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.writeExceptionLog(e);
			ToastUtil.showToast(this, "启动失败");
			this.finish();
		}

		pool = Executors.newFixedThreadPool(POOL_NUM);

		initData();
		initView();
		initEvent();

	}

	/**
	 * Wires the header buttons and titles the bar with the Chinese "post" prefix plus the selected
	 * type name, e.g. index 0 gives that type's name.
	 */
	public void initView() {

		// ================== 顶部栏===================
		btn_back = (ImageButton) findViewById(R.id.phone_act_head_imbtn_wrong_id);
		btn_back.setOnClickListener(this);

		btn_send = (ImageButton) findViewById(R.id.phone_act_head_imbtn_right_id);
		btn_send.setOnClickListener(this);

		tv_select = (TextView) findViewById(R.id.phone_act_head_title_text_id);
		tv_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});

		tv_select.setText("发"+Constant.articleTypeList.get(select_id).name);

	}

	/**
	 * In edit mode the draft is loaded by its "id" extra and switchTopic builds the fragment for
	 * its stored cid; an id of 0 or less finishes instead. In add mode a CompositeFragment is
	 * added and a fresh Article gets the type at index 0.
	 */
	public void initData() {
		select_id = 0;
		System.out.println("FindBackPwd2Act-->" + phone);

		Intent intent = getIntent();
		this.intent = intent.getIntExtra("intent", 0);
		if (this.intent == INTENT_ARTICLE_EDIT) {
			System.out.println("/编辑");
			int ida = intent.getIntExtra("id", -1);

			if (ida > 0) {
				article = ArticleAdo.getById(this, ida);
				if (article != null && article.topicBean != null) {
					System.out.println("cid:" + article.topicBean.cid
							+ "  formid:" + article.topicBean.forumid);
					switchTopic(article.topicBean.cid);
				}
			} else {
				finish();
				ToastUtil.showToast(this, "请重试");
			}

		} else {
			System.out.println("add  ............");
			CompositeFragment f = new CompositeFragment();
			addFragment(f);
			baseFragment = f;

			select_id = 0;
			article = new Article(UserBean.userid, forumid, forumname,
					Constant.articleTypeList.get(select_id).type_id);
			// Sets cid explicitly so switchTopic's no-change check has the starting type to
			// compare with.
			article.topicBean.cid = Constant.articleTypeList.get(select_id).type_id;
			f.article = article;
		}

		// File directories are prepared off the main thread, so this work is not waited for.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SystemUtil.initFileDir();
			}
		}).start();
		initUserData();
	}

	public void initEvent() {

	}

	/**
	 * Nothing happens when the chosen cid equals the current one outside edit mode; in edit mode
	 * the check never matches, so the first call always builds a fragment. Otherwise the old
	 * fragment's saveCheck runs, the upload list is cleared and the container is replaced.
	 * Example: choosing cid 101 while on cid 1 creates a ResFragment that also receives the pool.
	 * A cid matching no branch leaves baseFragment and the article's cid unchanged.
	 */
	private void switchTopic(int title_id) {

		if (title_id == article.topicBean.cid && this.intent != INTENT_ARTICLE_EDIT) {
			System.out.println("  不变  ...................");
		} else {

			if (baseFragment != null) {
				baseFragment.saveCheck(false);
			}
			CAPP.clearUploadList();

			if (title_id == 7) {
				AskFragment f = new AskFragment();
				replaceFragment(f);
				f.article = article;
				f.opt_intent = this.intent;
				article.topicBean.cid = title_id;
				baseFragment = f;
			} else if (title_id == 101 || title_id == 102 || title_id == 106 || title_id == 107) {
				ResFragment f = new ResFragment();
				replaceFragment(f);
				f.article = article;
				f.opt_intent = this.intent;
				article.topicBean.cid = title_id;
				f.pool = pool;
				baseFragment = f;
			} else if (title_id == 81) {
				BlessingFragment f = new BlessingFragment();
				replaceFragment(f);
				f.article = article;
				f.opt_intent = this.intent;
				article.topicBean.cid = title_id;
				baseFragment = f;
			} else if (title_id == 5) {
				System.out.println(" 隐藏帖   ");
				HideFragment f = new HideFragment();
				replaceFragment(f);
				f.article = article;
				f.opt_intent = this.intent;
				article.topicBean.cid = title_id;
				baseFragment = f;
			} else if (title_id == 4) {
				VoteFragment f = new VoteFragment();
				replaceFragment(f);
				f.article = article;
				f.opt_intent = this.intent;
				article.topicBean.cid = title_id;
				baseFragment = f;
			} else if (title_id == 1) {
				System.out.println(" 综合帖   ");
				CompositeFragment f = new CompositeFragment();
				replaceFragment(f);
				f.article = article;
				f.opt_intent = this.intent;
				article.topicBean.cid = title_id;
				baseFragment = f;
			}
		}
	}

	/**
	 * Send only delegates to the current fragment's send; back hides the keyboard before goback.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.phone_act_head_imbtn_wrong_id) {
			System.out.println("back");
			SystemUtil.hideInputMethod(this);
			goback();
		} else if (id == R.id.phone_act_head_imbtn_right_id) {
			if (baseFragment != null) {
				baseFragment.send();
			}
		}
	}

	/**
	 * Uses commitAllowingStateLoss so a commit after the state is saved does not throw; any other
	 * exception is printed and the fragment is not shown.
	 */
	private void addFragment(Fragment fragment) {
		if (fragment != null) {
			try {
				FragmentManager fg = getSupportFragmentManager();
				FragmentTransaction f = fg.beginTransaction();
				f.add(R.id.id_containerBody, fragment);
				f.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void replaceFragment(Fragment fragment) {
		if (fragment != null) {
			try {
				FragmentManager fg = getSupportFragmentManager();
				FragmentTransaction f = fg.beginTransaction();
				f.replace(R.id.id_containerBody, fragment);
				f.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Back never reaches super, so the framework does not finish the activity; goback decides.
	 * Other keys keep the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("onKeyDown...KeyEvent.KEYCODE_BACK");
			SystemUtil.hideInputMethod(WriteTopicActivity.this);
			goback();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * With a title, content or attachment present the dialog is always shown. When all three are
	 * empty, only a type-specific field makes it worth a draft. Example: a vote post (cid 4) with
	 * voteContent set shows the dialog, while an ask post (cid 7) with score 0 just finishes. Cids
	 * not listed, such as 106 and 107, keep iscaogao false and finish.
	 */
	public void goback() {
		boolean iscaogao = false;
		if (baseFragment != null) {
			baseFragment.saveCheck(false);
		}
		if (article == null) {
			finish();
		} else if (TextUtils.isEmpty(article.topicBean.title)
				&& TextUtils.isEmpty(article.topicBean.content)
				&& article.adjunctMap.size() == 0) {

			int cid = article.topicBean.cid;
			iscaogao = false;

			if (cid == 7) {
				if (article.topicBean.score > 0) {
					iscaogao = true;
				}
			} else if (cid == 101 || cid == 102) {
				if (article.topicBean.classid > 0) {
					iscaogao = true;
				}
			} else if (cid == 81) {
				if (article.topicBean.rlyscore > 0 || article.topicBean.score > 0) {
					iscaogao = true;
				}
			} else if (cid == 5) {
				if (!TextUtils.isEmpty(article.topicBean.hideContent)) {
					iscaogao = true;
				}

			} else if (cid == 4) {
				if (!TextUtils.isEmpty(article.topicBean.voteContent)) {
					iscaogao = true;
				}
			} else if (cid == 1) {
				iscaogao = false;
			}

			if (!iscaogao) {
				finish();
			} else {
				showCustomDialog();
			}
		} else {
			showCustomDialog();
		}
	}

	/**
	 * "No" discards and finishes. "Yes" marks the article state 0, saves it and adds it to
	 * SendingActivity's draft list before finishing. If saveArticle refuses an empty post, the
	 * screen stays open with its toast. The message differs between editing and a new post.
	 */
	void showCustomDialog() {

		OnClickListener no = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			};
		};

		OnClickListener yes = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "保存草稿贴......" + article);
				if (article != null) {
					Log.v(TAG, "保存草稿贴......0");
					article.setArticleState(0);
					if (saveArticle(article)) {
						SystemUtil.hideInputMethod(WriteTopicActivity.this);
						SendingActivity.addArticle2List_caogao(article);
						finish();
					}
				} else {
					Log.v(TAG, "保存草稿贴......1");
					finish();
				}
			}
		};

		String content = "";
		if (this.intent == INTENT_ARTICLE_EDIT) {
			content = getString(R.string.tips_ask_back_edit);
		} else {
			content = getString(R.string.tips_ask_back);
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		dialogFragment = new CustomDialogFragment().setOpt(yes, no, getString(R.string.tip_quit_yes),
				getString(R.string.tip_quit_no), content);
		FragmentTransaction f = fragmentManager.beginTransaction();
		f.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		dialogFragment.show(f, Tips_Dialog);
	}

	/**
	 * Null-tolerant helper that only dismisses the given dialog.
	 */
	public void close(DialogFragment dialog) {
		if (dialog == null) {
			return;
		}
		dialog.dismiss();
	}

	/**
	 * The first call inflates the popup and builds the adapter, and later calls reuse them. The x
	 * offset centers a list 120 dp wide under the header. Example: width 1080 px at density 3
	 * gives (1080 − 360) / 2 = 360 px. The adapter reports picks through the handler.
	 */
	public void showPopupWindow() {
		try {
			SystemUtil.hideInputMethod(WriteTopicActivity.this);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int w = dm.widthPixels;
			if (popupWindow != null && popupAdpter != null) {
				int tap = (w - SystemUtil.dip2px(this, 120)) / 2;
				popupWindow.showAsDropDown(findViewById(R.id.id_head_layout), tap, 0);
				popupAdpter.notifyDataSetChanged();
			} else {
				LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.phone_ace_submenu_yy, null);

				popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				// 需要设置一下此参数，点击外边可消失
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				// 设置点击窗口外边窗口消失
				popupWindow.setOutsideTouchable(true);
				// 设置此参数获得焦点，否则无法点击
				popupWindow.setFocusable(true);

				popupWindow.setAnimationStyle(R.style.popwin_anim_style);
				int tap = (w - SystemUtil.dip2px(this, 120)) / 2;
				popupWindow.showAsDropDown(findViewById(R.id.id_head_layout), tap, 0);

				ListView listView = (ListView) view.findViewById(R.id.phone_ace_list_submenu_id);
				popupAdpter = new ListAdpter(this, Constant.articleTypeList, handler);
				listView.setAdapter(popupAdpter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Message 100 carries the picked ArticleType in obj and its list index in arg1. The popup is
	 * dismissed unless the activity is finishing, then the title, select_id and fragment are
	 * updated.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				if (popupWindow != null && !isFinishing()) {
					popupWindow.dismiss();
				}
				ArticleType type = (ArticleType) msg.obj;
				System.out.println(type.name);
				tv_select.setText("发"+type.name);
				select_id = msg.arg1;
				switchTopic(type.type_id);
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Callback from the listener interface; it only logs.
	 */
	@Override
	public void done(Object obj) {
		System.out.println("done(Object obj)  ......");
	}

	// 保存草稿贴
	@Override
	public void doSave(Article article) {
		if (saveArticle(article)) {
			SystemUtil.hideInputMethod(WriteTopicActivity.this);
			SendingActivity.addArticle2List(this.article);
			finish();
		}
	}

	// 发送
	@Override
	public void doSend(Article article) {

		// 先保存草稿贴
		if (validateLength(this.article.topicBean.title,
				this.article.topicBean.content)) {
			if (saveArticle(this.article)) {
				start(this.article);
			}
		}
	}


	/**
	 * A post with no title, no content and no attachments is refused with a toast. Otherwise
	 * addtime is stamped in epoch milliseconds and the draft is updated in edit mode or stored as
	 * new in add mode; both paths return true.
	 */
	public boolean saveArticle(Article article) {
		if (TextUtils.isEmpty(article.topicBean.title)
				&& TextUtils.isEmpty(article.topicBean.content)
				&& article.adjunctMap.size() == 0) {
			ToastUtil.showToast(this, R.string.len_content_no);
			return false;
		}
		article.topicBean.addtime = new Date().getTime();
		LogUtil.writeLog("WriteTopicActivity  开始保存帖子" + article.topicBean.title);
		System.out.println("WriteTopicActivity开始保存帖子" + article.topicBean.content);
		if (this.intent == INTENT_ARTICLE_EDIT) {
			new ArticleAdo(this).updateDraft(article);
		} else {
			new ArticleAdo(this).saveDraft(article);
		}
		return true;
	}

	/**
	 * Limits are checked in order and the first failure toasts and returns false: title 3–30
	 * characters, content 9–4000. Example: title "ab" fails at the first check even if the content
	 * is too short.
	 */
	public boolean validateLength(String otitle, String ocontent) {
		String outTitle = otitle;
		String outText = ocontent;
		if (outTitle.length() < 3) {
			ToastUtil.showToast(this, R.string.len_title_3);
			return false;
		} else if (outTitle.length() > 30) {
			ToastUtil.showToast(this, R.string.len_title_30);
			return false;
		} else if (outText.length() < 9) {
			ToastUtil.showToast(this, R.string.len_content_9);
			return false;
		} else if (outText.length() > 4000) {
			ToastUtil.showToast(this, R.string.len_content_4k);
			return false;
		}
		return true;
	}

	/**
	 * The article is listed and marked state 1 before it is offered to the static queue, and the
	 * service is started afterward so it finds the article waiting.
	 */
	public void start(Article article) {
		System.out.println("WriteTopicActivitystart send......");
		SendingActivity.addArticle2List(article);
		article.setArticleState(1);
		SendService.queue.offer(article);
		Intent service = new Intent(this, SendService.class);
		startService(service);
		SystemUtil.hideInputMethod(WriteTopicActivity.this);
		finish();
	}

	/**
	 * Both branches request portrait, so any configuration change that reaches here pins the
	 * screen to portrait.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e(TAG, "  onConfigurationChanged  ");
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("info", "onConfigurationChanged  landscape");
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("info", "onConfigurationChanged  portrait");
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Clears the shared upload list and removes this screen from AppManager under TAG.
	 */
	@Override
	protected void onDestroy() {
		System.out.println("WriteTopicActivityonDestroy  ..........    ");
		CAPP.clearUploadList();
		AppManager.getInstance().delete(TAG);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		SystemUtil.setActScreemLight(this);
		super.onResume();
	}

	/**
	 * Fetches the user's info on a background thread and stores rankcent in preferences only when
	 * errortype is 0 and info is present; otherwise nothing is written.
	 */
	public void initUserData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyInfoPageBean info_bean = new MyInfoOperate(WriteTopicActivity.this).GetMyInfo(0);
				if (info_bean != null && info_bean.errortype == 0 && info_bean.info != null) {
					Log.v(TAG, " initUserData  rankcent:" + info_bean.info.rankcent);
					UPreference.putInt(WriteTopicActivity.this, "rankcent", info_bean.info.rankcent);
				}
			}
		}).start();
	}

}
