/*
 * Shows a dialog without a title that holds a single list, whose rows come from
 * Constant.articleTypeList. The caller passes an activity, a Handler and a view through setOpt
 * before showing it. onCreateView inflates phone_ace_submenu_yy, and onActivityCreated sets a
 * ListAdpter built with that Handler on the list.
 */
package com.solrano.sendtopic.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.adapter.ListAdpter;
import com.solrano.sendtopic.bean.Constant;

public class ListDialogFragment extends   DialogFragment{
	public View.OnClickListener posListen,negtiveListen;
	public String postiveTile,negtiveTile;
	public String content;
	DialogFragment dialogFragment;
	View view;
	Activity ctx;
	Handler handler;
	View text;
	Dialog dialog;
	/**
	 * 设置上下文、列表消息处理Handler和关联视图
	 * @param ctx
	 * @param handler
	 * @param text
	 * @return
	 */
	public ListDialogFragment setOpt(Activity ctx,Handler handler,View text)
	{
		this.handler=handler;
		this.text=text;
		this.ctx=ctx;
		return this;
	}
	
	@Override
	public View onCreateView(  LayoutInflater inflater,  ViewGroup container,
			 Bundle savedInstanceState) {
		System.out.println("onCreateView..");
		view=inflater.inflate( R.layout.phone_ace_submenu_yy, container, false);
		return view;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		System.out.println("onCreateDialog..");
		dialog=super.onCreateDialog(savedInstanceState);
		// The title feature has to be requested before the dialog's content is set, so it is done
		// as soon as the base dialog is created.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	@Override
	public void onActivityCreated(Bundle arg0) {
		System.out.println("onActivityCreated..");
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
		ListView listView=(ListView) view.findViewById(R.id.phone_ace_list_submenu_id);
		// The adapter gets the hosting activity from the fragment itself rather than from the
		// stored ctx. The handler comes from setOpt and stays null if setOpt was never called.
		ListAdpter adapter=new ListAdpter(dialogFragment.getActivity(),Constant.articleTypeList,handler);
			listView.setAdapter(adapter);
			}

	
	}
