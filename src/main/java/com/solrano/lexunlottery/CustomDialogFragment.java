/*
 * Shows a frameless, translucent dialog from the lottery_tips_closed layout, with one text and one
 * button whose label, background and click listener the caller supplies. Callers fill those fields
 * through setOpt before showing it. onCreateView inflates the layout into the view field, then
 * onActivityCreated runs initEvent to fill the views. show adds the fragment itself instead of
 * using the base class's show.
 */
package com.solrano.lexunlottery;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;

public class CustomDialogFragment extends DialogFragment {

	public String content;
	public String postiveTile;
	public OnClickListener posListen;
	DialogFragment dialogFragment;
	View view ;
	int background_id = 0;
	
	/**
	 * Returns this so it can be chained into show. The values are read only when initEvent runs. A
	 * background_id of 0 or less keeps the layout's own button background.
	 */
	public CustomDialogFragment setOpt(OnClickListener posListen,
			String postiveTile, String content,int background_id) {
		this.posListen = posListen;
		this.postiveTile = postiveTile;
		this.content = content;
		this.background_id=background_id;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView..");

		view = inflater.inflate(
				R.layout.lottery_tips_closed, container, false);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		System.out.println("onActivityCreated..");
		dialogFragment = this;
		// initEvent reads the view field, which onCreateView has already set by the time
		// onActivityCreated runs.
		initEvent();
		super.onActivityCreated(savedInstanceState);
	}

	private void initEvent() {
		System.out.println(" initEvent....   ");
		TextView textView = (TextView) view
				.findViewById(R.id.lottery_tips_id_content);
		// Null content leaves the layout's default text. The TextView is used without a null
		// check, unlike the button below.
		if (content != null) {
			textView.setText(content);
		}
		Button button = (Button) view.findViewById(R.id.lottery_btn_id_closed);
		if (button != null) {
			if (postiveTile != null) {
				button.setText(postiveTile);
			}
			if(background_id>0){
				button.setBackgroundResource(background_id);
			}
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses first, then forwards the same clicked view to the caller's
					// listener.
					if (dialogFragment != null) {
						dialogFragment.dismiss();
					}
					if (posListen != null) {
						posListen.onClick(v);
					}
				}
			});
		}
	}

	/**
	 * Resets DialogFragment's private show state by reflection and adds the
	 * fragment with commitAllowingStateLoss.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		Log.v("show", "FragmentManager tag:" + tag);
		try {
			Field[] fields = DialogFragment.class.getDeclaredFields();
			System.out.println("------- .............." + fields.length);
			for (Field field : fields) {
				System.out.println(field.getName());
				// Fields are matched by name only, so if neither name exists, no flag is set and
				// only the add below runs.
				if ("mDismissed".equals(field.getName())) {
					// 如果我们要除去private属性的修饰，则需要在调用其get、set函数前，先将其access设置为true
					field.setAccessible(true);
					System.out.println("mDismissed before: " + field.get(this));
					field.set(this, false);
					System.out.println("mDismissed after: " + field.get(this));
				}
				if ("mShownByMe".equals(field.getName())) {
					// 如果我们要除去private属性的修饰，则需要在调用其get、set函数前，先将其access设置为true
					field.setAccessible(true);
					System.out
							.println("mShownByMe before: " + field.get(this));
					field.set(this, true);
					System.out.println("mShownByMe after: " + field.get(this));
				}
			}
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			// commitAllowingStateLoss lets the add go through even after the host has saved its
			// state.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
