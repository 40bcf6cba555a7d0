/*
 * Shows a confirmation dialog built from an inflated layout, with a title, an optional subtitle, a
 * message and cancel and ok buttons whose clicks go to an optional listener. Each constructor
 * inflates the view, looks up the child views, creates and shows the dialog, then wires the
 * buttons, so the dialog is already visible when construction returns. The setters only change
 * text or visibility on that visible dialog. Clicking a button does not close it; the caller
 * closes it with dialogMiss.
 */
package com.solrano.fleamarket;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrano.fleamarketfs.R;

public class DialogBox {

	private Activity act;
	private View view;
	private Dialog dialog;
	
	/**
	 * 控件
	 */
	private TextView dialog_box_title,dialog_box_subtitle, dialog_box_tips;
	private Button dialog_box_cancel, dialog_box_ok;
	
	/**
	 * 事件
	 */
	private OnDialogBoxButtonClick listener;
	
	private ViewGroup.LayoutParams params;
	
	public DialogBox(Activity _act){
		this.act = _act;
		// The view is inflated with no parent; initDialog later gives it fill-parent layout params
		// when it is added to the dialog.
		view = LayoutInflater.from(act).inflate(R.layout.fleamarket_dialog_box, null);
		initView();
		initDialog();
		initEvent();
	}
	
	/**
	 * Same setup as the single-argument constructor, then fills both buttons and the title with
	 * fixed labels and shows _message as the body text.
	 */
	public DialogBox(Activity _act, String _message){
		this.act = _act;
		view = LayoutInflater.from(act).inflate(R.layout.fleamarket_dialog_box, null);
		initView();
		initDialog();
		initEvent();
		setCancelText("取消");
		setOkText("确定");
		setTitle("提示");
		setMessage(_message);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		dialog_box_title = (TextView)view.findViewById(R.id.dialog_box_title);
		dialog_box_subtitle = (TextView)view.findViewById(R.id.dialog_box_subtitle);
		dialog_box_tips = (TextView)view.findViewById(R.id.dialog_box_tips);
		
		dialog_box_cancel = (Button)view.findViewById(R.id.dialog_box_cancel);
		dialog_box_ok = (Button)view.findViewById(R.id.dialog_box_ok);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		// initView must run before this, because the click listeners are attached to the buttons
		// it finds.
		dialog_box_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If no listener is set, the click does nothing, and the dialog stays open in both
				// cases.
				if(listener != null)
					listener.onCancel();
			}
		});
		
		dialog_box_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onOk();
			}
		});
	}

	/**
	 * 初始化窗口
	 */
	private void initDialog() {
		// The dialog is created and shown during construction, so later setter calls update a
		// dialog that is already on screen.
		dialog = new Dialog(act, com.solrano.share.R.style.dialog);
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		dialog.addContentView(view, params);
		dialog.setCancelable(true);
		dialog.show();
		// The width and height are read from the window attributes after show() and passed back to
		// setLayout unchanged.
		int wighth = dialog.getWindow().getAttributes().width;
		int height = dialog.getWindow().getAttributes().height;
		dialog.getWindow().setLayout((int)wighth, height);
	}
	
	public void setListener(OnDialogBoxButtonClick _listener){
		listener = _listener;
	}
	
	public void setMessage(String message){
		if(dialog_box_tips != null){
			dialog_box_tips.setText(message);
		}
	}
	
	public void isshowCancel(boolean isshow){
		// GONE removes the button from layout entirely, while true restores it as VISIBLE.
		int i = isshow?View.VISIBLE:View.GONE;
		if(dialog_box_cancel != null){
			dialog_box_cancel.setVisibility(i);
		}
	}
	
	public void setCancelText(String cancel){
		if(dialog_box_cancel != null){
			dialog_box_cancel.setText(cancel);
		}
	}
	
	public void setOkText(String ok){
		if(dialog_box_ok != null){
			dialog_box_ok.setText(ok);
		}
	}
	
	public void setTitle(String title){
		if(dialog_box_title != null){
			dialog_box_title.setText(title);
		}
	}
	
	public void setSubTitle(String subtitle){
		if(dialog_box_subtitle != null){
			// Every call forces the subtitle visible, even when the text passed is empty.
			dialog_box_subtitle.setVisibility(View.VISIBLE);
			dialog_box_subtitle.setText(subtitle);
		}
	}
	
	public void dialogMiss() {
        // Calling this more than once is harmless: once the dialog is no longer showing, it does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

	/**
	 * 事件接口
	 */
	public interface OnDialogBoxButtonClick{
		
		public void onCancel();
		
		public void onOk();
	}

}
