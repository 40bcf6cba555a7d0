/*
 * Lets the user set a reward score for a question post and checks it against limits fetched for
 * the current user. initView binds the score widgets, and initData fills in the score when
 * opt_intent is 6 and starts a worker thread that loads the user's info. The worker posts a
 * successful result to MyHandler, which stores it in myInfoBean and shows the available score and
 * the maximum. saveCheck then parses the field, applies the maxcent limit only once myInfoBean has
 * arrived, and writes the score into article.topicBean.score.
 */
package com.solrano.sendtopic.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.sendtopic.R;
import com.solrano.sendtopic.view.ToastUtil;
import com.solrano.sjgslib.bean.MyInfoBean;
import com.solrano.sjgslib.data.MyInfoOperate;
import com.solrano.sjgslib.pagebean.MyInfoPageBean;

public class AskFragment extends CompositeFragment {
	/**
	 * Message code sent by the worker thread in initData and matched in MyHandler.
	 */
	static final int MSG_INIT_USER_DATA = 5;

	/**
	 * A Handler built with no looper argument is bound to the looper of the thread that builds the
	 * fragment, so handleMessage runs there and can touch the views, not on the worker thread.
	 */
	private Handler handler = new MyHandler();
	
	EditText et_reward_scores;
	TextView tv_my_scores;
	TextView tv_scores_tips;
	
	/**
	 * Stays null until the user-info fetch succeeds, and while it is null saveCheck skips the
	 * maxcent limit.
	 */
	MyInfoBean myInfoBean;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout goes into the inherited view field, which initView reads later from
		// onActivityCreated.
		view = inflater.inflate(R.layout.ace_post_ask_g9, container, false);
		
		return view;
	}

	@Override
	public void initView() {
		super.initView();
		
		et_reward_scores = (EditText) view.findViewById(R.id.ace_post_edit_point_id);
		tv_my_scores = (TextView) view.findViewById(R.id.ace_pose_text_have_point_id);
		tv_scores_tips = (TextView) view.findViewById(R.id.ace_pose_text_tips_score);
		
	}

	@Override
	public void showView_RES() {
		btn_input.setVisibility(View.GONE);
		hideRESLayout(0);
	}

	@Override
	public void initData() {
		super.initData();
		
		if (opt_intent == 6) {
			
			et_reward_scores.setText(new StringBuilder(String.valueOf(article.topicBean.score)).toString());
			
		}

		// 获取用户的分数信息
		new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.println("initData  "+ UserBean.userid);
				MyInfoOperate myInfoOperate = new MyInfoOperate(activity);
				MyInfoPageBean myInfoPageBean = myInfoOperate
						.GetMyInfo(1);
				// If GetMyInfo returns null, nothing is logged or sent, and myInfoBean stays null.
				if (myInfoPageBean != null && myInfoPageBean.errortype == 0
						&& myInfoPageBean.info != null) {

					Message msg = handler.obtainMessage(MSG_INIT_USER_DATA,
							myInfoPageBean.info);
					handler.sendMessage(msg);
				
					Log.v("ask", "   maxcent:" + myInfoPageBean.info.maxcent +
							"   validcent:" + myInfoPageBean.info.validcent);
				} else if (myInfoPageBean != null) {
					System.out
							.println("  获取失败......MyInfoPageBean...."+myInfoPageBean.msg+ "-"+ myInfoPageBean.errortype );
					
				}

			}
		}).start();

	}

	@Override
	public boolean saveCheck(boolean isCheck) {
		boolean isretrun = false;
		super.saveCheck(isCheck);

		try {
			// Empty or non-numeric text throws NumberFormatException; the catch below then sets
			// the score to 0 and returns false.
			int scrore = Integer.parseInt(et_reward_scores.getText().toString().trim());
			System.out.println(scrore);
			// With isCheck false no range checks run, so any parsed value is stored and true is
			// returned; for example "-3" stores -3.
			if (isCheck) {
				if(scrore <= 0){

					ToastUtil.showToast(activity, "奖励分数必须大于0");
					return isretrun;
				}
				
				// Example: maxcent 50 and input 60 show a toast and return false, and the previous
				// article score is kept.
				if(myInfoBean != null){
					if(scrore > myInfoBean.maxcent){
						ToastUtil.showToast(activity,"奖励分数不能超过："+myInfoBean.maxcent+"分");
						return isretrun;
					}
				}
				
			}
			
			// Reached only after every check has passed, so a rejected value is never stored.
			article.topicBean.score = scrore;
			isretrun =true;
			
		} catch (Exception e) {
			
			e.printStackTrace();
			if(isCheck)
				ToastUtil.showToast(activity,"请输入正确的奖励分数");
			
			article.topicBean.score = 0;
		}
		
		return isretrun;
	}
	
	


	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case MSG_INIT_USER_DATA: {
					// msg.obj is the MyInfoBean that the worker thread passed to obtainMessage.
					myInfoBean = (MyInfoBean) msg.obj;
					System.out.println("   maxcent:" + myInfoBean.maxcent+ 
							"   validcent:" + myInfoBean.validcent +
									"   rank:" + myInfoBean.rank);
					
					tv_my_scores.setText("您有:"+myInfoBean.validcent+"分");
					StringBuilder  sb = new StringBuilder();
					sb.append("注意：奖励分不能超过").append(myInfoBean.maxcent).append("分");
					String text = sb.toString();
					tv_scores_tips.setText(text);
					break;
				}

				default:
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	
	
	

}
