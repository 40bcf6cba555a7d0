/*
 * Runs a one-to-one message conversation screen that can also open as a blank compose screen for a
 * recipient typed by the user. onCreate builds the views in init_ui, then init_data reads the
 * intent and registers a connectivity receiver; in conversation mode it also loads the first page
 * and starts Refresh, which polls for new messages every ten seconds through GetMessageTask.
 * SendTask, ClearTask and GetMessageTask call MsgAdo off the UI thread and merge their results
 * into messageDatalist, which MessageDetailAdpter renders in sorted order. isCreateNewMessage and
 * isNetWorkUseAble are shared state read by the click, send, clear and polling paths, and a
 * successful first send flips the screen from compose mode into conversation mode.
 */
package com.solrano.msglib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.msglib.adapter.MessageBaseAdapter;
import com.solrano.msglib.ado.MsgAdo;
import com.solrano.msglib.bean.InboxBean;
import com.solrano.msglib.db.DBInbox;
import com.solrano.msglib.jsonbean.BaseJsonBean;
import com.solrano.msglib.jsonbean.InboxJsonBean;
import com.solrano.msglib.jsonbean.InboxListJsonBean;
import com.solrano.msglib.view.MessageBaseItem;
import com.solrano.msglib.view.MessageDetaiItem;
import com.solrano.msglib.view.MessageListItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageDetailAct extends MessageBaseAct{

	/* 键盘状态，初始化 */
	public static final byte KEYBOARD_STATE_INIT = -1;

	/* 键盘状态，隐藏 */
	public static final byte KEYBOARD_STATE_HIDE = -2;

	/* 键盘状态，显示 */
	public static final byte KEYBOARD_STATE_SHOW = -3;
	
	private View mBackView = null;
	private View mNetWorkErrorView = null;
	private View mMenuMore = null;
	private EditText mInputContactEditor = null;
	private View mContactView = null;
	/**
	 * Message body editor; emoji insertion, the send button state and sendMessage all read from
	 * it.
	 */
	private EditText mEdit = null;
	private ListView mList  = null;
	private PullToRefreshListView mRefreshView = null;
	private View mSendBtn = null;
	private TextView mTitle = null;
	private View mSendControl = null;
	private ImageButton mAttachmentView = null;
	
	/* 表情选择用的GridView对象 */	
	private GridView mFaceView = null;
	
	/**
	 * True while composing to a recipient typed into mInputContactEditor; SendTask sets it false
	 * after the first successful send, which also decides whether onDestroy removes the polling
	 * callback.
	 */
	private boolean isCreateNewMessage = false;
	
	/**
	 * Conversation partner id, from the intent or, in compose mode, from the first successful
	 * send; ids below 10000 get the list-only layout in updateBottom and are rejected by
	 * sendMessage.
	 */
	private int receiveId = 0;
	private String mReceiveName = "";

	/**
	 * Messages on screen, re-sorted with Collections.sort after each fetch merge; the adapter
	 * reads it directly and isExistMessage keeps duplicates out.
	 */
	public List<InboxBean> messageDatalist = new ArrayList<InboxBean>();

	public MessageDetailAdpter mMessageDetailAdpter = null;
	
	private DisplayImageOptions options = null;
	
	/**
	 * Next history page for GetMessageTask type 1; it is post-incremented when requested and
	 * stepped back when the page comes back empty, so it only moves past pages that returned data.
	 */
	private int mCuuretPage = 1;
	
	/**
	 * Rows requested per page, both from the server and from DBInbox.
	 */
	public final int PAGESIZE = 5;
	
	/**
	 * Polling interval for Refresh: 1000 * 10 = 10000 ms.
	 */
	public final long RefreshTimSec  = 1000 * 10;   //ms
	
	/**
	 * Set once in init_data from SystemUtil, then updated by NetWorkChangeReceiver; send, clear
	 * and polling check it before going to the network.
	 */
	private boolean isNetWorkUseAble = false;

	/**
	 * A single Runnable instance, so the one posted to mMainHandler is the same one
	 * removeCallbacks can later find.
	 */
	private Refresh mRefresh = new Refresh();

	/**
	 * Registered in init_data for CONNECTIVITY_ACTION and unregistered in onDestroy.
	 */
	private NetWorkChangeReceiver mNetWorkChangeReceiver = new NetWorkChangeReceiver();

	/**
	 * Dispatches clicks from the views wired through init_click_listen and from the attachment
	 * button by view id; a null view is ignored.
	 */
	public void onClick(View v) {
		if( v != null ){
			int id = v.getId();
			if( id == R.id.message_back_id ){
				this.hideInputMethod();
				this.onBackPressed();
			}else if(  id == R.id.message_no_network_view ){
				try
				{
					// Opens the system wireless settings; the exception is caught so a device
					// without that screen only logs instead of crashing.
					Intent wifiSettingsIntent = new Intent("android.settings.WIRELESS_SETTINGS");
	                this.startActivity(wifiSettingsIntent);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else if( id== R.id.message_process_more_id ){
				this.showOutMenu();
			}else if( id == R.id.message_btn_send_id ){
				this.sendMessage();
			}else if( id == R.id.message_btn_attachment_id ){
				// The attachment button toggles between the emoji grid and the soft keyboard, and
				// its icon shows which one the next tap brings up.
				if (mFaceView.getVisibility() == View.VISIBLE) {
					mFaceView.setVisibility(View.GONE);
					mAttachmentView.setBackgroundResource(R.drawable.message_btn_attachment_drawable);
					InputMethodManager immInput = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput flips the keyboard state, bringing it back when the grid
					// closes.
					immInput.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					mFaceView.setVisibility(View.VISIBLE);
					mAttachmentView.setBackgroundResource(R.drawable.btn_keyborad_drawable);
                    this.hideInputMethod();
				}
			}
		}
	
	}
	
	/**
	 * Consumes a MENU key-down to open the popup menu; every other event, including the MENU
	 * key-up, goes to the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isKeyDownProcess = false;
		int key = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (key == KeyEvent.KEYCODE_MENU){
				isKeyDownProcess = true;
				this.showOutMenu();
			}
		}
		if(!isKeyDownProcess){
			isKeyDownProcess = super.dispatchKeyEvent(event);
		}
		return isKeyDownProcess;
	}
	
	/* 表情导航GridView中要显示的图片 */
	public void addexpression() {
		// Fills the emoji grid with 27 cells in 7 columns and leaves it hidden until the
		// attachment button shows it; each cell maps the key "image" to a drawable id bound to
		// R.id.image.
		mFaceView.setVisibility(View.GONE);
		mFaceView.setNumColumns(7);

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < 27; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", Expressions.expressionImgs[i]);			
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.message_expression, new String[] { "image" },
				new int[] { R.id.image });

		mFaceView.setAdapter(simpleAdapter);
	}

	/**
	 * Simulates a key press on the editor by calling onKeyDown directly with an ACTION_DOWN event,
	 * so KEYCODE_DEL behaves like the delete key.
	 */
	private void keyPressed(int keyEventCode) {
		KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode);
		mEdit.onKeyDown(keyEventCode, keyEventDown);
	}

	
	/* 初始化数据导航GridView对象 */
	public void init_faceView() {
		// mEdit must already be set, since the click handler below inserts into it; init_ui looks
		// it up before calling this.
		mFaceView = (GridView) findViewById(R.id.message_face_view);
		addexpression();

		mFaceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell at the last index of expressionImgNames acts as a backspace instead of
				// inserting an emoji.
				if (position == Expressions.expressionImgNames.length-1) {
					keyPressed(KeyEvent.KEYCODE_DEL);
				} else if (position < Expressions.expressionImgNames.length) {
					int editLength = mEdit.length();
					int len = Expressions.expressionImgNames[position].length();
					int maxLen = getResources().getInteger(R.integer.message_max_input_num);
					// The limit counts the characters of the emoji name, not one per picture: with
					// 138 characters typed, a 4-character name and a limit of 140, 138 + 4 = 142
					// exceeds it, so only a toast is shown.
					if (editLength + len > maxLen) {
						String text = String.format(getString(R.string.message_reach_max_input), maxLen);
						Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
						return;
					}
					int start = mEdit.getSelectionStart();
					// position is already below the array length here, so the modulo leaves it
					// unchanged.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Expressions.expressionImgs[position% Expressions.expressionImgNames.length]);
					ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
					Drawable drawable = imageSpan.getDrawable();
					if (drawable != null) {
						// Shifts the image 20 pixels up while keeping its height, so it sits
						// higher against the text baseline.
						drawable.setBounds(0, -20, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() - 20);
					}
					// The editor keeps the emoji name as plain text with an ImageSpan drawn over
					// it, so the string sendMessage reads contains the names, not images.
					SpannableString spannableString = new SpannableString(Expressions.expressionImgNames[position]);
					spannableString.setSpan(imageSpan, 0, Expressions.expressionImgNames[position].length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					Editable edit = mEdit.getText();// 获取EditText的文字
					edit.insert(start, spannableString);// 把图标插入到当前光标所在位置
					// Puts the cursor right after the inserted name so consecutive taps insert in
					// order.
					mEdit.setSelection(start + Expressions.expressionImgNames[position].length());
				}
			}
		});
	}
	
	public void init_ui() {
		mBackView = this.findViewById(R.id.message_back_id);
		mNetWorkErrorView = this.findViewById(R.id.message_no_network_view);
		mMenuMore = this.findViewById(R.id.message_process_more_id);
		mInputContactEditor = (EditText)this.findViewById(R.id.contact_id);
		mContactView = this.findViewById(R.id.contact_main);
		mEdit = (EditText)this.findViewById(R.id.message_mbedded_text_editor);
		mRefreshView = (PullToRefreshListView)this.findViewById(R.id.pull_refresh_list);
		// Pulling the list stamps the current date and time on the header and loads the next older
		// page through GetMessageTask type 1.
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// More data
				new GetMessageTask(1).execute(0);
			}
		});

		mRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});

		mList = mRefreshView.getRefreshableView();
		mSendBtn = findViewById(R.id.message_btn_send_id);
		// Starts disabled; updateSendBtnStatus enables it once the required text is entered.
		mSendBtn.setEnabled(false);
		mSendControl = findViewById(R.id.message_send_process);
		mTitle = (TextView)findViewById(R.id.message_title_id);
		mAttachmentView = (ImageButton)findViewById(R.id.message_btn_attachment_id);
		mAttachmentView.setOnClickListener(this);
		this.init_faceView();
		
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.main_layout);
		// Detects the soft keyboard from layout changes of the main layout and reports transitions
		// to onKeyboardStateChangedListener.
		viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    // Screen height read once from the default display and cached; zero means it has not
		    // been read yet.
		    private int screenheight = 0;
		    public int getHeight() {
		    	if (screenheight > 0) {
		    		return screenheight;
		    	}
		    	
		    	WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		    	screenheight = wm.getDefaultDisplay().getHeight();
		    	return screenheight;
		    }

		    @Override
		    public void onGlobalLayout() {
		        // get screen height and calculate the difference with the useable area from the r
		        Rect r = new Rect();
		        MessageDetailAct.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		        int screenHeight = this.getHeight();
		        // Example: a 1920 px screen with a 1100 px visible frame gives 820, which is above
		        // 1920 / 3 = 640, so the keyboard counts as shown; a small difference such as 75
		        // px stays below.
		        int heightDifference = screenHeight - (r.bottom - r.top);

		        // if more than 33% of the screen, its probably a keyboard
		        boolean keyboardIsVisible = Math.abs(heightDifference) > screenHeight / 3;
		        
		        if (lastStatus != keyboardIsVisible) { // if the keyboard's status has not been changed, ignore
		            lastStatus = keyboardIsVisible;
		            
		            if (keyboardIsVisible == false && onKeyboardStateChangedListener != null) {
		            	onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
		            }
		            
		            if (keyboardIsVisible == true && onKeyboardStateChangedListener != null) {
		            	onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
		            }
		        }
		    }
		    
		    // Starts false, so the first layout with the keyboard down reports nothing; only a
		    // change of state is forwarded.
		    private boolean lastStatus = false; // use to track keyboard's hide/show
		});
		
	}
	
	/**
	 * In conversation mode, ids below 10000 get a read-only layout: the send controls and contact
	 * input are hidden and only the message list shows. Any other case leaves the bottom views as
	 * they are.
	 */
	public void updateBottom(){
		if( this.receiveId < 10000 && !this.isCreateNewMessage ){
			if( mSendControl != null ){
				mSendControl.setVisibility(View.GONE);
			}
			if( mContactView != null ){
				mContactView.setVisibility(View.GONE);
			}
			if( mList != null ){
				
				mList.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Switches the header and body between compose mode (fixed title, contact input shown, list
	 * and menu hidden) and conversation mode (partner name as title, menu shown). In conversation
	 * mode the list's visibility is left to updateBottom and SendTask.
	 */
	public void updateTitle(){
		if( isCreateNewMessage ){
			if( this.mTitle != null ){
				this.mTitle.setText(R.string.message_write_new_message);
			}
			if( this.mMenuMore != null ){
				this.mMenuMore.setVisibility(View.GONE);
			}
			if( this.mContactView != null ){
				this.mContactView.setVisibility(View.VISIBLE);
			}
			if( mList != null ){
				this.mList.setVisibility(View.GONE);
			}
		}else{
			if( this.mTitle != null ){
				this.mTitle.setText(""+this.mReceiveName);
			}
			if( this.mMenuMore != null ){
				this.mMenuMore.setVisibility(View.VISIBLE);
			}
			if( this.mContactView != null ){
				this.mContactView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Needs the views found by init_ui, since it attaches listeners and the adapter to them; it
	 * ends with the first load and the start of polling.
	 */
	public void init_data(){
		// Avatar options: a placeholder for empty or loading URIs, memory and disc caching, and
		// corners rounded with radius 4.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_admin_1)
		.showStubImage(R.drawable.default_admin_1)
		.cacheInMemory()
		.displayer(new RoundedBitmapDisplayer(4))
		.cacheOnDisc().build();		
		Intent intent = this.getIntent();
		if( intent != null ){
			this.isCreateNewMessage = intent.getBooleanExtra("new_message", false);
			if( !this.isCreateNewMessage ){
				this.receiveId = intent.getIntExtra("receiveId",0);
				this.mReceiveName = intent.getStringExtra("receiveName");	
				// A missing or empty name falls back to the numeric id, so the title shows the id
				// instead.
				if( mReceiveName == null || TextUtils.isEmpty(mReceiveName) ){
					mReceiveName  = ""+this.receiveId;
				}
			}
		}
		this.init_click_listen(this.mBackView);
		this.init_click_listen(this.mNetWorkErrorView);
		this.init_click_listen(this.mMenuMore);
		this.init_click_listen(this.mSendBtn);
		// After the initial check below, the receiver keeps isNetWorkUseAble current.
		IntentFilter  mNewFilter  = new IntentFilter();
		mNewFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(mNetWorkChangeReceiver, mNewFilter);
		/* User check network intial value  */
		if( SystemUtil.isNetworkAvilable(mContext) ){
			this.mNetWorkErrorView.setVisibility(View.GONE);
			this.isNetWorkUseAble = true;
		}else{
			this.mNetWorkErrorView.setVisibility(View.VISIBLE);
			this.isNetWorkUseAble = false;
		}
		mMessageDetailAdpter  = new MessageDetailAdpter(mContext); 
		mList.setAdapter(mMessageDetailAdpter);
		// In compose mode the recipient field also drives the send button state.
		if (isCreateNewMessage && null != mInputContactEditor) {
			mInputContactEditor.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					MessageDetailAct.this.updateSendBtnStatus();
				}
			});
		}
		mEdit.addTextChangedListener(new TextWatcher(){
			private String mPreString = null;
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				MessageDetailAct.this.updateSendBtnStatus();
			}
		});
		this.updateTitle();
		this.updateBottom();
		// Conversation mode loads the first page at once, and posting mRefresh without delay
		// triggers an immediate poll before the 10 s cycle begins.
		if( !this.isCreateNewMessage ){
			new GetMessageTask(1).execute(0);
			this.mMainHandler.post(this.mRefresh);
		}
	}
	
	/**
	 * Enables sending when the message editor has text and, in compose mode, the recipient field
	 * too; whitespace counts as text here.
	 */
	public void updateSendBtnStatus(){
		int editLength = mEdit.getText().toString().length();
		if (isCreateNewMessage) {
			int contactLength = mInputContactEditor.getText().toString().length();
			if (editLength > 0 && contactLength > 0) {
				mSendBtn.setEnabled(true);
			} else {
				mSendBtn.setEnabled(false);
			}
		} else {
			if (editLength > 0) {
				mSendBtn.setEnabled(true);
			} else {
				mSendBtn.setEnabled(false);
			}
		}		
	}
	
	
	 /**
	  * init_ui must run before init_data, which uses the views it finds.
	  */
	 @Override
 	 protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.message_detail_main);
	   this.init_ui();
	   this.init_data();
	   /* 设置聊天详情页面的背景风格  */
	   View v = this.findViewById(R.id.main_layout);
	   if( v != null ){
		   // The repeating background can exhaust memory; on OutOfMemoryError the background is
		   // cleared and the screen still opens.
		   try{
			   v.setBackgroundResource(R.drawable.repeat_message_bg);
		   }catch(OutOfMemoryError ex){
			   v.setBackgroundResource(0);
		   }
	   }
	 }
	 
	 /**
	  * Unregisters the connectivity receiver and removes a pending Refresh; after a successful
	  * first send isCreateNewMessage is false, so polling started in SendTask is removed here too.
	  */
	 @Override
	 protected void onDestroy() {
	   super.onDestroy();
	   if( this.mNetWorkChangeReceiver != null ){
		   this.unregisterReceiver(this.mNetWorkChangeReceiver);
	   }
	   if( !this.isCreateNewMessage ){
		   this.mMainHandler.removeCallbacks(this.mRefresh);
	   }
	 }
	 
	 @Override
	 protected void onPause() {
	   super.onPause();
	 }
	 
	 @Override
	 protected void onResume() {
	   super.onResume();	
	 }
	 
	 /**
	  * Starts the two-step clear with ClearTask(0), which asks the server before a confirmation
	  * dialog appears; offline it only shows a toast.
	  */
	 public void clearMessage(){
		  if( this.isNetWorkUseAble ){
			  new ClearTask(0).execute(0);
		  }else{
			  Toast.makeText(this.mContext, R.string.public_text_no_network,Toast.LENGTH_SHORT).show();
		  }
	
	 }
	 
	 private PopupWindow mPopWindow = null;
	 
	 /**
	  * Only conversation mode has a menu. A new view is inflated and wired on each call, but a
	  * PopupWindow is built around it only when none is kept, which is why both buttons null the
	  * field after dismissing.
	  */
	 private void showOutMenu(){
		 if( !this.isCreateNewMessage ){
			 this.hideInputMethod();
			 View view = this.mLayoutInflater.inflate(R.layout.popmenu, null);
			 Button btn1 = (Button)view.findViewById(R.id.btn1);
			 Button btn2 = (Button)view.findViewById(R.id.btn2);
			 btn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if( mPopWindow != null && mPopWindow.isShowing() ){
						mPopWindow.dismiss();
						mPopWindow = null;
					}
					clearMessage();
				}
			});
			
			 btn2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if( mPopWindow != null && mPopWindow.isShowing() ){
						mPopWindow.dismiss();
						mPopWindow = null;
					}
				}
			});
			 if( this.mPopWindow == null ){
				 //创建出来的效果，占据除状态栏以外的整个屏幕  
				 mPopWindow = new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,true);
	             // 设置弹出窗体动画效果  
				 mPopWindow.setAnimationStyle(R.style.popuStyle);  
				 // 设置一个空背景，使点击外部和返回键可以关闭弹窗
				 mPopWindow.setBackgroundDrawable(new BitmapDrawable());
			 }
			 // 在页面底部弹出菜单
			 mPopWindow.showAtLocation((View) this.findViewById(R.id.main_layout), Gravity.BOTTOM, 0, 0);  
		 }
	 }
	 
	 /**
	  * Hides the keyboard through the focused view's window token; with no focused view nothing
	  * happens.
	  */
	 private void hideInputMethod() {
		 InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		 if( this.getWindow() != null && this.getWindow().getCurrentFocus() != null ){
			 mInputMethodManager.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
		 }
	 }
	 
	 /**
	  * Receives one of the KEYBOARD_STATE_* values from the layout listener set up in init_ui.
	  */
	 public interface IOnKeyboardStateChangedListener {
			public void onKeyboardStateChanged(int state);
		 }
	 
	 
	 /**
	  * Keeps the attachment icon in step with the keyboard: while the keyboard shows, the icon
	  * offers the emoji grid and the grid closes; when it hides, the icon offers the keyboard.
	  */
	 private IOnKeyboardStateChangedListener onKeyboardStateChangedListener= new IOnKeyboardStateChangedListener() {
		 @Override
			public void onKeyboardStateChanged(int state) {
				 switch (state) {
				 	case KEYBOARD_STATE_INIT:
						break;
				 	case KEYBOARD_STATE_HIDE:
				 		mAttachmentView.setBackgroundResource(R.drawable.btn_keyborad_drawable);
				 		break;
				 	case KEYBOARD_STATE_SHOW:
				 		mAttachmentView.setBackgroundResource(R.drawable.message_btn_attachment_drawable);
				 		mFaceView.setVisibility(View.GONE);
				 		break;
					default:
						break;
				 }
			}
	 };
	 
	/**
	 * Linear search that treats compareTo == 0 as the same message; a null item counts as absent.
	 * It runs once per fetched item, so a merge costs list size times batch size.
	 */
	public boolean isExistMessage(InboxBean item) {
		boolean ret = false;
		if (item != null) {
			Iterator<InboxBean> iterator = this.messageDatalist.iterator();
			while (iterator.hasNext()) {
				InboxBean temp = iterator.next();
				if (temp.compareTo(item) == 0) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Cancels any running vibration, then plays the pattern once: wait 200 ms, vibrate 500 ms,
	 * pause 100 ms, vibrate 500 ms; -1 means no repeat.
	 */
	public void playSoundVibrate() {
		Vibrator vibrator = (Vibrator) this.mContext.getSystemService(VIBRATOR_SERVICE);
		vibrator.cancel();
		long[] pattern = { 200, 500, 100, 500 };
		vibrator.vibrate(pattern, -1);
	}
	 
	 /**
	  * Picks the recipient, checks it and the text, then starts SendTask when online; each failed
	  * check shows a toast and returns.
	  */
	 public void sendMessage(){
		 int receive = 0;
		 if( this.isCreateNewMessage ){
			 receive = 0;
			 try
			 {
				 // A non-numeric entry leaves receive at 0, which the check below rejects like any
				 // id under 10000.
				 receive = Integer.parseInt(mInputContactEditor.getText().toString()); 
			 }catch(Exception ex){
				 
			 }
			 if( receive < 10000 ){
				 Toast.makeText(mContext, R.string.message_input_right_label,Toast.LENGTH_SHORT).show();
				 return;
			 }else if( receive == UserBean.userid){
				 Toast.makeText(mContext, R.string.message_send_self_tips_label,Toast.LENGTH_SHORT).show();
				 return;
			 }
		 }else{
			 receive = this.receiveId;
		 }
		 String msg = mEdit.getText().toString();
		 if( msg == null || TextUtils.isEmpty(msg) ){
			 Toast.makeText(mContext, R.string.message_empty_message_label,Toast.LENGTH_SHORT).show();
			 return;
		 }
		 if( this.isNetWorkUseAble ){
			 new SendTask(receive,msg).execute(0);
		 }else{
			 Toast.makeText(mContext, R.string.public_text_no_network,Toast.LENGTH_SHORT).show();
		 }
	 }
	
	
	 /**
	  * Renders messageDatalist directly, falling back to the base adapter only when the list is
	  * null or the position is out of range.
	  */
	 public class MessageDetailAdpter extends MessageBaseAdapter{

		  public MessageDetailAdpter(Context context) {
			  super(context);
		  }
		  
		  public int getCount() {
			  if( messageDatalist != null ){
				  return messageDatalist.size();
			  }
			  return super.getCount();
			}

		  public Object getItem(int position) {
			  if( messageDatalist != null && position > -1 && position < messageDatalist.size() ){
				  return messageDatalist.get(position);
			  }
			  return super.getItem(position);
			}

		  public long getItemId(int position)
		  {
		    return super.getItemId(position);
		  }
		  
		  /**
		   * Each call inflates a new row so its layout matches the sender side: messages from
		   * others use the manual item with the sender's avatar, the user's own use the send item
		   * with UserBean.userface. The previous message goes to bindView so the row can compare
		   * against its neighbour; row 0 gets null.
		   */
		  public View getView(int position, View convertView, ViewGroup parent) {
			  View view = null;
			  MessageBaseItem mMessageBaseItem = null;
			  InboxBean item = (InboxBean)this.getItem(position); 
			  if( item != null ){
				  if( item.senderid != UserBean.userid ){
					  mMessageBaseItem = (MessageDetaiItem)this.mLayoutInflater.inflate(R.layout.message_manual_list_item, null);
					  ImageLoader.getInstance().displayImage(item.senduserface, mMessageBaseItem.getPhotoView(), options);
				  }else{
					  mMessageBaseItem = (MessageListItem)this.mLayoutInflater.inflate(R.layout.message_list_item_send, null);
					  ImageLoader.getInstance().displayImage(UserBean.userface, mMessageBaseItem.getPhotoView(), options);
				  }
				  if( mMessageBaseItem != null ){
					  mMessageBaseItem.setmActivity(MessageDetailAct.this);
					  mMessageBaseItem.setmUserId(UserBean.userid);
					  mMessageBaseItem.setMlxt(UserBean.lxt);
					  if( position == 0 ){
						  mMessageBaseItem.bindView(item, null); 
					  }else{
						  mMessageBaseItem.bindView(item,(InboxBean)this.getItem(position-1) ); 
					  }
					  convertView = mMessageBaseItem;
					  convertView.setTag(mMessageBaseItem);
				  }
				  view = convertView;
			  }
			  return view;
		  }
	  
	 }
	 
	 /**
	  * Polling loop on mMainHandler: fetches new messages when online, then reschedules itself
	  * every RefreshTimSec whether or not it fetched, until onDestroy removes it.
	  */
	 class Refresh implements Runnable{

		
		@Override
		public void run() {
			if( isNetWorkUseAble ){
				 new GetMessageTask(2).execute(0);
			}
			mMainHandler.postDelayed(this, RefreshTimSec);
		}
		 
	 }
	 
	 /**
	  * No active network marks the screen offline; otherwise an available mobile or, failing that,
	  * Wi-Fi network marks it online, and if neither is available the previous state stays.
	  */
	 class NetWorkChangeReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				if( intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) ){
					ConnectivityManager manager = (ConnectivityManager)context.getSystemService (Context.CONNECTIVITY_SERVICE);
					if( manager != null ){
						NetworkInfo activity = manager.getActiveNetworkInfo();
						if( activity == null ){
							if( mNetWorkErrorView != null ){
								mNetWorkErrorView.setVisibility(View.VISIBLE);
								// The flag changes only together with the banner, so without the
								// banner view it keeps its previous value.
								isNetWorkUseAble = false;
							}
						}else{
							NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							if( mobile != null && mobile.isAvailable() ){
								if( mNetWorkErrorView != null ){
									mNetWorkErrorView.setVisibility(View.GONE);
									isNetWorkUseAble = true;
								}
							}else{
								NetworkInfo mWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
								if( mWifi != null && mWifi.isAvailable() ){
									if( mNetWorkErrorView != null ){
										mNetWorkErrorView.setVisibility(View.GONE);
										isNetWorkUseAble = true;
									}
								}
							}
						}
					}
				}
				
			}
			 
		 }
	 
	/**
	 * Created during construction on the main thread, so posted Runnables such as Refresh run on
	 * the UI thread; it handles no messages itself.
	 */
	private Handler mMainHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	 
	
	 
	 /**
	  * Sends one message on a background thread behind a modal progress dialog opened in
	  * onPreExecute and closed in onPostExecute.
	  */
	 public class SendTask extends AsyncTask<Integer, Integer, InboxJsonBean>
		{
			private int mReceive = 0;
			private String mSendContext = "";
			public SendTask(int receiveID,String msg) {
				this.mReceive = receiveID;
				this.mSendContext = msg;
			}

			@Override
			protected InboxJsonBean doInBackground(Integer... params)
			{
				MsgAdo msgAdo = new MsgAdo(mContext);
				return msgAdo.send(mReceive, mSendContext);
			}

			@Override
			protected void onPostExecute(InboxJsonBean result)
			{
				super.onPostExecute(result);
				SystemUtil.hideDialog();
				if (null != result)
				{
					// Success requires errortype 0 and result 1; any other reply shows the
					// server's msg.
					if (result.errortype == 0 && result.result == 1)
					{
						 // The first successful send in compose mode turns the screen into a
						 // conversation: isCreateNewMessage is cleared before updateTitle and
						 // updateBottom so they draw conversation mode, and polling starts here
						 // because init_data skipped it.
						 if( MessageDetailAct.this.isCreateNewMessage ){
							 MessageDetailAct.this.mReceiveName = result.inbox.receivername;
							 MessageDetailAct.this.receiveId = mReceive;
							 MessageDetailAct.this.mEdit.setText("");
							 MessageDetailAct.this.isCreateNewMessage = false;
							 MessageDetailAct.this.mList.setVisibility(View.VISIBLE);
							 MessageDetailAct.this.updateSendBtnStatus();
							 MessageDetailAct.this.updateTitle();
							 MessageDetailAct.this.updateBottom();
							 MessageDetailAct.this.mMainHandler.post(MessageDetailAct.this.mRefresh);
						 }else{
							 MessageDetailAct.this.mEdit.setText("");
						 }
						 // The returned inbox is appended without re-sorting, and the list scrolls
						 // to it.
						 MessageDetailAct.this.messageDatalist.add(result.inbox);
						 MessageDetailAct.this.mMessageDetailAdpter.notifyDataSetChanged();
						 MessageDetailAct.this.mList.setSelection(MessageDetailAct.this.messageDatalist.size()-1);
					}else{
						Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				SystemUtil.showdialog(mContext, R.string.message_sending_label,
						true);
			}
		}
	 
	 
	 /**
	  * mType 0 asks the server first and leads to a confirmation; mType 1, started from that
	  * dialog, performs the clear for receiveId.
	  */
	 public class ClearTask extends AsyncTask<Integer, Integer, BaseJsonBean>
		{
			private int mType = 0;

			public ClearTask(int type) {
				mType = type;
			}

			@Override
			protected BaseJsonBean doInBackground(Integer... params)
			{
				MsgAdo msgAdo = new MsgAdo(mContext);
				return msgAdo.clear(receiveId, mType);
			}

			@Override
			protected void onPostExecute(BaseJsonBean result)
			{
				super.onPostExecute(result);
				SystemUtil.hideDialog();
				if (null != result)
				{
					// A first-step result of 0 or 1 each opens a confirmation with a different
					// message, and confirming runs ClearTask(1). When the result is 0 the chain
					// below is still evaluated, so a non-empty msg is also toasted.
					if (result.result == 0 && mType == 0 && !isFinishing())
					{
						SystemUtil.ShowSystemDialog(mContext,
								new View.OnClickListener() {
									@Override
									public void onClick(View v)
									{
										new ClearTask(1).execute(0);
									}
								}, null, mContext.getString(R.string.message_delete_yes_label),mContext.getString(R.string.message_delete_no_label),mContext.getString(R.string.message_delete_tips_label), null);
					}
					if( result.result == 1 && mType == 0 && !isFinishing() ){
						SystemUtil.ShowSystemDialog(mContext,
								new View.OnClickListener() {
									@Override
									public void onClick(View v)
									{
										new ClearTask(1).execute(0);
									}
								}, null, mContext.getString(R.string.message_delete_yes_label),mContext.getString(R.string.message_delete_no_label),mContext.getString(R.string.message_clear_all_label), null);
					}else if (result.result == 1 && mType == 1)
					{
						// A completed clear shows a toast and finishes the activity.
						Toast.makeText(mContext, R.string.message_clean_success_label,Toast.LENGTH_SHORT).show();
						finish();
					}else if( result != null && result.msg != null && !TextUtils.isEmpty(result.msg) ){
						
						Toast.makeText(mContext, result.msg,Toast.LENGTH_SHORT).show();
						
					}
				}
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				SystemUtil.showdialog(mContext, R.string.message_sending_data_label,
						true);
			}
		}
	 
	 
	 
	 
	 /**
	  * Type 1 loads older history and type 2 polls for new messages; the result is merged into
	  * messageDatalist on the UI thread.
	  */
	 public class GetMessageTask extends AsyncTask<Integer, Integer, List<InboxBean>>
		{
			private int msgType = 1;

			public GetMessageTask(int Type) {
				this.msgType = Type;
			}

			@Override
			protected List<InboxBean> doInBackground(Integer... params)
			{
				List<InboxBean> list = null;
				MsgAdo ado = new MsgAdo(mContext);
				InboxListJsonBean bean = null;
				switch (msgType){
					case 1:
						// mCuuretPage is read and advanced on the background thread: page 1 is
						// requested and the counter becomes 2; if that page comes back null or
						// empty it returns to 1, so the same page is asked for next time.
						bean = ado.getMsgList(receiveId,0,PAGESIZE,mCuuretPage++);
						if( bean == null || bean.list.size() == 0 ){
							mCuuretPage--;
						}
						// The list returned comes from DBInbox, not from the server reply, limited
						// to PAGESIZE rows for this user and partner relative to msgRid.
						DBInbox  dbi = new DBInbox(mContext);
						Long msgRid = new Long(0);
						// With more than one message on screen, the first one after sorting
						// supplies msgRid; otherwise 0 is passed.
						if( messageDatalist.size() > 1 ){
							msgRid = new Long(messageDatalist.get(0).msgid.intValue());
						}
						list = dbi.getList(UserBean.userid, receiveId, PAGESIZE, msgRid);
						break;
					case 2: //get new message data
						// Polls with the second argument 1 and page 0; the list is used only when
						// the reply's result is 1, otherwise null is returned and nothing merges.
						bean = ado.getMsgList(receiveId,1,PAGESIZE,0);
						if( bean != null && bean.result == 1 ){
							list = bean.list;
						}
						break;
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<InboxBean> result)
			{
				super.onPostExecute(result);
				// Ends the pull-to-refresh spinner for both types, including polls that no pull
				// started.
				mRefreshView.onRefreshComplete();
				if( this.msgType == 1 ){
					if (messageDatalist != null && result != null && result.size() > 0){
						for( InboxBean  temp : result ){
							if( !isExistMessage(temp) ){
								// Older items are inserted at the front, then the sort restores
								// the overall order.
								messageDatalist.add(0, temp);
							}
						}
						Collections.sort(messageDatalist);
						mMessageDetailAdpter.notifyDataSetChanged();
						if( mList != null ){
							// Scrolls to the last message even after loading older history.
							mList.setSelection(messageDatalist.size()-1);
						}
					}
				}else{
					if (messageDatalist != null && result != null && result.size() > 0){
						for( InboxBean  temp : result ){
							if( !isExistMessage(temp) ){
								// New items are appended, and the sort then places them.
								messageDatalist.add(temp);
							}
						}
						Collections.sort(messageDatalist);
						mMessageDetailAdpter.notifyDataSetChanged();
						mList.setSelection(messageDatalist.size()-1);
					}
				}
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}
		}
}
