/*
 * Edits a post's hidden content on top of CompositeFragment. It inflates its own layout, binds one
 * text field, and hides the input button and resource area. On save it copies the trimmed field
 * text into article.topicBean.hideContent; when checking is on, it rejects empty text or text over
 * 40000 characters.
 */
package com.solrano.sendtopic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.view.ToastUtil;

public class HideFragment extends CompositeFragment {
	
	EditText et_hide_content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ace_post_hide_g11, container, false);
		return view;
	}

	@Override
	public void initView() {
		et_hide_content = (EditText)view.findViewById(R.id.ace_post_edit_add_point_id);
		super.initView();
	}

	@Override
	public void showView_RES() {
		btn_input.setVisibility(View.GONE);
		hideRESLayout(0);
	}

	@Override
	public void initData() {
		super.initData();
		// The field is pre-filled from the stored hideContent only when opt_intent is 6; otherwise
		// it starts empty.
		if(opt_intent == 6){
			et_hide_content.setText(String.valueOf(article.topicBean.hideContent));
		}
	}

	@Override
	public boolean saveCheck(boolean ischeck) {
		super.saveCheck(ischeck);
		// The text is stored before validation, so it reaches the article even when isCheck is
		// false or a length check then fails.
		article.topicBean.hideContent = et_hide_content.getText().toString().trim();
		try{
			if(ischeck){
				if(article.topicBean.hideContent.length() <=0)
				{
					ToastUtil.showToast(activity, R.string.len_hidecontent_no);
					return false;
				}else if (article.topicBean.hideContent.length() > 40000) {
					ToastUtil.showToast(activity, R.string.len_content_4k);
					return false;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(activity, "请输入帖子内容");
			return false;
		}
		return true;
	}

}
