/*
 * Settings screen. After the views are found, an UpdateSoftVersion checker is created, listeners
 * are attached and the stored values are shown. initData hides the logout button for a signed-out
 * user and shows the stored notice switch and font size. onClick sends each control to its action:
 * update check, cache cleaning, opening two site addresses, the about page, saving the notice
 * switch, cycling the font size and logging out. The update checker's broadcast is registered on
 * each resume and cancelled on destroy.
 */
package com.solrano.fleamarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solrano.common.task.Task;
import com.solrano.fleamarket.task.PublishManager;
import com.solrano.fleamarket.util.FileHelp;
import com.solrano.fleamarket.util.ImageManage;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SetUp;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarket.util.UpdateSoftVersion;
import com.solrano.fleamarketfs.R;

public class SetupAct  extends BaseActivity implements View.OnClickListener {
	
	private Button flea_set_up_clean_cache;
	private Button flea_set_up_update;
	private Button flea_set_up_swop_lexunhome;
	private Button flea_set_up_swop_platform;
	private Button flea_set_up_about_us;
	private View flea_set_up_font_size;
	private TextView flea_set_up_font_size_shown;
	private ToggleButton flea_set_up_news_tips;
	private Button system_safe_quit;
	private UpdateSoftVersion updatesoft;
	/**
	 * Opened by the swop_lexunhome button; feekbacksite is opened by the swop_platform button.
	 */
	private String lexunsite="http://wap.fleaportal.example/";
	private String feekbacksite="http://club.fleaportal.example/bbs_listbymodel.aspx?forumid=10123&stat=6582";
	/**
	 * Static, so the value is kept across instances; in this class it is only set, to 2, when
	 * logout is confirmed.
	 */
	public static int FORM_FLAG=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flea_market_setup);
		backkeyExit=false;
		initView();
		updatesoft=new UpdateSoftVersion(act,1);
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		if(headtitle!=null)headtitle.setText("设置");
		flea_set_up_news_tips=(ToggleButton) findViewById(R.id.flea_set_up_news_tips);
		flea_set_up_font_size=findViewById(R.id.flea_set_up_font_size);
		flea_set_up_font_size_shown=(TextView) findViewById(R.id.flea_set_up_font_size_shown);
		flea_set_up_clean_cache=(Button) findViewById(R.id.flea_set_up_clean_cache);
		flea_set_up_update=(Button) findViewById(R.id.flea_set_up_update);
		flea_set_up_swop_platform=(Button) findViewById(R.id.flea_set_up_swop_platform);
		flea_set_up_about_us=(Button) findViewById(R.id.flea_set_up_about_us);
		flea_set_up_swop_lexunhome=(Button) findViewById(R.id.flea_set_up_swop_lexunhome);
		system_safe_quit=(Button) findViewById(R.id.system_safe_quit);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		flea_set_up_news_tips.setOnClickListener(this);
		 
		flea_set_up_about_us.setOnClickListener(this);
		flea_set_up_swop_lexunhome.setOnClickListener(this);
		flea_set_up_swop_platform.setOnClickListener(this);
		flea_set_up_update.setOnClickListener(this);
		flea_set_up_clean_cache.setOnClickListener(this);
		system_safe_quit.setOnClickListener(this);
		flea_set_up_font_size.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// initLogin comes from the base class. With no login the logout button is removed from the
		// layout with GONE.
		if(!initLogin().isLogin()){
			system_safe_quit.setVisibility(View.GONE);
		}
		flea_set_up_news_tips.setChecked(SetUp.getMessageNotice(context));
		float fontsize=SetUp.getFontSize(context);
		flea_set_up_font_size_shown.setText("T "+SetUp.getFontSizeName(fontsize)+"号字体");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//检查更新
		case R.id.flea_set_up_update:
			if(updatesoft!=null)updatesoft.check();
			break;
		//清除缓存——先判断有未发表的帖子
		case R.id.flea_set_up_clean_cache:
			// The progress dialog shown here is hidden by CleanCache.onPostExecute once the
			// deleting ends.
			if (PublishManager.PostOver) {
				Msg.showdialog(act,getString(R.string.tips_clean_nowing));
				new CleanCache(act).exec();
			}else{
				Msg.show(context, "你有个帖子正在发表中,请稍后再试");
			}
			break;
		//切换平台
		case R.id.flea_set_up_swop_platform:
			 SystemUtil.openWebSiteV2(context, feekbacksite);
			break;
			//关于我们
		case R.id.flea_set_up_about_us:
			Intent aboutus=new Intent(context,AboutusAct.class);
			startActivity(aboutus);
			break;
			//信息提醒选择ToggleButton
		case R.id.flea_set_up_news_tips:
			// The toggle has already flipped its own checked state when the click arrives, so its
			// current value is the one saved.
			SetUp.setMessageNotice(context, flea_set_up_news_tips.isChecked());
			break;
			//字体大小选择
		case R.id.flea_set_up_font_size:
			setFontSize();
			break;
			//打开主站
		case R.id.flea_set_up_swop_lexunhome:
			SystemUtil.openWebSiteV2(context, lexunsite);
			break;
			//退出当前登录
		case R.id.system_safe_quit:
			loginout();
			break;
		}
	}
	/**
	 * 设置当前字体大小
	 */
	private void setFontSize(){
		float fontsize=SetUp.getFontSize(context);
		// Cycles Big to Small to Mid to Big using exact float comparison. A stored size equal to
		// none of the three is left unchanged, but it is still shown, saved and reported.
		if(fontsize==SetUp.BigFontSize){
			//小号
			fontsize=SetUp.SmaFontSize;
		}else if(fontsize==SetUp.SmaFontSize){
			//中号
			fontsize=SetUp.MidFontSize;
		}else if(fontsize==SetUp.MidFontSize){
			//大号
			fontsize=SetUp.BigFontSize;
		}
		String font=SetUp.getFontSizeName(fontsize)+"号字体";
		flea_set_up_font_size_shown.setText("T "+font);
		SetUp.setFontSize(context, fontsize);
		Msg.show(context, "已经设置为"+font);
	}
	/**
	 * 退出当前登录
	 */
	private void loginout(){
		final DialogBox dialogbox=new DialogBox(act);
		dialogbox.setCancelText("取消");
		dialogbox.setOkText("确定");
		dialogbox.setTitle("提示");
		dialogbox.setMessage("亲,确定要退出吗?");
		dialogbox.setListener(new DialogBox.OnDialogBoxButtonClick(){
			@Override
			public void onCancel() {
				dialogbox.dialogMiss();
			}
			@Override
			public void onOk() {
				// The steps run in this order: set the flag and the tab the main screen opens on,
				// mark the logout in BaseApplication, close this screen, call systemQuit, then
				// dismiss the dialog.
				FORM_FLAG=2;
				DefaultAct.setTabIndex(DefaultAct.TRADELIST);
				BaseApplication.useLoginOut=true;
				finish();//这个页面返回主页
				SystemUtil.systemQuit(act,true);
				dialogbox.dialogMiss();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registered each time the screen resumes but cancelled only in onDestroy.
		if(updatesoft!=null)updatesoft.registBrocast();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(updatesoft!=null)updatesoft.cancelBrocast();
	}
	/**
	 * 清空缓存工具
	 */
	class CleanCache extends Task{
		public CleanCache(Activity act) {
			super(act);
		}
		@Override
		protected void onPostExecute(String _result) {
			super.onPostExecute(_result);
			Msg.hideDialog();
			Msg.show(SetupAct.this.context, R.string.tips_clear_finish_tips);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			FileHelp fh=new FileHelp();
			fh.deleteFile((SystemUtil.getImageCachePath(SetupAct.this.context)).getAbsolutePath());
			fh.deleteFile(SetupAct.this.context.getCacheDir().getAbsolutePath());
			ImageManage.clearAllCache();
			return null;
		}
	}
}
