/*
 * Abstract base for the post-editing fragments, holding the Article being edited, the host
 * FragmentActivity and a FragmentListiner callback taken from the host. onActivityCreated restores
 * article from the saved Bundle and then calls initView, initData and initEvent in that order.
 * initData runs only when an article is present. onSaveInstanceState stores the article under the
 * same "article" key. send checks the network, runs the subclass's saveCheck(true) and passes the
 * article to the listener.
 */
package com.solrano.sendtopic.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.listerner.FragmentListiner;
import com.solrano.sendtopic.util.LogUtil;
import com.solrano.sendtopic.util.SystemUtil;
import com.solrano.sendtopic.view.ToastUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	public String TAG;

	FragmentActivity activity;
	FragmentListiner fragmentListiner;

	public Article article;

	View view;

	/**
	 * Set to -1 by the constructor; subclasses test it for 6 before filling fields from the
	 * existing article.
	 */
	public int opt_intent;

	public BaseFragment() {
		TAG = "BaseFragment";
		opt_intent = -1;

	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// If the host does not implement FragmentListiner, the cast throws, the error is
			// printed and fragmentListiner stays null.
			fragmentListiner = (FragmentListiner) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		System.out.println(TAG + "   onDestroy.......");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// The article saved under "article" replaces any article set before the fragment was
		// recreated.
		if (savedInstanceState != null) {
			try {

				Article a = null;
				a = (Article) savedInstanceState.getSerializable("article");
				System.out.println("onActivityCreated     a  " + a);

				article = a;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		try {
			// activity is assigned before initView, so subclass init methods can use it, but it is
			// still null in earlier callbacks.
			activity = getActivity();
			// 初始化控件
			initView();
			// Subclass initData reads article.topicBean, so it is skipped while article is null.
			if (null != article) {
				// 初始化数据
				initData();
			}
			// 初始化事件
			initEvent();

		} catch (Exception e) {
			// An exception in one init step skips the steps after it.
			e.printStackTrace();
			LogUtil.writeExceptionLog(e);
		}
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		System.out.println("onSaveInstanceState........................ ");
		outState.putSerializable("article", article);
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");

		super.onSaveInstanceState(outState);

	}

	public abstract void initView();

	public abstract void initData();

	public abstract void initEvent();

	@Override
	public void onClick(View v) {
		System.out.println("click....................");

	}

	public abstract boolean save();

	public abstract boolean saveCheck(boolean isCheck);

	/**
	 * Returns true when there is no network (after the toast) or after doSend; returns false when
	 * saveCheck rejects the input or an exception is thrown, including a null fragmentListiner.
	 */
	public boolean send() {

		boolean result = false;
		try {
			if (!SystemUtil.isHaveNetwork(activity)) {
				ToastUtil.showToast(activity, R.string.tips_no_result_no_network);
				result = true;
				return result;
			}

			if (!saveCheck(true)) {
				return result;
			}
			fragmentListiner.doSend(article);
			result = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

}
