/*
 * Lets the user set a total reward and a score for each reply on a blessing post, checked against
 * limits loaded for the current user. initView binds the two score fields and sizes the content
 * box to the screen. initData fills in both scores when opt_intent is 6 and starts a worker that
 * fetches the user's info. MyHandler stores that info in myInfoBean and fills the tip text with
 * maxcent and a per-reply cap derived from rank by getReplyScrore. saveCheck parses each field
 * separately, writes topicBean.score and rlyscore, and with isCheck applies the positive, maxcent,
 * rank and reply-not-above-total rules.
 */
package com.solrano.sendtopic.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.sendtopic.R;
import com.solrano.sendtopic.util.SystemUtil;
import com.solrano.sendtopic.view.ToastUtil;
import com.solrano.sjgslib.bean.MyInfoBean;
import com.solrano.sjgslib.data.MyInfoOperate;
import com.solrano.sjgslib.pagebean.MyInfoPageBean;

public class BlessingFragment extends CompositeFragment {
	/**
	 * Bound to the looper of the thread that builds the fragment, so results from the worker
	 * thread are handled there.
	 */
	private Handler handler = new MyHandler();

	EditText et_one_reply_score;
	EditText et_all_reward_scores;
	LinearLayout id_hideinput_layout;

	TextView tv_my_scores;
	TextView tv_scores_tips;

	/**
	 * Null until the fetch succeeds and cleared in onDestroy; while null, saveCheck skips the
	 * maxcent and rank limits.
	 */
	MyInfoBean myInfoBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {

		myInfoBean = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ace_post_blessing_g10, container,
				false);

		return view;
	}

	@Override
	public void initView() {
		super.initView();

		et_one_reply_score = (EditText) view
				.findViewById(R.id.ace_post_edit_add_point_id);
		et_all_reward_scores = (EditText) view
				.findViewById(R.id.ace_post_edit_add_point_id_all);
		tv_my_scores = (TextView) view
				.findViewById(R.id.ace_pose_text_have_point_id);
		tv_scores_tips = (TextView) view
				.findViewById(R.id.ace_pose_text_tips_score);
		id_hideinput_layout = (LinearLayout) view
				.findViewById(R.id.id_hideinput_layout);

		Display display = activity.getWindowManager().getDefaultDisplay();
		// The content box height is the display height in pixels minus 235dp converted by dip2px;
		// for example, a 1920-pixel display with dip2px returning 705 gives 1215.
		int height = display.getHeight() - SystemUtil.dip2px(activity, 235.0F);
		et_content.setHeight(height);
	}

	@Override
	public void showView_RES() {
		btn_input.setVisibility(View.GONE);
		hideRESLayout(0);
	}

	@Override
	public void initData() {
		super.initData();

		// When opt_intent is 6, both fields are filled in from the article's stored total and
		// per-reply scores.
		if (opt_intent == 6) {

			et_all_reward_scores.setText(String
					.valueOf(article.topicBean.score));
			et_one_reply_score.setText(String
					.valueOf(article.topicBean.rlyscore));

		}

		// 获取用户的分数信息
		new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.println("initData  " + UserBean.userid);
				MyInfoOperate myInfoOperate = new MyInfoOperate(activity);
				MyInfoPageBean myInfoPageBean = myInfoOperate.GetMyInfo(0);
				if (myInfoPageBean != null && myInfoPageBean.errortype == 0
						&& myInfoPageBean.info != null) {

					Message msg = handler.obtainMessage(5,
							myInfoPageBean.info);
					handler.sendMessage(msg);

					System.out.println("   maxcent:" + myInfoPageBean.info.maxcent + "   validcent:" + myInfoPageBean.info.validcent);
				} else if (myInfoPageBean != null) {
					System.out.println("  获取失败......MyInfoPageBean...."
							+ myInfoPageBean.msg + "-" + myInfoPageBean.errortype);

				}

			}
		}).start();

	}

	@Override
	public boolean saveCheck(boolean isCheck) {
		super.saveCheck(isCheck);
		// Starts true, and each failed rule sets it false; the maxcent and rank checks return
		// false at once instead.
		boolean isretrun = true;
		int all_scrore = 0;

		try {
			all_scrore = Integer.parseInt(et_all_reward_scores.getText()
					.toString().trim());
			// The total is stored as soon as it parses, even if a later check rejects the input.
			article.topicBean.score = all_scrore;
		} catch (Exception e) {
			e.printStackTrace();
			if (isCheck)
				ToastUtil.showToast(activity, "请输入正确的分数");

			// all_scrore stays 0 here, so when isCheck is true the second block also shows the
			// "both must be above 0" toast.
			article.topicBean.score = 0;
			isretrun = false;

		}

		try {
			int reply_one_scrore = Integer.parseInt(et_one_reply_score
					.getText().toString().trim());
			// The per-reply score is stored before any check runs.
			article.topicBean.rlyscore = reply_one_scrore;
			if (isCheck) {
				// Example: total 0 or reply -1 shows the "both must be above 0" toast and gives
				// false, without checking the limits.
				if (all_scrore > 0 && reply_one_scrore > 0) {

					if (myInfoBean != null) {
						if (all_scrore > myInfoBean.maxcent) {

							ToastUtil.showToast(activity, "总赏分不能大于："
									+ myInfoBean.maxcent + "分");
							return false;
						}

						// Example: rank 3 gives a cap of 6, so a reply score of 7 is rejected.
						int duan = getReplyScrore(myInfoBean.rank);

						if (reply_one_scrore > duan) {
							ToastUtil.showToast(activity, "回复得分不能大于" + duan
									+ "分");
							return false;
						}
					}

					// This check also runs without myInfoBean; for example, reply 10 with total 8
					// gives false.
					if (reply_one_scrore > all_scrore) {

						ToastUtil.showToast(activity, "回复得分不能大于总赏分");
						isretrun = false;
					}

				} else {
					ToastUtil.showToast(activity, "回复得分和总赏分必须都大于0");
					isretrun = false;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			if (isCheck)
				ToastUtil.showToast(activity, "请输入正确的分数");

			article.topicBean.rlyscore = 0;
			isretrun = false;

		}

		return isretrun;
	}

	/**
	 * 
	 * @param rank
	 * @return 分数段
	 * 
	 */
	public int getReplyScrore(int rank) {
		// The cap is rank times 2, with 2 used when that product is zero or negative; rank 3 gives
		// 6, and rank 0 or a negative rank gives 2.
		int duan = rank * 2;
		if (duan <= 0)
			duan = 2;

		return duan;
	}

	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5: {

				myInfoBean = (MyInfoBean) msg.obj;
				System.out.println("   maxcent:" + myInfoBean.maxcent
						+ "   validcent:" + myInfoBean.validcent);

				tv_my_scores.setText("可用分:" + myInfoBean.validcent + "分");

				int duan = getReplyScrore(myInfoBean.rank);
				System.out.println("rank: " + myInfoBean.rank + "   duan   "
						+ duan);
				// The string resource is expected to hold the literal markers "||" and "|-|"; the
				// regex escapes match them, and the first of each is replaced by maxcent and by
				// the per-reply cap.
				String text = activity.getString(
						R.string.tips_scorle_yy).replaceFirst(
						"\\|\\|",
						new StringBuilder(String.valueOf(myInfoBean.maxcent)).toString()).replaceFirst(
						"\\|-\\|", new StringBuilder(String.valueOf(duan)).toString());
				tv_scores_tips.setText(text);
				break;
			}

			default:
				break;

			}

		}

	}

}
