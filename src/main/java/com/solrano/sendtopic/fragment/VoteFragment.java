/*
 * Edits a vote post on top of CompositeFragment. Its button opens VoteOptionActivity with the
 * current options, and the returned text is stored in article.topicBean.voteContent as options
 * separated by "|". When checking is on, saveCheck requires that content to be non-empty and to
 * split into at least two options.
 */
package com.solrano.sendtopic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.VoteOptionActivity;
import com.solrano.sendtopic.view.ToastUtil;

public class VoteFragment extends CompositeFragment {
	
	/**
	 * Request code for VoteOptionActivity; onActivityResult matches results against it.
	 */
	final int INPUT_VOTE_OPTION = 5;
	
	Button ly_opt_id;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ace_post_vote_g12, container, false);
		return view;
	}

	@Override
	public void initView() {
		super.initView();
		ly_opt_id = (Button)view.findViewById(R.id.ace_post_btn_set_up_voto_id);
		ly_opt_id.setOnClickListener(this);
	}

	@Override
	public void showView_RES() {
		btn_input.setVisibility(View.GONE);
		hideRESLayout(0);
	}

	/**
	 * super.onClick runs first, so the base class still handles its own buttons before the vote
	 * button is checked.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		System.out.println("click....................");
		if (v.getId() == R.id.ace_post_btn_set_up_voto_id) {//输入选项
			System.out.println("click........选择投票选项............");
			Intent intent = new Intent(activity,VoteOptionActivity.class);
			intent.putExtra("content",article.topicBean.voteContent);
			startActivityForResult(intent,INPUT_VOTE_OPTION);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == INPUT_VOTE_OPTION){//投票选项返回
				int size = data.getIntExtra("size", 0);
				String content = data.getStringExtra("vote");
				// The returned content is kept only when the activity reports a size above zero,
				// so an empty result leaves earlier options in place.
				if(size > 0){
					article.topicBean.voteContent = content;
				}
				System.out.println("onActivityResult  voteContent:"+content);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean saveCheck(boolean isCheck) {
		super.saveCheck(isCheck);
		if(isCheck){
			if(TextUtils.isEmpty(article.topicBean.voteContent)){
				ToastUtil.showToast(activity, "请填写投票选项");
				return false;
			}else{
				// The pipe is escaped because split takes a regex, and trailing empty pieces are
				// dropped. For example, "a|b" gives 2 options and passes, while "a|" gives just
				// ["a"] and fails.
				String[] votes = article.topicBean.voteContent.split("\\|");
				System.out.println("voites  size:"+votes.length);
				if(votes.length < 2){
					ToastUtil.showToast(activity, "投票选项必须大于2项");
					return false;
				}
			}
		}
		
		return true;
	}

}
