/*
 * Edits a post's title, body, category and attachment list. initView binds the widgets and
 * initData fills them from article. The attachment rows live in the local list and are shown
 * through ResAdapter, which shares this fragment's handler and thread pool. Picker results from
 * ArticleTypeActivity and the attachment chooser come back through onActivityResult and are
 * written into article.topicBean or into a list entry. saveCheck copies the fields back into the
 * article and rebuilds its attachments from the list entries that have a local file.
 */
package com.solrano.sendtopic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solrano.sendtopic.ArticleTypeActivity;
import com.solrano.sendtopic.R;
import com.solrano.sendtopic.adapter.ResAdapter;
import com.solrano.sendtopic.bean.Constant;
import com.solrano.sendtopic.bean.Music;
import com.solrano.sendtopic.util.EditTextUtil;
import com.solrano.sendtopic.util.Util;
import com.solrano.sendtopic.view.ResListView;
import com.solrano.sendtopic.view.ToastUtil;
import com.solrano.sjgslib.bean.TopicAttachmentBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResFragment extends BaseFragment {
	
	public static final String TAG = "ResFragment";

	EditText et_title;
	EditText et_content;
	
	LinearLayout btn_addRes;//增加附件
	ResListView resListView;//附件列表
	ResAdapter resAdapter;//附件列表适配器
	
	/**
	 * Request code for the category picker; onActivityResult matches results against it.
	 */
	public final int SEL_ARTICLE_TYPE = 5; //模块分类
	/**
	 * Request code for attachment results; the returned "id" extra is an index into list.
	 */
	public final static int SEL_RES = 6; //添加附件
	/**
	 * Message code the handler reacts to by redrawing the attachment list.
	 */
	public final static int REFESH_LIST = 7; //刷新文件列表
	
	/**
	 * One pool of five threads, created on the first initData and handed to every ResAdapter built
	 * afterwards.
	 */
	public ExecutorService pool;
	
	/**
	 * Backing list shared with ResAdapter; entries without a localurl are empty rows and are left
	 * out when saving.
	 */
	List<TopicAttachmentBean> list = new ArrayList<TopicAttachmentBean>();//附件集合
	
	ScrollView id_scrollview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ace_post_accessory_h3_g13_2, container, false);
		return view;
	}

	private Button btn_articleType; //模块分类
	
	@Override
	public void initView() {
		btn_articleType = (Button)view.findViewById(R.id.ace_post_btn_chose_type_id);
		btn_articleType.setOnClickListener(this);
		
		et_title = (EditText)view.findViewById(R.id.post_edit_title_content_id);
		et_content = (EditText)view.findViewById(R.id.ace_post_edit_content_id);
		
		btn_addRes = (LinearLayout)view.findViewById(R.id.ace_post_btn_continue_add_id);
		btn_addRes.setOnClickListener(this);
		
		resListView = (ResListView)view.findViewById(R.id.ace_post_list_add_att_id);
		
		id_scrollview = (ScrollView)view.findViewById(R.id.id_scrollview);
	}

	@Override
	public void initData() {
		
		// When opt_intent is 6, the chosen category name is looked up: cid 101 searches
		// Constant.appList and cid 102 searches Constant.gameList. The article's existing
		// attachments are moved into list, and article.clearAdjunct() runs after they are copied.
		if(opt_intent == 6){
			Music music = null;
			if(article.topicBean.cid == 101){
				music = Constant.getById(article.topicBean.classid, Constant.appList);
			}else if(article.topicBean.cid == 102){
				music = Constant.getById(article.topicBean.classid, Constant.gameList);
			}
			if(music != null)btn_articleType.setText(music.name); 
			
			if(article.adjunctList != null && article.adjunctList.size() >0){
				list.addAll(article.adjunctList);
				article.clearAdjunct();
			}
			
		}
		
		et_title.setText(article.topicBean.title);
		
		SpannableString ss = EditTextUtil.parseFaceImage(activity, article.topicBean.content);
		et_content.setText(ss);
		
		// cid 106 and 107 posts have no category, so the category button is hidden.
		if(article.topicBean.cid == 106 || 
			article.topicBean.cid == 107){
			btn_articleType.setVisibility(View.GONE);
		}
		
		if(pool==null)pool = Executors.newFixedThreadPool(5);
		
		// An empty list is seeded with two blank rows so the user always has slots to fill.
		if(list.size() <= 0){
			list.add(new TopicAttachmentBean());
			list.add(new TopicAttachmentBean());
		}
		resAdapter = new ResAdapter(activity, list,handler,pool,this);
		resListView.setAdapter(resAdapter);
	}

	@Override
	public void initEvent() {
		
	}
	
	private Handler handler = new MyHandler();
	
	/**
	 * Runs on the main looper and handles only REFESH_LIST, which ResAdapter can send through the
	 * handler it was given.
	 */
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == REFESH_LIST){//刷新附件列表
				// If rows were removed down to zero, one blank row is re-added so the list never
				// shows empty.
				if(list.size() <= 0){//如果删除完了,添加一个空的
					list.add(new TopicAttachmentBean());
				}
				// Setting the same adapter again makes the ResListView redraw from the current
				// list.
				resListView.setAdapter(resAdapter);
			}
		}
	}
	
	@Override
	public boolean saveCheck(boolean isCheck) {
		et_title.requestFocus();
		article.topicBean.title = et_title.getText().toString().trim();
		article.topicBean.content = et_content.getText().toString().trim();
		
		// The category check applies only when isCheck is set and cid is 101 or 102; a classid of
		// 0 or less means no category was picked.
		if(isCheck && ((article.topicBean.cid == 101 ||
			article.topicBean.cid == 102) && article.topicBean.classid <=0)){
			ToastUtil.showToast(activity, R.string.tips_no_article_type);
			return false;
		}
		
		// Attachments are cleared and re-added from list on each call, so saving twice does not
		// add the same rows twice. Rows with an empty localurl are skipped.
		article.clearAdjunct();
		
		for (TopicAttachmentBean bean : list) {
			System.out.println("save: "+bean.title);
			if(TextUtils.isEmpty(bean.localurl)){
				continue;
			}
			article.add(bean);
		}
		
		return true;
	}
	
	@Override
	public void onClick(View v) {
		System.out.println("click....................");
		int id = v.getId();
		if (id == R.id.ace_post_btn_chose_type_id) {//选择模块分类,应用,游戏
			System.out.println("click........选择类型...........");
			Intent intent = new Intent(activity,ArticleTypeActivity.class);
			intent.putExtra("type", article.topicBean.cid);
			startActivityForResult(intent,SEL_ARTICLE_TYPE);
		} else if (id == R.id.ace_post_btn_continue_add_id) {//增加附件
			et_title.requestFocus();
			System.out.println("click........添加附件..........."+list.size());
			// A blank row is appended, the adapter is reset to show it, and the view then scrolls
			// down to the new row.
			list.add(new TopicAttachmentBean());
			
			resListView.setAdapter(resAdapter);
			
			System.out.println("list size:"+list.size());
			scroolBootom();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == SEL_ARTICLE_TYPE){//选择分类返回.
				System.out.println("帖子类型选择返回..........");
				String name = data.getStringExtra("type_name");
				// If the picker sends no type_id, classid becomes 1.
				int id = data.getIntExtra("type_id", 1);
				btn_articleType.setText(name);
				article.topicBean.classid = id;
				System.out.println("帖子类型选择返回.........."+name+"--"+id);
			}else if(SEL_RES == requestCode){//添加附件
				System.out.println("res选择返回..........");
				int id = data.getIntExtra("id", -1);
				data.getStringExtra("name");
				String url = data.getStringExtra("url");
				long size = data.getLongExtra("size", 0);
				System.out.println("res选择返回.........."+"id:"+id+"----"+url);
				
				 // The id is bounds-checked against list; with three rows, id 3 or the default -1
				 // is ignored.
				 if(id >= 0 && id < list.size()){
					 TopicAttachmentBean bean = list.get(id);
					System.out.println("保存路径..............");
					bean.localurl = url;
					bean.filesize = size;
					
					// The file type comes from the path, and addtime is the current time in
					// milliseconds.
					bean.exfiletype = Util.getFiletypeByUrl(bean.localurl);
					bean.addtime = new Date().getTime();
					resListView.setAdapter(resAdapter);
				}
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean save() {
		// saveCheck(false) skips the category check, and the fields and attachments are still
		// copied into article before doSave.
		if(saveCheck(false)){
			fragmentListiner.doSave(article);
			return true;
		}
		return false;
	}
	
    /** 滚动到底部 */
    public void scroolBootom() {
        // The scroll is posted to the handler rather than run at once, so it happens on a later
        // pass of the main thread after the click that added a row.
        handler.post(new Runnable() {

                @Override
                public void run() {
                        if (id_scrollview != null) {
                                // 直接跳到底部
                                id_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                }
        });
    }

}
