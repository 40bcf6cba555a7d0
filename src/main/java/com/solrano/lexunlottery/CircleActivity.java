/*
 * Spinning-wheel lottery screen. onCreate sets the layout, starts a login check, then runs
 * initView, initData and initEvent in that order. InitDataTask fetches the activity details and
 * the wheel image, then builds a Circleview, shows the remaining chance count and sets is_loaded.
 * A tap on start disables the buttons, spins the wheel and requests a prize in a CommonTask, then
 * steers the wheel to the prize's seqno. When the view calls end(), a dialog shows the prize, with
 * a claim request for gifttype below 8. The fields awardBean, awardHomeBean, num and bitmap are
 * shared between these tasks and the UI callbacks.
 */
package com.solrano.lexunlottery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solrano.clientaward.ado.RewardAdo;
import com.solrano.clientaward.bean.AwardActivityBean;
import com.solrano.clientaward.bean.AwardBean;
import com.solrano.clientaward.jsonbean.AwardActivityJsonBean;
import com.solrano.clientaward.jsonbean.AwardJsonBean;
import com.solrano.clientaward.jsonbean.BaseJsonBean;
import com.solrano.common.user.UserBean;
import com.solrano.lexunlottery.task.CommonTask;
import com.solrano.lexunlottery.task.OnTaskListener;
import com.solrano.lexunlottery.util.DensityUtil;
import com.solrano.lexunlottery.util.OOM_BitMapUtil;
import com.solrano.lexunlottery.util.SystemUtil;
import com.solrano.lexunlottery.view.AinmListerner;
import com.solrano.lexunlottery.view.Circleview;
import com.solrano.lexunlottery.view.Msg;
import com.solrano.lexunlottery.view.ToastUtil;
import com.solrano.login.FindBackPwd1Act;
import com.solrano.login.utils.LoginHelper;

/**
 * Activity for circle draw
 * 
 *
 */
public class CircleActivity extends BaseActivity implements AinmListerner {
	AnimationDrawable anim_light;

	Button lottery_btn;
	Button lottery_head_id_records;
	AwardBean awardBean;
	AwardActivityBean awardHomeBean;

	/**
	 * Time of the last start() call, used only to log how long the spin took in end().
	 */
	long begin;
	/**
	 * Delay in milliseconds before the result dialog after the spin ends; it is never assigned
	 * here, so it stays 0.
	 */
	int dh_time;
	int screnWidth = 0;
	Circleview circleView = null;
	String Tips_Dialog = "Tips_Dialog";
	/**
	 * Set once the wheel view is built; until then the start button only shows a load-failure
	 * toast.
	 */
	boolean is_loaded = false;
	/**
	 * True while a draw runs; setLotteryAble keeps it the inverse of the buttons' clickable state.
	 */
	boolean is_lottery = false;

	/**
	 * Stays -1 when the starting intent has no activity_id extra; it is passed to every server
	 * request and to both record screens.
	 */
	int activity_id = -1;
	CustomDialogFragment dialogFragment;
	
	
	View lottery_loading_textimg_id;
	ProgressBar lottery_loading_circle_id;
	ImageView light_loading;
	

	/**
	 * Request code for the phone-binding screen, whose result reaches onActivityResult.
	 */
	private final int TO_BIDE_PHONE = 1111;
	private void showLoadingTip(){
		lottery_loading_circle_id.setVisibility(View.VISIBLE);
		lottery_loading_textimg_id.setVisibility(View.VISIBLE);
	}
	
	private void hideLoadingTip(){
		lottery_loading_circle_id.setVisibility(View.GONE);
		lottery_loading_textimg_id.setVisibility(View.GONE);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_main);
		setScrollFinish();
		LoginHelper login = new LoginHelper(this);
		login.isLogin(1);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		lottery_loading_circle_id = (ProgressBar)findViewById(R.id.lottery_loading_circle_id);
		lottery_loading_textimg_id = findViewById(R.id.lottery_loading_textimg_id);
		lottery_loading_circle_id.setVisibility(View.GONE);
		lottery_loading_textimg_id.setVisibility(View.GONE);
		
		lottery_btn = (Button) findViewById(R.id.lottery_btn_id_begin);
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.id_lottery_ly);
		WindowManager wm = this.getWindowManager();
		// Screen width in pixels, passed to the Circleview constructor when the wheel is built.
		screnWidth = wm.getDefaultDisplay().getWidth();
		light_loading =(ImageView) findViewById(R.id.lottery_imgview_id_light);
		// The light ImageView's background must be an AnimationDrawable, or this cast throws.
		anim_light = (AnimationDrawable) light_loading.getBackground();
		
	}
	
	@Override
	public void initData() {
		// Also re-run from onActivityResult after a phone binding, so the fetch and the wheel are
		// rebuilt.
		activity_id = this.getIntent().getIntExtra("activity_id", -1);
		new InitDataTask().execute();
		showLoadingTip();
		
	}

	@Override
	public void initEvent() {
		lottery_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// num is the wheel's prize count: 8 by default, then set to giftcount or 0 after
				// loading, so a failed load blocks drawing.
				if (is_loaded && num > 0) {// 初始化未转动
					
					if (!SystemUtil.isNetworkAvilable(CircleActivity.this)) {

						ToastUtil.showToast(mContext,
								R.string.tips_network_error_2);
						
					} else if (!is_lottery) {
						// A null awardHomeBean skips this check.
						if (awardHomeBean != null && awardHomeBean.count <= 0) {
							ToastUtil.showToast(mContext, "请先获取抽奖机会！");

						} else {

						// Disables both buttons before the request, so a second tap cannot start
						// another draw while this one runs.
						setLotteryAble(false);
						// 初始化
						circleView.reset();
						// 设置停靠位刚号应该为 awardBean.SEQNO;此处是便于测试，
						circleView.setStopPlace(0);
						circleView.setStopRoter(false);
						
						start();
						// 灯火加载
						anim_light.stop();
						light_loading.setImageDrawable(null);
						anim_light.start();

						// Draw request: onTaskOver acts only on awardBean, which onTaskDo leaves
						// null on any failure, so a failed draw keeps stop place 0 and end()
						// re-enables the buttons.
						new CommonTask().setListener(new OnTaskListener() {
							@Override
							public void onTaskStart() {
							}

							@Override
							public void onTaskDo() {
								// Cleared first so a prize from an earlier draw cannot be shown
								// for this one.
								awardBean = null;

								AwardJsonBean awardJsonBean = null;
								awardJsonBean = RewardAdo.reward(activity_id,
										"");
								if (awardJsonBean != null)
								Log.v(TAG, "result:" + awardJsonBean.result
										+ "msg:" + awardJsonBean.msg+ awardJsonBean.award);
								// Only result 1 with an award counts as a win, and the local
								// chance count drops by one to match.
								if (awardJsonBean != null
										&& awardJsonBean.award != null && awardJsonBean.result == 1) {
									awardBean = awardJsonBean.award;
									
									awardHomeBean.count--;
									Log.v(TAG,
											"seqno:" + awardBean.seqno);
								} else {
									String msg = "";
									if (awardJsonBean != null
											&& !TextUtils
													.isEmpty(awardJsonBean.msg))
										msg = awardJsonBean.msg;
									// Sends the server message, or an empty string when it gave
									// none, to handler for a toast.
									handler.obtainMessage(MSG_TIPS,
											msg).sendToTarget();
								}

							}

							@Override
							public void onTaskOver(Object val) {
								try {

									if (awardBean != null) {
										Log.v(TAG, "设置后台取到的抽奖结果：" + awardBean.seqno);
										circleView.setCircleCount(2);
										// The server's seqno replaces the stop place 0 set at the
										// tap, so the running wheel halts on the prize.
										circleView.setStopPlace(awardBean.seqno);
										circleView.setStopRoter(false);
										// Refreshes the button label, e.g. count 2 shows 开始抽奖(2次).
										setLotteryCount(awardHomeBean.count);
									}

								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}

						}).execute();
						}
					}

				} else {

					ToastUtil.showToast(mContext,
							"抽奖信息加载失败，请重试！");
				}
			}
		});
		
		lottery_head_id_records = (Button)findViewById(R.id.lottery_head_id_records);
		lottery_head_id_records.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Both record screens receive the same activity_id extra.
				Intent intent = new Intent(CircleActivity.this,LotteryRecordActivity.class);
				intent.putExtra("activity_id", activity_id);
				CircleActivity.this.startActivity(intent);
				
			}
		});
		
		findViewById(R.id.lottery_head_id_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.lottery_hyperlinks_activity_rules).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The rules dialog opens only once an activity name has loaded; its text is the
				// name, a newline, then the remark.
				if(awardHomeBean!=null&&!TextUtils.isEmpty(awardHomeBean.acname)){
					showCustomDialog(getString(R.string.lottery_text_closed), awardHomeBean.acname+"\n"+awardHomeBean.remark, R.drawable.click_btn_closed_pink, null);
				}
			}
		});
		findViewById(R.id.id_lottery_record_all).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(CircleActivity.this,AwardRecordActivity.class);
				intent.putExtra("activity_id", activity_id);
				startActivity(intent);
			}
		});
		
		
	}

	@Override
	public void start() {

		begin = System.currentTimeMillis();
	}

	@Override
	public void end() {
		
		// Called by the wheel view when it stops; the work below goes through runOnUiThread so it
		// runs on the main thread whatever thread calls end().
		Log.v("---", "end..........." + (System.currentTimeMillis() - begin));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					anim_light.stop();
					// Swaps the running animation for the static lamp image.
					light_loading.setImageResource(R.drawable.lottery_light_normal_img);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// After dh_time ms, decides what the stop means. With no award, drawing is enabled
				// again; gifttype below 8 shows a claim dialog; any other gifttype shows name and
				// remark with the default button.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 没有抽奖结果，恢复可抽奖状态
						if (awardBean == null) {
							setLotteryAble(true);
							
						} else {
							// 可领取的奖品
							if (awardBean.gifttype < 8) {
								final View.OnClickListener yes = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Buttons are enabled again when the claim starts; the
										// dialog's button has already dismissed it.
										setLotteryAble(true);
										// Claims the prize by its logrid and toasts the server's
										// message when a reply came back.
										new CommonTask()
												.setListener(new OnTaskListener() {
													BaseJsonBean resultBean;

													@Override
													public void onTaskStart() {
													}

													@Override
													public void onTaskDo() {
														if (awardBean != null) {
															resultBean = RewardAdo
																	.getAward(
																			awardBean.logrid,
																			"");
															if (resultBean != null)
															Log.v(TAG,
																	"result:"
																			+ resultBean.result
																			+ "msg:"
																			+ resultBean.msg);
														}
													}

													@Override
													public void onTaskOver(
															Object val) {

														if(resultBean!=null)
														ToastUtil.showToast(
																mContext,
																resultBean.msg);

														dialogFragment = null;
													}
												}).execute();

									}
								};
								showCustomDialog(
										getString(R.string.lottery_text_receive),
										awardBean.giftname,
										R.drawable.click_btn_receive_green, yes);

							} else {
								showCustomDialog(
										getString(R.string.lottery_text_closed),
										awardBean.giftname
												+ "\n"
												+ awardBean.remark,
										R.drawable.click_btn_closed_pink, null);

							}
						}
					}
				}, dh_time);
			}
		});

	}

	/**
	 * show dialogfragment 显示dialog信息即可
	 */
	void showCustomDialog(String btn_title, String content, int background_id,
			View.OnClickListener yes) {
		// Empty content shows nothing, and the given listener is never attached.
		if (!TextUtils.isEmpty(content)) {

			// Without a listener, the button enables drawing again and dismisses the dialog.
			if (yes == null) {
				yes = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 回退处理
						setLotteryAble(true);
						if (dialogFragment != null) {
							dialogFragment.dismiss();
							dialogFragment = null;
						}
						System.out.println("   yes .............");
					}
				};

			}
			FragmentManager manager = getSupportFragmentManager();
			// dialogFragment keeps the shown dialog so the default listener can dismiss it and
			// clear the field.
			dialogFragment = new CustomDialogFragment().setOpt(yes, btn_title,
					content, background_id);

			// The dialog is not shown while the activity is finishing.
			if (this != null && !this.isFinishing()) {

				dialogFragment.show(manager, Tips_Dialog);
			}
		}
	}

	/**
	 * 运营时，是否可以进行操作接口
	 * 
	 * @param flg
	 */
	void setLotteryAble(boolean flg) {

		// The start and record buttons toggle together, and is_lottery takes the opposite value,
		// so false here marks a draw in progress.
		lottery_btn.setClickable(flg);
		is_lottery = !flg;

		lottery_head_id_records.setClickable(flg);

	}

	/**
	 * 判断绑定了手机
	 * @param awardHomeJsonBean
	 */
	private boolean bindePhoe(AwardActivityJsonBean awardHomeJsonBean) {
		// On result -10 a dialog shows the server's message, and its button opens FindBackPwd1Act
		// with operate_type 3 and request code TO_BIDE_PHONE. Returning true tells the caller to
		// skip its own error toast.
		if (awardHomeJsonBean!=null&&awardHomeJsonBean.result== -10) {
			showCustomDialog(getString(R.string.lottery_text_confirm), awardHomeJsonBean.msg, R.drawable.click_btn_closed_pink, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.putExtra("operate_type", 3);
						intent.setClass(CircleActivity.this, FindBackPwd1Act.class);
						startActivityForResult(intent, TO_BIDE_PHONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return true;
		}
		return false;
	}

	// 设置抽奖次数
	private void setLotteryCount(int count) {

		// Zero and negative counts both show 0.
		if (count <= 0) {
			lottery_btn.setText("开始抽奖(0次)");
		} else {

			lottery_btn.setText("开始抽奖(" + count + "次)");
		}
	}

	/**
	 * 读取参数初始化数据
	 */
	private class InitDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Default toast text, replaced by the server's message when it sent one.
		 */
		String errorMsg ="获取抽奖信息失败，请重试";
		AwardActivityJsonBean awardHomeJsonBean = null;
		@Override
		protected String[] doInBackground(Void... params) {
			try {

				Log.v(TAG, " UserBean.lxt :"+UserBean.lxt+"--id:"+UserBean.userid);
				awardHomeJsonBean = RewardAdo
						.getActivityInfo(activity_id);
				Log.v(TAG,
						"result:" + awardHomeJsonBean.result + "msg:"
								+ awardHomeJsonBean.msg);
				if (awardHomeJsonBean != null
						&& awardHomeJsonBean.activity != null) {
					awardHomeBean = awardHomeJsonBean.activity;

					if (!TextUtils.isEmpty(awardHomeBean.imgpath)) {
						Log.v(TAG, "path:" + awardHomeBean.imgpath);
						// The wheel image is fetched at 290 dp square in pixels, e.g. 580 by 580
						// px at density 2.
						bitmap = OOM_BitMapUtil.DownLoadHttpBitmap(
								 awardHomeBean.imgpath,
								DensityUtil.dip2px(
										mContext, 290), DensityUtil.dip2px(
										mContext, 290));
						Log.v(TAG, "path:" + awardHomeBean.imgpath);
					}
				}
				
				if(awardHomeJsonBean!=null&&!TextUtils.isEmpty(awardHomeJsonBean.msg)){
					errorMsg = awardHomeJsonBean.msg;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The return value is unused; onPostExecute reads the fields set here.
			return null;
		}

		protected void onPostExecute(String[] result) {
			
			// Drawing is enabled only for result 1 with at least one chance. Otherwise the buttons
			// are disabled, num becomes 0, and either the binding dialog or the error toast
			// appears.
			if (awardHomeJsonBean != null && awardHomeJsonBean.result == 1
					&& awardHomeBean != null && awardHomeBean.count > 0) {
				setLotteryAble(true);
				setLotteryCount(awardHomeBean.count);
				num = awardHomeBean.giftcount;
				Log.v(TAG,
						"--giftcount:" + awardHomeBean.giftcount + "----count:"
								+ awardHomeBean.count + "  path:"
								+ awardHomeBean.imgpath + "--name:"
								+ awardHomeBean.acname + "--remark:"
								+ awardHomeBean.remark);
			} else {
				setLotteryAble(false);
				setLotteryCount(0);
				num =0;
				if(!bindePhoe(awardHomeJsonBean)){
					ToastUtil.showToast(mContext.getApplicationContext(), errorMsg);
				}
				
			}
			// The wheel is built whenever the image loaded, even with drawing disabled; num 0
			// still blocks the start button.
			if (bitmap != null) {
				
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.id_lottery_ly);
				
				// Any earlier Circleview is removed first, so a reload replaces the wheel instead
				// of adding a second one.
				int count = layout.getChildCount();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						View v = layout.getChildAt(i);
						if (v instanceof Circleview) {
							layout.removeViewAt(i);
						}
					}
				}
				 circleView = new Circleview(
						mContext, screnWidth, num);
				

				circleView.setAinmListerner(CircleActivity.this);
				// Inserted at child index 2, so the layout must already hold at least two children
				// or addView throws.
				layout.addView(circleView, 2,
						new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
				circleView.setImage(bitmap);
				is_loaded = true;
			}else if(awardHomeJsonBean==null||awardHomeJsonBean.result!= -10){
				ToastUtil.showToast(mContext, errorMsg);
				CircleActivity.this.finish();
			}
			
			hideLoadingTip();
			super.onPostExecute(result);
		}
	}
	final int MSG_TIPS = 10;
	/**
	 * Created while the activity is built on the main thread, so messages sent from the draw task
	 * are toasted there.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case MSG_TIPS:
				ToastUtil.showToast(mContext, (String)msg.obj);
				break;
			}
		};
	};
	/**
	 * Prize slot count for the wheel, replaced after loading.
	 */
	int num = 8;
	/**
	 * Wheel image from InitDataTask, recycled in onDestroy.
	 */
	Bitmap bitmap = null;

	@Override
	protected void onResume() {

		super.onResume();

	}
	@Override
	protected void onStop() {
		
		super.onStop();
		Log.e(TAG, "====onStop=================");
		try {
			// Stops the lamp animation and hides any Msg dialog once the screen is no longer
			// visible; errors here are ignored.
			if (anim_light!=null) {
				anim_light.stop();
			}
			Msg.hideDialog();
		}catch(Exception ex){
			
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		try {
			Log.e(TAG, "===onDestroy===================");
			if (circleView != null) {
				// Stops the wheel before its reference is dropped and the bitmap cache and wheel
				// image are freed.
				circleView.stopCircleview(true);
			}
			anim_light = null;
			light_loading.clearAnimation();
			light_loading =null;
			circleView = null;
			OOM_BitMapUtil. clearAllCache();
			if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();
				bitmap = null;
			}
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Puts one fixed key/value pair into the state bundle before the superclass saves it, so
		// the bundle is never empty.
		String bugworkaround = "WORKAROUND_FOR_BUG_19917_KEY";
		String workaround = "WORKAROUND_FOR_BUG_19917_VALUE";

		outState.putString(bugworkaround, workaround);
		super.onSaveInstanceState(outState);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reloads only when a screen returns OK with a non-empty phone extra; requestCode is not
		// checked.
		if (resultCode == RESULT_OK  && data!= null) {
			try {
				if(!TextUtils.isEmpty(data.getStringExtra("phone")))
				initData();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
