/*
 * Lets the user write a reply. It takes rlyid and topicid from the launching intent, accepts typed
 * text plus faces picked from a grid, and on publish returns the text with both ids to the caller
 * through setResult before finishing. The grid lists every entry of
 * Expressions.expressionAssetsImgs followed by a delete entry. Tapping a face inserts its image
 * span into the text box, and the delete entry sends a delete key press to it. Opening the grid
 * hides the soft keyboard, and tapping the text box hides the grid.
 */
package com.solrano.fleamarket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.solrano.fleamarket.adapter.ExpressionAdapter;
import com.solrano.fleamarket.util.Expressions;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;

import java.util.ArrayList;
import java.util.List;

//发送回帖/回复
public class SendRefReplyAct extends BaseActivity {

	/**
	 * Marker added as the last grid item and compared by value to tell the delete cell apart from
	 * a face.
	 */
	private final String DELETE_BTN_TAG = "DELETE_BTN";
	private View btnpost;
	private EditText reply_comment;
    private ImageView icon_edit_post_face;
    private GridView post_face_gridview;
	/**
	 * Both ids default to 0 when the intent lacks them and are sent back unchanged in the result.
	 */
	private int rlyid;
	private int topicid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.flea_market_reply);
		backkeyExit = false;

		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();

		Intent intent = this.getIntent();
		rlyid = intent.getIntExtra("rlyid", 0);
		topicid = intent.getIntExtra("topicid", 0);

		btnpost = findViewById(R.id.include_head_btn_publish);
		reply_comment = (EditText) findViewById(R.id.reply_comment);
		icon_edit_post_face = (ImageView) findViewById(R.id.icon_edit_post_face);
    	post_face_gridview = (GridView) findViewById(R.id.post_face_gridview);
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		btnpost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = reply_comment.getText().toString();
				// Empty text is refused with a message and the screen stays open; text made only
				// of spaces passes.
				if (TextUtils.isEmpty(msg)) {
					Msg.show(context, "请填写回复内容");
				}else{
					Intent intent = new Intent();
					intent.putExtra("msg",msg);
					intent.putExtra("rlyid",rlyid);
					intent.putExtra("topicid",topicid);
					// The caller receives msg, rlyid and topicid with RESULT_OK; no request is
					// made from this screen.
					act.setResult(Activity.RESULT_OK,intent);
					act.finish();
				}
			}
		});
		
		icon_edit_post_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post_face_gridview.setVisibility(View.VISIBLE);
				// 此处需要隐藏键盘
				SystemUtil.hideInputMethod(act);
			}
		});
		
		reply_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the text box closes the face grid so the keyboard can take its place.
				post_face_gridview.setVisibility(View.GONE);
			}
		});
		
		
		// 表情选择
		post_face_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					if (arg0 != null) {
						if (arg0.getAdapter() != null) {
							// The adapter item at the tapped position is either a face key or the
							// delete marker in the last cell.
							String key = ((ExpressionAdapter) arg0
									.getAdapter()).getItem(arg2);
							if (DELETE_BTN_TAG.equals(key)) {
								keyPressed(KeyEvent.KEYCODE_DEL);
								return ;
							}

							// 为表情预留出所占字数
							int iFaceLength = 256 - key.length();

							if (reply_comment != null) {
								String value = reply_comment.getText()
										.toString();
								if (value != null
										&& value.length() >= iFaceLength) {
									Msg.show(act, "很抱歉，您的输入超过了最大字数256");
									return;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// The face is built from the grid position, so grid order must match the order
					// of the Expressions table; the key string is used only for the delete and
					// length checks.
					SpannableString spannableString = Expressions
							.replaceFaceImg(act, arg2);

					if (reply_comment != null && spannableString != null) {
						Expressions.insertFaceToEditText(reply_comment,
								spannableString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 向输入框发送按键事件
	private void keyPressed(int keyCode) {
		try {
			if (reply_comment != null) {
				// Only a key-down event is sent, and the text box handles the delete key on
				// key-down.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
				reply_comment.onKeyDown(keyCode, event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 初始化表情图片
	public void initFaces() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < Expressions.expressionAssetsImgs.length; i++) {
			list.add(Expressions.expressionAssetsImgs[i]);
		}
		// The delete entry goes last, so its position equals expressionAssetsImgs.length.
		list.add(DELETE_BTN_TAG);
		ExpressionAdapter adp = new ExpressionAdapter(act, list);
		post_face_gridview.setAdapter(adp);
		// A transparent selector, so tapped cells show no highlight.
		post_face_gridview.setSelector(new ColorDrawable(0x00000000));
	}

	@Override
	protected void initData() {
		super.initData();
		// The grid is filled once at start; initView must run first so that post_face_gridview is
		// already set.
		initFaces();
	}
}
