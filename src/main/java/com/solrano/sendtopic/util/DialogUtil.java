/*
 * Static helpers that build and show dialogs from layout resources. They cover a blocking progress
 * dialog, a tip that closes itself after four seconds, a two-button confirm dialog stretched to
 * the display size, and a tip dialog. Each helper shows its dialog before returning. The
 * two-button and tip helpers do nothing for a null context.
 */
package com.solrano.sendtopic.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solrano.sendtopic.R;

public class DialogUtil {

	/**
	 * The user cannot cancel this dialog, so the caller must keep the returned dialog and pass it
	 * to closeDialog.
	 */
	public  static  ProgressDialog  showProgressdialog(Context  ctx,String  msg){
		ProgressDialog progressDialog = new ProgressDialog(ctx);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		return  progressDialog;
	}
	public  static  void  closeDialog(ProgressDialog  dialog){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	public static  Dialog  showDialog(final Activity ctx,String  msg){
		LayoutInflater inflater = ctx.getLayoutInflater();
	    View layout1 = inflater.inflate(R.layout.tips_submit_result,null);
	    final AlertDialog dialog=new AlertDialog.Builder(ctx).create();
	    dialog.setView(layout1,0, 0, 0, 0);
	    
	    dialog.show();
	    // This Handler binds to the calling thread's Looper, so showDialog must run on a thread
	    // that has one, normally the UI thread.
	    final Handler handler = new Handler();
	    final Runnable closer = new Runnable() {
			public void run() {
				// Skips the dismiss if the dialog is already gone or the activity is finishing.
				if (dialog.isShowing() && !ctx.isFinishing()) {
					dialog.dismiss();
				}
			}
		};
	    // Removing the pending closer on any dismiss means a manual close leaves no delayed
	    // runnable behind.
	    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				handler.removeCallbacks(closer);
			}
		});
	    handler.postDelayed(closer, 4000);
	    return dialog;
	}
	
	/**
	 * Each button first dismisses the dialog and then calls its listener if one was given; null
	 * titles or content keep the layout's own text.
	 */
	public static void  showTwoBtnDialog(Activity context,final View.OnClickListener posListen,final  View.OnClickListener negtiveListen,String  postiveTile, String negtiveTile, String content,String tips_title){
		System.out.println("showTwoBtnDialog");
		if(context != null){
			 LayoutInflater mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 View view = mLayoutInflater.inflate(R.layout.tips_two_btn_normal0,null);
			 final Dialog dialog = new Dialog(context,R.style.dialog);
			 Display d=context.getWindowManager().getDefaultDisplay();
			 ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(d.getWidth(),d.getHeight());
			 dialog.setContentView(view);
				// 设置它的ContentView
			Log.e("w-h","w:"+d.getWidth()+"    h:"+d.getHeight());
			TextView contentView = (TextView) view
					.findViewById(R.id.ace_post_dialog_content_id);
			if(content != null && contentView != null){
				contentView.setText(content);
			}
			Button posTiveView = (Button) view
					.findViewById(R.id.ace_post_tips_btn_left_id);
			if(posTiveView != null){
				if(postiveTile != null){
					posTiveView.setText(postiveTile);
				}
				 posTiveView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (posListen != null) {
							posListen.onClick(v);
						}
					}
				});
			}
			Button negTiveView = (Button) view
					.findViewById(R.id.ace_post_tips_btn_right_id);
			 if(negTiveView != null){
					if(negtiveTile != null){
						negTiveView.setText(negtiveTile);
					}
					negTiveView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (negtiveListen != null) {
								negtiveListen.onClick(v);
							}
						}
					});
			}
			dialog.setCancelable(true);
            dialog.show();
            int wighth=dialog.getWindow().getAttributes().width;
            int height=dialog.getWindow().getAttributes().height;
            // Setting the window size after show stretches the dialog to the full display width
            // and height.
            dialog.getWindow().setLayout(d.getWidth(),d.getHeight());
            dialog.getWindow().getAttributes();
			Log.e("w-h2","w:"+wighth+"    h:"+height);
		}
	}
	
	
	public static void showSendTipDialog(Context context,final View.OnClickListener posListen,final  View.OnClickListener negtiveListen,String  postiveTile, String negtiveTile, String content){
		if(context != null){
			LayoutInflater mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View temView = mLayoutInflater.inflate(R.layout.tips_are_you_sure_back,null);
			final Dialog dialog = new Dialog(context,R.style.dialog);
			WindowManager  mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = mWindowManager.getDefaultDisplay();
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams((int) (display.getWidth()),(int)(display.getHeight()));
			dialog.setContentView(temView,params);
			
			dialog.setCancelable(true);
            dialog.show();
            
            int wighth=dialog.getWindow().getAttributes().width;
            int height=dialog.getWindow().getAttributes().height;
            // Re-applies the window's current width and height after show.
            dialog.getWindow().setLayout(wighth,height);
		}
	}
	
}
