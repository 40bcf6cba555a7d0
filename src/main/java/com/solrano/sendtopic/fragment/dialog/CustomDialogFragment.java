/*
 * Shows a frameless dialog with a transparent background, built from the layout
 * tips_two_btn_normal0, with a message, two buttons and a close control. A caller fills it through
 * setOpt before showing it. onCreateView inflates the layout, and onActivityCreated then puts the
 * stored texts and listeners onto the views. Each button dismisses the dialog first and then
 * passes the click to the caller's listener if one was given. The close control only dismisses.
 */
package com.solrano.sendtopic.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrano.sendtopic.R;

public class CustomDialogFragment extends   DialogFragment{
	/**
	 * Callbacks and texts stay null unless setOpt is called. A null text keeps the layout's own
	 * text, and a null listener means the click only dismisses.
	 */
	public View.OnClickListener posListen,negtiveListen;
	public String postiveTile,negtiveTile,content;
	DialogFragment dialogFragment;
	View view;
	
	/**
	 * 设置按钮监听、按钮标题和内容
	 * @param posListen
	 * @param negtiveListen
	 * @param postiveTile
	 * @param negtiveTile
	 * @param content
	 * @return
	 */
	public CustomDialogFragment setOpt(View.OnClickListener posListen,View.OnClickListener negtiveListen,String postiveTile,String negtiveTile,String content)
	{
		this.posListen=posListen;
		this.negtiveListen=negtiveListen;
		this.postiveTile=postiveTile;
		this.negtiveTile=negtiveTile;
		this.content=content;
		return this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		  // STYLE_NO_FRAME with a translucent theme removes the dialog frame, so only the inflated
		  // layout is drawn over the screen.
		  setStyle(DialogFragment.STYLE_NO_FRAME,android.R.style.Theme_Translucent_NoTitleBar);//全背景透明
			
		}
	
	@Override
	public View onCreateView(  LayoutInflater inflater,  ViewGroup container,
			 Bundle savedInstanceState) {
		System.out.println("onCreateView..");
		view=inflater.inflate( R.layout.tips_two_btn_normal0, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle arg0) {
		System.out.println("onActivityCreated..");
		// The click handlers dismiss through this field, so it is set before initEvent attaches
		// them.
		dialogFragment=this;
		initEvent();
		super.onActivityCreated(arg0);
	}
	/**
	 * dialog事件处理
	 */
	private void initEvent()
	{
		System.out.println(" initEvent....   ");
		// The view searched here is the one saved by onCreateView, which has already run by the
		// time onActivityCreated calls initEvent.
		TextView contentView=(TextView)view.findViewById( R.id.ace_post_dialog_content_id);
		if(content!=null)
		{
			contentView.setText(content);
		}
		
		Button posTiveView=(Button)view.findViewById(R.id.ace_post_tips_btn_left_id);
	
		if(posTiveView!=null)
		{
		if(postiveTile!=null)
		posTiveView.setText(postiveTile);
		
		posTiveView.setOnClickListener(new View.OnClickListener(){
			@Override
				public void onClick(View v) {
				 // The dialog is dismissed before the callback runs, so the listener runs while
				 // the dialog is already closing. The clicked View is passed on unchanged.
				 if(dialogFragment!=null)
					 dialogFragment.dismiss();
				 if(posListen!=null)
					 posListen.onClick(v);
				}
		});
		}
		
		Button negTiveView=(Button)view.findViewById(R.id.ace_post_tips_btn_right_id);
		if(negTiveView!=null)
		{
			if(negtiveTile!=null)
			negTiveView.setText(negtiveTile);
			negTiveView.setOnClickListener(new View.OnClickListener(){
				@Override
					public void onClick(View v) {
					 if(dialogFragment!=null)
						 dialogFragment.dismiss();
					 if(negtiveListen!=null)
						 negtiveListen.onClick(v);
					}
			});
		}
		View closeBtn=view.findViewById( R.id.tips_bt_closed_tips);
		closeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
				public void onClick(View v) {
				 if(dialogFragment!=null)
					 dialogFragment.dismiss();

				}
		});
	}
	}
