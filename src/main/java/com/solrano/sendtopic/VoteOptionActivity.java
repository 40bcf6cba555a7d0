/*
 * Edits a list of vote options and returns them to the calling activity. Options start from the
 * "content" extra split on '|', or as two blank entries when it is empty. The add row first saves
 * the focused EditText into the list, then appends a blank option. The back key, back button and
 * right button all call goback, which joins the non-empty options and finishes with RESULT_OK.
 */
package com.solrano.sendtopic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sendtopic.adapter.VoteAdapter;
import com.solrano.sendtopic.view.ResListView;

import java.util.ArrayList;
import java.util.List;

public class VoteOptionActivity extends BaseActivity implements
		View.OnClickListener
{
	final String TAG=VoteOptionActivity.class.getSimpleName();
	public static final int INPUT_HINDE = 1;
	public static final int INPUT_SHOW = 2;
	public static final int INPUT_IGNORE = 3;
	public static final int INTENT_ARTICLE_ADD = 5;
	public static final int INTENT_ARTICLE_EDIT = 6;
	public static final int INTENT_ARTICLE_ADD_AND_TYPE = 15;
	public static final int REQUEST_CODE_IMAGE = 1;
	public static final int REQUEST_CODE_CARMER = 2;
	public static final int REQUEST_CODE_ADD_RES = 3;
	public static final int REQUEST_CODE_DEL_PIC = 8;
	public static final int REQUEST_CODE_SWITCH_TYPE = 7;

	
	private TextView head_title;
	private ImageView btn_back;
	Button btn_ok;
	ResListView listview;

	LinearLayout ly_add;

	VoteAdapter voteAdapter;

	boolean isBack = true;
	private List<String> list = new ArrayList<String>();
	int select_id = 0;
	

	protected void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ace_post_setup_vote_g12_1);
		initView();
		initData();
		initEvent();

	}

	public void initView()
	{
		btn_back = (ImageButton) findViewById(R.id.phone_act_head_imbtn_back_id);
		btn_back.setOnClickListener(this);
		head_title=(TextView) findViewById(R.id.phone_act_head_title_text_id);
		head_title.setText("选择投票选项");
		listview=(ResListView) findViewById(R.id.ace_post_list_chosed_id);
		ly_add=(LinearLayout) findViewById(R.id.ace_post_btn_continue_add_id);
		ly_add.setOnClickListener(this);
		
		btn_ok = (Button) findViewById(R.id.phone_act_head_imbtn_right_id);
		btn_ok.setOnClickListener(this);
		
	}

	public void initData()
	{
		String content = getIntent().getStringExtra("content");

		if (!TextUtils.isEmpty(content))
		{
			
			// split takes a regex, so the bar is escaped; trailing empty strings are dropped, so
			// "a|b|" gives two options.
			String[] votes = content.split("\\|");
			System.out.println("voites  size:" + votes.length);
			for (String vote : votes)
			{
				list.add(vote);
			}

		}else{
			list.add("");
			list.add("");
		}


		voteAdapter=new VoteAdapter(this, list);
		listview.setAdapter(voteAdapter);
	}
	public void initEvent()
	{
		
	}

	@Override
	public void onClick(View v)
	{

		int viewid = v.getId();
		if (viewid == R.id.ace_post_btn_continue_add_id)
		{
			System.out.println("pos:");
			saveFocusedEdtext();
			
			list.add("");
			// Setting the adapter again rebuilds every row so that the new blank option appears.
			listview.setAdapter(voteAdapter);
		}
		else if (viewid == R.id.phone_act_head_imbtn_back_id
				|| viewid == R.id.phone_act_head_imbtn_right_id)
		{
			goback();
		}
	}
	private void saveFocusedEdtext(){
		try
		{
			// Expects the focused row to be a LinearLayout whose first child holds the EditText at
			// index 2, tagged with its Integer position; if nothing is focused or the layout
			// differs, the exception is caught and the edit is not saved.
			LinearLayout ly_this = (LinearLayout) ((LinearLayout) listview
					.getFocusedChild());
			LinearLayout ly_this2 = (LinearLayout) ly_this.getChildAt(0);

			System.out.println("getChildCount: "+ly_this2.getChildCount());
			View v=ly_this2.getChildAt(2);
			if(v instanceof EditText){
				EditText et=(EditText) v;
				int pos=(Integer) et.getTag();
				System.out.println("pos:"+pos);  
				// An out-of-range tag is ignored rather than thrown.
				if(pos>=0&&pos<list.size()){
					list.set(pos, et.getText().toString());
				}
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			System.out.println("onKeyDown...KeyEvent.KEYCODE_BACK");
			goback();
			// goback already finishes the activity, so the default back handling is skipped.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void goback()
	{
		System.out.println("  goback ......");
		saveFocusedEdtext();
		
		
		StringBuffer sb=new StringBuffer();
		int num=0;
		// Empty options are dropped: ["a","","b"] gives "a|b|" with size 2, always ending in a bar
		// when any option is kept.
		for(String info:list){
			if(!TextUtils.isEmpty(info)){
				sb.append(info+"|");
				num++;
			}
		}

		System.out.println("num:"+num+"--"+sb.toString()); 
		Intent data=new Intent();
		data.putExtra("size", num);
		data.putExtra("vote", sb.toString());
		// RESULT_OK is returned on every exit path, including the back key.
		setResult(RESULT_OK,data);
		finish();
	}

}
