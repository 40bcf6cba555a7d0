/*
 * Runs the reply area of a topic detail screen hosted by a ReplyActivity: it binds the text
 * editor, expression grid, hold-to-talk button and attachment menu, posts text replies and reloads
 * the reply list. The caller sets topic, rlyAdapter, the adapter listeners, tk/tc and setData
 * before run(), which calls initView, initFaces, initEvent, initReplyData and stateBottom in that
 * order; each later step dereferences views that initView looks up. rlyCount, pageindex and
 * defShowRlys are shared by sendReply and commentOnlyAuthor to keep counts and paging in step.
 * floorBeans gathers replies added locally or newly seen on reload. Voice replies go through the
 * shared recorder, then act.uploadRes and SendRelyHelp.sendReply(1).
 */
package com.solrano.fleamarket.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.common.user.UserBean;
import com.solrano.common.utils.CFileUtil;
import com.solrano.fleamarket.ReplyActivity;
import com.solrano.fleamarket.adapter.ExpressionAdapter;
import com.solrano.fleamarket.adapter.Reply2Adapter;
import com.solrano.fleamarket.task.PostReplyTask;
import com.solrano.fleamarket.task.TopicReplyTask;
import com.solrano.fleamarket.view.CommonDialog;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sendtopic.PhotoListAct;
import com.solrano.sendtopic.R;
import com.solrano.sendtopic.SelResActivity;
import com.solrano.sjgslib.bean.BestAnswerBean;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.sjgslib.bean.RlyBean;
import com.solrano.sjgslib.bean.RlyFloorBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicDetailPageBean;
import com.solrano.sjgslib.pagebean.TopicRlyListPageBean;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

public class BaseReply {
	
	/**
	 * Same values as the request codes passed to startActivityForResult by the camera (1), gallery
	 * (2) and attachment (3) handlers in initEvent.
	 */
	public static final int OPERATE_WAY_CAMERA = 1;
	public static final int OPERATE_WAY_PHOTO = 2;
	public static final int OPERATE_WAY_RES = 3;
	protected String HXY = "HXY";
	private String _classname;
	/**
	 * isreplyhidetopic is raised by setData when the server flag is positive or the topic is the
	 * user's own, and again after any successful post; nothing in this class lowers it.
	 */
	public boolean isreplyhidetopic=false,isreply=false;
	public boolean ismyself;
	public String replymsg ="";
	public EditText ace_endit_comment_content_id;
	protected View leuxn_btn_send_id;
	protected View solrano_edit_comment_layout_id;
	protected TextView ace_post_detail_comment_number_id;
	protected View ace_post_detail_comment_number_line_id;
	protected View ace_post_comment_list_empty;
	protected GridView phone_ace_gv_endit_pic_id;
	protected ImageButton phone_ace_imgbt_face_id;
	public TopicBean topic;
	/**
	 * Passed unchanged to the adapter through setTK_TC in initReplyData.
	 */
	public int tk,tc;
	public List<RlyFloorBean> rlylist;
	/**
	 * Stays null until the first local reply or a reload that finds new replies; after that it
	 * only grows, and it is never cleared here.
	 */
	public ArrayList<RlyFloorBean> floorBeans=null;
	public boolean isVoted;
	/**
	 * Holds the pending upload; a non-null uploadFileBean sends the send button through
	 * sendReply(1) instead of the text path.
	 */
	private SendRelyHelp sendRelyHelp;
	public BestAnswerBean bestanswer;
	public boolean islogin=false;
	public ReplyActivity act;
	private Resources res;
	public Reply2Adapter rlyAdapter = null;
	public Reply2Adapter.ReferenceReply refrlylistener = null;
	public Reply2Adapter.AnswerSetBestQues answerlistener = null;
	public Reply2Adapter.ReplyUserNick usernicklistener;
	/**
	 * 1 means the keyboard side is active, 2 means the expression grid is shown; the send button
	 * and editor taps reset 2 back to 1 and hide the grid.
	 */
	public int faceOrKeyboad = 1;
	/**
	 * Full file path for camera output, built once in the constructor, so every capture by this
	 * instance writes to the same file.
	 */
	public String photoSavePath=null;
	public String fileName=null;
	/**
	 * Appended as the last cell of the expression grid; clicking it sends a delete key instead of
	 * inserting a face.
	 */
	private final String DELETE_BTN_TAG="DELETE_BTN";
	public boolean crop=false;
	private ImageButton phone_ace_imgbt_reply_voice,
			phone_ace_imgbt_reply_more;
	public LinearLayout reply_more_ll;
	private LinearLayout reply_more_face, reply_more_gallery, reply_more_camera,
			reply_more_appendix;

	/**
	 * True while the hold-to-talk button replaces the text input; flipped by the voice button and
	 * cleared by the more button.
	 */
	private boolean isShowReord=false;
	private View mInputView;
	boolean isRecording=false;
	/**
	 * Both limits are in milliseconds: recordings under 1000 ms are rejected, and the timer ends a
	 * recording at 60000 ms.
	 */
	public static final long MinRecordTime = 1000;
	public static final long MaxRecordTime = 1000 * 60;
	private Dialog mDialog=null;
	/**
	 * Whether releasing the record button should upload: set true on press, updated on every move,
	 * cleared on cancel or on a too-short or empty recording.
	 */
	boolean isSend=false;
	private Button mRecordView=null;
	private Timer mTimer=null;
	public boolean isRefreshingReply=false;
	/**
	 * 1 or 2; commentOnlyAuthor toggles it, and only order 1 copies newly seen replies into
	 * floorBeans.
	 */
	public int commentOrderBy=1;
	private boolean replyFlag=false;
	private boolean contentBottomflag=false;
	/**
	 * Local reply total, kept equal to topic.rlycount by sendReply and commentOnlyAuthor.
	 */
	int rlyCount=0;
	/**
	 * defShowRlys grows by one per local reply and is reset to defPageSize (20) on reload;
	 * pageindex is the next page number to request.
	 */
	int defShowRlys=20;
	int defPageSize=defShowRlys;
	int pageindex=2;
	/**
	 * Builds photoSavePath as cache dir + "/" (only if missing) + random number + ".png", e.g.
	 * ".../cache" becomes ".../cache/<rand>.png".
	 */
	public BaseReply(ReplyActivity _context,SendRelyHelp sendRelyHelp) {
		res=_context.getResources();
		act=_context;
		_classname = this.getClass().getSimpleName();
		isVoted=false;
		this.sendRelyHelp=sendRelyHelp;
		photoSavePath=SystemUtil.getImageCachePath(act).getAbsolutePath();
		fileName=CFileUtil.getRandNum()+".png";
		if(!photoSavePath.endsWith("/"))photoSavePath+="/";
		photoSavePath +=  fileName;
	}
	public void setIsLogin(boolean _islogin){
		islogin=_islogin;
	}
	
	public void setIsVoted(boolean isvote){
		isVoted=isvote;
	}
	public void setPool(ExecutorService _pool){
		pool=_pool;
	}
	public ExecutorService pool;
	
	/**
	 * 初始化Faces
	 */
	public void initFaces() {
		// Face names keep their asset index, so grid position arg2 maps to the same face later;
		// the delete tag is added last so it does not shift them.
		List<String> list=new ArrayList<String>();
		for(int i=0;i<Expressions.expressionAssetsImgs.length;i++){
			list.add(Expressions.expressionAssetsImgs[i]);
		}
		list.add(DELETE_BTN_TAG);
		ExpressionAdapter adp=new ExpressionAdapter(act,list);
		phone_ace_gv_endit_pic_id.setAdapter(adp);
		// A fully transparent selector removes the grid's pressed highlight.
		phone_ace_gv_endit_pic_id.setSelector(new ColorDrawable(0x00000000));
	}

	/**
	 * ismyself must already be set for it to count here, because this is the only place the flag
	 * is derived from it.
	 */
	public void setData(TopicDetailPageBean info) {
		rlylist=info.rlylist;	
		if (info.isreplyhidetopic>0||ismyself) {
			isreplyhidetopic=true;
		}
		bestanswer=info.bestanswer;
		replymsg=info.replymsg;	
	}
	
	protected View findViewById(int resid){
		return act.findViewById(resid);
	}
	/**
	 * Order matters: initView must run before the others, since they use the views it looks up.
	 */
	public void run() {
		Log.v(HXY, _classname + " --- ");
		initView();
		initFaces();
		initEvent();
		initReplyData();
		stateBottom();
	}

	/**
	 * Needs topic and rlyAdapter to be set; the best-answer listener is given only on the user's
	 * own topic, and a null bestanswer passes rlyid 0.
	 */
	protected void initReplyData() {
		rlyCount=topic.rlycount;
		rlyAdapter.setRefReplyListener(refrlylistener);
		if (ismyself) {
			rlyAdapter.setAnswerSetBestQues(answerlistener);
		}
		rlyAdapter.setUserNickListener(usernicklistener);
		if(rlylist==null)rlylist=new ArrayList<RlyFloorBean>();
		rlyAdapter.setBestRlyid(bestanswer==null?0:bestanswer.rlyid);
		rlyAdapter.setIsMyself(ismyself);
		rlyAdapter.setRlyCount(rlyCount);
		rlyAdapter.setTopic(topic);
		rlyAdapter.setTK_TC(tk, tc);

		ace_post_detail_comment_number_id.setText("全部评论("+topic.rlycount+")");
		// The count header is made visible in both branches, so it shows even at zero replies.
		if(rlyCount>0){
			ace_post_detail_comment_number_id.setVisibility(View.VISIBLE);
			ace_post_detail_comment_number_line_id.setVisibility(View.VISIBLE);
		}
		// Zero or negative counts show the empty view with its image hidden and a text-only
		// message.
		if (rlyCount<=0) {
			ace_post_comment_list_empty.setVisibility(View.VISIBLE);
			ace_post_comment_list_empty.findViewById(R.id.show_error_status_image).setVisibility(View.GONE);
			((TextView)ace_post_comment_list_empty.findViewById(com.solrano.fleamarketfs.R.id.show_error_status_text)).setText("暂时没有评论");
			ace_post_detail_comment_number_id.setVisibility(View.VISIBLE);
			ace_post_detail_comment_number_line_id.setVisibility(View.VISIBLE);
		}else if (rlyCount<=defShowRlys){
		}
	}

	protected void initView() {
		phone_ace_imgbt_reply_voice=(ImageButton)findViewById(com.solrano.fleamarketfs.R.id.phone_ace_imgbt_reply_voice);
		phone_ace_imgbt_reply_more=(ImageButton)findViewById(com.solrano.fleamarketfs.R.id.phone_ace_imgbt_reply_more);
		mInputView=findViewById(com.solrano.msglib.R.id.message_input_view_id);
		mRecordView=(Button)findViewById(com.solrano.msglib.R.id.message_record_press_id);
		// The listener returns false, so the button still gets its own default touch handling
		// after this code runs.
		mRecordView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("setOnTouchListener ............");
				
				switch (event.getAction()) {
				// Press starts the recorder, the 60 s timer and the recording dialog, and assumes
				// send until a move says otherwise.
				case MotionEvent.ACTION_DOWN:
					if (!isRecording) {
						mRecordView.setBackgroundResource(com.solrano.msglib.R.drawable.messager_ico58_inputbtnlvover);
						mRecordView.setTextColor(act.getResources().getColor(com.solrano.login.R.color.message_white_color));
						SolranoMessageRecorder.getInstance(act).startRecord();
						startTimer();
						mDialog=CommonDialog.showSystemDialog(act);
						isSend=true;
					}
					break;

				// Each move re-tests the finger against the dialog bounds and updates the dialog's
				// label and icons.
				case MotionEvent.ACTION_MOVE:
					if (mDialog!=null) {
						isSend=isSendOnRelease(mDialog, event);
					}
					break;
				// A cancelled gesture always discards the recording, whatever the last move
				// decided.
				case MotionEvent.ACTION_CANCEL:
					stopTimer();
					isSend=false;
					sendRecordMessage(0);
					break;
				// Release keeps whatever isSend the last move left.
				case MotionEvent.ACTION_UP:
					stopTimer();
					sendRecordMessage(0);
					break;
				}
				return false;
			}
		});
		reply_more_ll=(LinearLayout)findViewById(com.solrano.fleamarketfs.R.id.reply_more_ll);
		reply_more_face=(LinearLayout)findViewById(com.solrano.fleamarketfs.R.id.reply_more_face);
		reply_more_gallery=(LinearLayout)findViewById(com.solrano.fleamarketfs.R.id.reply_more_gallery);
		reply_more_camera=(LinearLayout)findViewById(com.solrano.fleamarketfs.R.id.reply_more_camera);
		reply_more_appendix=(LinearLayout)findViewById(com.solrano.fleamarketfs.R.id.reply_more_appendix);
		ace_post_detail_comment_number_id = (TextView)findViewById(com.solrano.fleamarketfs.R.id.ace_post_detail_comment_number_id);
		leuxn_btn_send_id = findViewById(com.solrano.fleamarketfs.R.id.goods_detail_send);
		ace_post_detail_comment_number_line_id = findViewById(com.solrano.fleamarketfs.R.id.ace_post_detail_comment_number_line_id);
		ace_post_comment_list_empty = findViewById(com.solrano.fleamarketfs.R.id.ace_post_comment_list_empty);
		ace_endit_comment_content_id = (EditText) findViewById(com.solrano.fleamarketfs.R.id.message_mbedded_text_editor);
		phone_ace_gv_endit_pic_id = (GridView)findViewById(com.solrano.fleamarketfs.R.id.phone_ace_gv_endit_pic_id);
	}

	/**
	 * 按住说话时手指移动: 手指在录音提示框内, 松开后不发送; 在框外, 松开后发送. 返回松开后是否发送
	 */
	public static boolean isSendOnRelease(Dialog mDialog, MotionEvent event) {
		// Hit test on screen coordinates: the decor view origin plus the window's layout width and
		// height, edges inclusive. With the dialog at (100,200), width 300, height 200, a finger
		// at (250,300) is inside and returns false; one at (50,300) is outside and returns true.
		int []xy=new int[2];
		mDialog.getWindow().getDecorView().getLocationOnScreen(xy);
		int w=mDialog.getWindow().getAttributes().width;
		int h=mDialog.getWindow().getAttributes().height;
		if(event.getRawX()>=xy[0]&&event.getRawX()<=xy[0]+w
				&&event.getRawY()>=xy[1]&&event.getRawY()<=xy[1]+h){
			//手指在对话框内，松开后不发送
			View vv = mDialog.getWindow().getDecorView();
			((TextView)vv.findViewById(com.solrano.fleamarketfs.R.id.id_message_send_title)).setText(com.solrano.fleamarketfs.R.string.message_record_unsend_label);
			ImageView img_delete=(ImageView)vv.findViewById(com.solrano.fleamarketfs.R.id.id_delete_logo);
			((ImageView)vv.findViewById(com.solrano.fleamarketfs.R.id.id_record_anim)).setVisibility(View.GONE);
			img_delete.setVisibility(View.VISIBLE);
			return false;
		
		}else{
			//手指在对话框外，松开后发送
			View vv = mDialog.getWindow().getDecorView();
			((TextView)vv.findViewById(com.solrano.fleamarketfs.R.id.id_message_send_title)).setText(com.solrano.fleamarketfs.R.string.message_record_send_label);
			ImageView img_delete=(ImageView)vv.findViewById(com.solrano.fleamarketfs.R.id.id_delete_logo);
			((ImageView)vv.findViewById(com.solrano.fleamarketfs.R.id.id_record_anim)).setVisibility(View.VISIBLE);
			img_delete.setVisibility(View.GONE);
			return true;
		}
	}

	@SuppressLint("NewApi")
	public void startTimer(){
		// Any running timer is cancelled first, so at most one timer is ever pending.
		stopTimer();
		mTimer=new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer thread, so the view and recorder work is posted to
				// the UI thread; stopTimer inside makes the repeating schedule fire only once.
				act.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						stopTimer();
						sendRecordMessage(MaxRecordTime);
					}
				});
			}
		}, MaxRecordTime, MaxRecordTime);
	}
	
	public void stopTimer(){
		// Safe to call repeatedly; a second call finds null and does nothing.
		if(mTimer!=null){
			mTimer.cancel();
			mTimer=null;
		}
	}
	
	/**
	 * Resets the button's look, stops the recorder and dismisses the dialog, then decides whether
	 * to upload.
	 */
	public void sendRecordMessage(long timeSec){
		mRecordView.setBackgroundResource(com.solrano.msglib.R.drawable.message_normal_btn_drawable);
		mRecordView.setTextColor(act.getResources().getColorStateList(com.solrano.msglib.R.color.message_username_color));
		SolranoMessageRecorder.getInstance(act).stopRecord();
		
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
			mDialog=null;
		}
		
		// Both checks can fire on the same recording, showing both toasts; either one cancels
		// sending.
		if (SolranoMessageRecorder.getInstance(act).getRecorderTime()<MinRecordTime) {
			Toast.makeText(act, act.getString(com.solrano.fleamarketfs.R.string.message_record_too_short_label), Toast.LENGTH_SHORT).show();
			isSend=false;
		}
		
		int recodeSize=(int)SolranoMessageRecorder.getInstance(act).getRecorderSize();
		if(recodeSize==0){
			Toast.makeText(act, act.getString(com.solrano.fleamarketfs.R.string.message_record_failure_label), Toast.LENGTH_SHORT).show();
			isSend=false;
		}
		
		if(isSend){
			// isSend is cleared before uploading, so a later ACTION_UP after the timer has already
			// sent takes the delete branch.
			isSend=false;
			// Both values of timeSec lead to the same upload, sendReply(1) and recorder reset.
			if(timeSec==0){
				//发送
				act.uploadRes(SolranoMessageRecorder.getInstance(act).getLocalPath());
				sendRelyHelp.sendReply(1);
				SolranoMessageRecorder.getInstance(act).reset();
			}else{
				//发送
				act.uploadRes(SolranoMessageRecorder.getInstance(act).getLocalPath());
				sendRelyHelp.sendReply(1);
				SolranoMessageRecorder.getInstance(act).reset();
			}
		}else{
			//删除文件
			SolranoMessageRecorder.getInstance(act).delete();
		}
	}
	/**
	 * Exceptions in any handler here are printed and swallowed, leaving the UI as it was.
	 */
	protected void initEvent() {
		leuxn_btn_send_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					String sendMsg = ace_endit_comment_content_id.getText().toString();
					if (TextUtils.isEmpty(sendMsg)) {
						Msg.show(act, "请输入回复内容");
						return;
					}
					//隐藏键盘
					SystemUtil.hideInputMethod(act);
					//隐藏表情
					if(faceOrKeyboad==2){
						phone_ace_imgbt_face_id.setImageResource(com.solrano.fleamarketfs.R.drawable.click_ico_comment_face);
						phone_ace_gv_endit_pic_id.setVisibility(View.GONE);
						faceOrKeyboad=1;
					}
					// With a pending attachment the text in the editor is not passed on; only
					// SendRelyHelp's own send runs.
					if(sendRelyHelp.uploadFileBean!=null){
						sendRelyHelp.sendReply(1);
					}else{
						// Plain text posts as a top-level reply with refid 0.
						sendReply(sendMsg, 0);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		ace_endit_comment_content_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(faceOrKeyboad==2){
					faceOrKeyboad=1;
					phone_ace_imgbt_face_id.setImageResource(com.solrano.fleamarketfs.R.drawable.click_ico_comment_face);
					phone_ace_gv_endit_pic_id.setVisibility(View.GONE);
				}
			}
		});
		
		phone_ace_gv_endit_pic_id.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try{
					if(arg0!=null&&arg0.getAdapter()!=null){
						String key=((ExpressionAdapter)arg0.getAdapter()).getItem(arg2);
						// The delete cell acts like a backspace and skips the insertion step
						// below.
						if(DELETE_BTN_TAG.equals(key)){
							keyPressed(KeyEvent.KEYCODE_DEL);
							return;
						}else{
							if(ace_endit_comment_content_id!=null){
								String text=ace_endit_comment_content_id.getText().toString();
								// Keeps text plus face under 256 chars: a 10-char key allows at
								// most 245 existing chars, and 246 or more is rejected.
								int length=256-key.length();
								if(text!=null&&text.length()>=length){
									Msg.show(act, "很抱歉，您的输入超过了最大字数256");
									return;
								}
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					// Still runs if the first try block threw; the face is taken by grid position
					// arg2.
					SpannableString spannableString =Expressions.replaceFaceImg(act, arg2);
					if(ace_endit_comment_content_id!=null&&spannableString!=null){
						Expressions.insertFaceToEditText(ace_endit_comment_content_id, spannableString);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		phone_ace_imgbt_reply_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowReord){
					//显示键盘
					isShowReord=false;
					ace_endit_comment_content_id.requestFocus();
					// toggleSoftInput shows the keyboard here because it is hidden while recording
					// mode is on.
					InputMethodManager imm=(InputMethodManager)act.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}else{
					//显示录音
					isShowReord=true;
					SystemUtil.hideInputMethod(act);
				}
				updateRecordView();
			}
		});
		phone_ace_imgbt_reply_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the menu hides the expression grid and keyboard, and leaves recording
				// mode so the text input is back.
				reply_more_ll.setVisibility(View.VISIBLE);
				phone_ace_gv_endit_pic_id.setVisibility(View.GONE);
				SystemUtil.hideInputMethod(act);
				
				if(isShowReord){
					//隐藏录音
					isShowReord=false;
					updateRecordView();
				}
			}
		});
		reply_more_face.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reply_more_ll.setVisibility(View.GONE);
				phone_ace_gv_endit_pic_id.setVisibility(View.VISIBLE);
				SystemUtil.hideInputMethod(act);
			}
		});
		reply_more_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					try{
						// The camera app writes the full image to photoSavePath through
						// EXTRA_OUTPUT and reports back to act with request code 1; a missing
						// camera app or other error is only logged.
						File file = new File(photoSavePath);  
			            Uri imageUri = Uri.fromFile(file);  
			            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   
			            intent.putExtra("orientation", 0);  
			            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			            act.startActivityForResult(intent,1); 
					}catch(Exception e){
						e.printStackTrace();
					}
			}
		});
		reply_more_gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(act,PhotoListAct.class);
				// sel_goal 10 is passed to the picker unchanged; the result comes back with
				// request code 2.
				i.putExtra("sel_goal", 10);
				act.startActivityForResult(i, 2);
			}
		});
		reply_more_appendix.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same sel_goal as the gallery, with request code 3 for the result.
				Intent i=new Intent(act,SelResActivity.class);
				i.putExtra("sel_goal", 10);
				act.startActivityForResult(i, 3);
			}
		});
	}
	/**
	 * Swaps the text input and the record button and shows the icon for the other mode: a keyboard
	 * icon while recording, a voice icon otherwise.
	 */
	public void updateRecordView(){
		if(isShowReord){			
			mInputView.setVisibility(View.GONE);
			mRecordView.setVisibility(View.VISIBLE);
			phone_ace_imgbt_reply_voice.setBackgroundDrawable(act.getResources().getDrawable(com.solrano.fleamarketfs.R.drawable.click_ico_comment_keyboard));
		}else{
			mInputView.setVisibility(View.VISIBLE);
			mRecordView.setVisibility(View.GONE);
			phone_ace_imgbt_reply_voice.setBackgroundDrawable(act.getResources().getDrawable(com.solrano.fleamarketfs.R.drawable.click_btn_voice));
		}
	}
	/**
	 * Reloads page 1 and resets paging; a refresh forces order 1, otherwise the order toggles 1 to
	 * 2 or 2 to 1.
	 */
	public void commentOnlyAuthor(boolean isrefresh) {
		pageindex=1;
		defShowRlys=defPageSize;
		if (isrefresh) {
			commentOrderBy=1;
		} else {
			commentOrderBy=commentOrderBy==1?2:1;//轮换查询类型
		}
		Msg.showdialog(act, "正在读取...");
		TopicReplyTask task = new TopicReplyTask(act);
		task.setContext(act).setPage(pageindex).setTopicid(topic.topicid).setPagesize(defPageSize).setOrders(commentOrderBy);
		task.setListener(new TopicReplyTask.TopicReplyLoadOver() {
					@Override
					public void onOver(TopicRlyListPageBean result) {
						// The dialog is hidden and the finish listener told even when the result
						// is null.
						Msg.hideDialog();
						isRefreshingReply=false;
						if(refreshReplyFinisheListener!=null)refreshReplyFinisheListener.refreshFinishe();
						if (result != null) {	
							if(result.rlylist!=null){
								if(rlylist==null)rlylist=new ArrayList<RlyFloorBean>();
								// The existing list is refilled in place rather than replaced.
								rlylist.clear();
								rlylist.addAll(result.rlylist);
								// 回复数以服务器为准; 新出现的回复 (如刚发的带附件的回复, 新的在前) 随 floorBeans 带回详情页
								for (int i = Math.min(result.total - rlyCount, result.rlylist.size()) - 1; commentOrderBy == 1 && i >= 0; i--) {
									if(floorBeans==null)floorBeans=new ArrayList<RlyFloorBean>();
									floorBeans.add(result.rlylist.get(i));
								}
								// The server total replaces both counters, dropping any drift from
								// local posts.
								rlyCount = topic.rlycount = result.total;
								ace_post_detail_comment_number_id.setText("全部评论("+rlyCount+")");
								rlyAdapter.setRlyCount(rlyCount);
								rlyAdapter.setOrders(commentOrderBy);
								rlyAdapter.notifyDataSetChanged();
								act.scrollToCommentTop();
								// act.page is set back to 2 to match the page 1 just loaded.
								act.page=2;
							}
						}
						// Runs even on a null result, so pageindex becomes 2 after every reload.
						pageindex++;
					}
				}).exec();
	}
	
	private void loadMoreReply(){
		if (rlyCount<=3) {
		}else{
		}
	}
	
	/**
	 * Rejects empty text with a toast before any login check or network call.
	 */
	public void sendReply(String msg, int refid) {
		if (TextUtils.isEmpty(msg)) {
			Msg.show(act, "请填写回复内容");
			return;
		} else {
			new LoginHelper(act).isLogin(1);
		}
		Msg.showdialog(act, "正在发表评论,请稍后...");
		PostReplyTask task = new PostReplyTask(act);
		task.setContext(act).setRefid(0).setTopicid(topic.topicid)
				.setMessage(msg).setRefid(refid);

		task.setListener(new PostReplyTask.PostReplyOver() {
			@Override
			public void onOver(WriteRlyPageBean result) {
				Msg.hideDialog();
				// Success needs a positive rlyid; the reply is then built locally from the current
				// user's fields instead of being refetched.
				if (result != null&&result.rlyid>0) {				
						ace_endit_comment_content_id.setText("");
						ace_post_comment_list_empty.setVisibility(View.GONE);
						Msg.show(act, "回复成功");
						RlyBean rlybean = new RlyBean();
						rlybean.rlydate = System.currentTimeMillis();
						rlybean.nick = UserBean.nick;
						rlybean.headimg =  UserBean.userface;
						rlybean.topicid = topic.topicid;
						rlybean.rid = result.rlyid;
						rlybean.userid = UserBean.userid;
						rlybean.ip="8.5.2.7";
						PartContentBean contentbean = new PartContentBean();
						contentbean.parttype = 1;
						contentbean.msg = msg;
						contentbean.height = 0;
						contentbean.width = 0;
						contentbean.size = 0;
						contentbean.img = "";
						// Content parts come from parsing msg for expression codes.
						List<PartContentBean> contentlist=Expressions.getBqTextList(msg);
						rlybean.contentlist = contentlist;
						List<RlyBean> floor=new ArrayList<RlyBean>();
						replyFlag=true;
						floor.add(rlybean);
						RlyFloorBean floorbean=new RlyFloorBean();
						floorbean.floor=floor;
						// The one-item floor goes to the top of the adapter and is also recorded
						// in floorBeans.
						rlyAdapter.add(floorbean, 0);
						if(floorBeans==null)floorBeans=new ArrayList<RlyFloorBean>();
						floorBeans.add(floorbean);
						defShowRlys++;
						// Once local additions reach two pages (40 with the default 20), pageindex
						// moves ahead; e.g. defShowRlys 40 adds 1 (40/40), and each further reply
						// adds 1 again.
						if (defShowRlys>=defPageSize*2) {
							pageindex+=defShowRlys/(defPageSize*2);
						}
						rlyCount++;
						topic.rlycount++;
						ace_post_detail_comment_number_id.setVisibility(View.VISIBLE);
						ace_post_detail_comment_number_line_id.setVisibility(View.VISIBLE);
						ace_post_detail_comment_number_id.setText("全部评论("+rlyCount+")");
						rlyAdapter.setRlyCount(rlyCount);
						rlyAdapter.notifyDataSetChanged();
						isreplyhidetopic=true;
						contentBottom();
						
				}if(result != null&& result.errortype > 0){
					Msg.show(act,result.msg);
				}
			}
		}).exec();
	}
	/**
	 * Same post and success handling as the two-argument form, but without the empty-text check,
	 * so it also works for messages made elsewhere.
	 */
	public void sendReply(String msg, int refid, int type) {

		new LoginHelper(act).isLogin(1);
		Msg.showdialog(act, "正在发表评论,请稍后...");
		PostReplyTask task = new PostReplyTask(act);
		task.setContext(act).setRefid(0).setTopicid(topic.topicid)
				.setMessage(msg).setRefid(refid);

		task.setListener(new PostReplyTask.PostReplyOver() {
			@Override
			public void onOver(WriteRlyPageBean result) {
				Msg.hideDialog();
				if (result != null&&result.rlyid>0) {				
						ace_endit_comment_content_id.setText("");
						ace_post_comment_list_empty.setVisibility(View.GONE);
						Msg.show(act, "回复成功");
						RlyBean rlybean = new RlyBean();
						rlybean.rlydate = System.currentTimeMillis();
						rlybean.nick = UserBean.nick;
						rlybean.headimg =  UserBean.userface;
						rlybean.topicid = topic.topicid;
						rlybean.rid = result.rlyid;
						rlybean.userid = UserBean.userid;
						rlybean.ip="8.5.2.7";
						PartContentBean contentbean = new PartContentBean();
						contentbean.parttype = 1;
						contentbean.msg = msg;
						contentbean.height = 0;
						contentbean.width = 0;
						contentbean.size = 0;
						contentbean.img = "";
						List<PartContentBean> contentlist=Expressions.getBqTextList(msg);
						rlybean.contentlist = contentlist;
						List<RlyBean> floor=new ArrayList<RlyBean>();
						replyFlag=true;
						floor.add(rlybean);
						RlyFloorBean floorbean=new RlyFloorBean();
						floorbean.floor=floor;
						rlyAdapter.add(floorbean, 0);
						if(floorBeans==null)floorBeans=new ArrayList<RlyFloorBean>();
						floorBeans.add(floorbean);
						defShowRlys++;
						if (defShowRlys>=defPageSize*2) {
							pageindex+=defShowRlys/(defPageSize*2);
						}
						rlyCount++;
						topic.rlycount++;
						ace_post_detail_comment_number_id.setVisibility(View.VISIBLE);
						ace_post_detail_comment_number_line_id.setVisibility(View.VISIBLE);
						ace_post_detail_comment_number_id.setText("全部评论("+rlyCount+")");
						rlyAdapter.setRlyCount(rlyCount);
						rlyAdapter.notifyDataSetChanged();
						isreplyhidetopic=true;
						contentBottom();
						
				}if(result != null&& result.errortype > 0){
					Msg.show(act,result.msg);
				}
			}
		}).exec();
	}
	/**
	 * Called after every commentOnlyAuthor reload, whether or not it returned data.
	 */
	public interface RefreshReplyFinisheListener{
		public void refreshFinishe();
	}
	private RefreshReplyFinisheListener refreshReplyFinisheListener;
	public void setRefreshReplyFinisheListener(RefreshReplyFinisheListener _listener){
		refreshReplyFinisheListener=_listener;
	}
	
	protected void contentBottom() {
		// The flag only goes from false to true, on the first successful post.
		if (!contentBottomflag) {
			contentBottomflag=true;
		}
	}
	protected void stateBottom() {
		// Topics in state 2 or 3 return before the isFoot check.
		if(topic.tstate==2||topic.tstate==3){
			return;
		}
		if(topic.isFoot==1){
		}else {
		}
	}
	
	private void keyPressed(int keyCode)
	{
		try{
		if(ace_endit_comment_content_id!=null){
			// Feeds only an ACTION_DOWN event to the editor's onKeyDown, so a delete key removes
			// text the way a key press would.
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
			ace_endit_comment_content_id.onKeyDown(keyCode, event);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
