/*
 * Renders one message in a detail list as a vertical run of parts under an optional date header.
 * bindView hides the sender name, shows the date only for the first row or after a gap from the
 * previous message, splits the combined content into text and image parts, and rebuilds the body.
 * Text parts are parsed as HTML with face images resolved by getFaceId, and their links are
 * rewired to MyURLSpan, whose taps go through openWebSiteV2 and getTopicValues to either a
 * broadcast or the web view activity. Views are looked up in onFinishInflate, so binding needs the
 * row inflated from XML first.
 */
package com.solrano.msglib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.msglib.R;
import com.solrano.msglib.bean.InboxBean;
import com.solrano.msglib.bean.MessagePartBean;
import com.solrano.webview.WebViewAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 功能：消息列表项目
 * */
public class MessageDetaiItem extends MessageBaseItem {

	/**
	 * Set in the two-argument constructor, the one layout inflation calls; bindView uses it to
	 * inflate each part view.
	 */
	private LayoutInflater mLayoutInflater;
	public View mMainView = null;
	public TextView mDateView = null;
	public ImageView mPhotoView=null;
	private LinearLayout mMainBodyView = null;
	private TextView mSendName = null;
	
	/**
	 * Context this item was constructed with.
	 */
	private Context mContext;
	
	private Activity mActivity = null;
	public int mUserId ;
	
	/**
	 * Image loader settings: a default avatar stands in while loading and for empty URIs, and
	 * results are cached in memory and on disc.
	 */
	private DisplayImageOptions options;	
	/**
	 * Broadcast action sent by openWebSiteV2 for links it routes inside the app.
	 */
	private static final String SKIP_ACT ="SKIP_ACTIVITY";	
	
	
	public int getmUserId() {
		return mUserId;
	}
	
	public void setmUserId(int mUserId) {
		this.mUserId = mUserId;
	}
	
	public Activity getmActivity() {
		return mActivity;
	}
	
	
	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}	
	
	public MessageDetaiItem(Context context) {
		super(context);
		mContext = context;
	}

	public MessageDetaiItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The inflater and image options are built here because rows come from XML through this
		// constructor.
		mLayoutInflater = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//设置缓存读图配置信息
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_admin_1)
		.showStubImage(R.drawable.default_admin_1)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}

	/**
	 * Runs after the XML children exist, so findViewById can resolve the date, avatar, body and
	 * sender views used by bindView.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mMainView = this.findViewById(R.id.message_list_item_main);
		mDateView = (TextView)this.findViewById(R.id.message_detail_date);
		mPhotoView = (ImageView)this.findViewById(R.id.message_photo_id);
		mMainBodyView = (LinearLayout)this.findViewById(R.id.message_manual_main);
		mSendName = (TextView)this.findViewById(R.id.message_send_name_id);
	}


	public void onClick(View v) {
		
	}

			
	/**
	 * Html.fromHtml calls this for each img tag; the src is mapped to a bundled face drawable
	 * through getFaceId.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {  

	    public Drawable getDrawable(String source) {  
	        // 根据表情文件名获取对应的Drawable
	    	int id = getFaceId(source);
	    	Drawable drawable = null;
	    	// -1 means the source was null or empty, so no drawable is loaded.
	    	if(id != -1){
	    		drawable = getResources().getDrawable(id);
	    	}
	        if(drawable != null)
	        {
	        	// Bounds are set to the drawable's own size so the image span has a size to lay
	        	// out.
	        	drawable.setBounds( 0, 0 ,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	        }
	        return drawable;
	    }  
	};
	
	/**
	 * getFaceId
	 * function:获取笑脸的id
	 * @param souce 
	 */
	public int getFaceId(String souce)
	{
		// Returns -1 for null or empty input, else a face drawable id.
		int id = -1;
		if(souce != null && !TextUtils.isEmpty(souce))
		{
			// The first matching name wins, checked from 01 to 26; for example "img/12.gif" gives
			// face_12.
			if(souce.contains("01.gif"))
			{
				 id = R.drawable.face_01;
			}
			else if(souce.contains("02.gif"))
			{
				 id = R.drawable.face_02;
			}
			else if(souce.contains("03.gif"))
			{
				 id = R.drawable.face_03;
			}
			else if(souce.contains("04.gif"))
			{
				 id = R.drawable.face_04;
			}
			else if(souce.contains("05.gif"))
			{
				 id = R.drawable.face_05;
			}
			else if(souce.contains("06.gif"))
			{
				 id = R.drawable.face_06;
			}
			else if(souce.contains("07.gif"))
			{
				 id = R.drawable.face_07;
			}
			else if(souce.contains("08.gif"))
			{
				 id = R.drawable.face_08;
			}
			else if(souce.contains("09.gif"))
			{
				 id = R.drawable.face_09;
			}
			else if(souce.contains("10.gif"))
			{
				 id = R.drawable.face_10;
			}
			else if(souce.contains("11.gif"))
			{
				 id = R.drawable.face_11;
			}
			else if(souce.contains("12.gif"))
			{
				 id = R.drawable.face_12;
			}
			else if(souce.contains("13.gif"))
			{
				 id = R.drawable.face_13;
			}
			else if(souce.contains("14.gif"))
			{
				 id = R.drawable.face_14;
			}
			else if(souce.contains("15.gif"))
			{
				 id = R.drawable.face_15;
			}
			else if(souce.contains("16.gif"))
			{
				 id = R.drawable.face_16;
			}
			else if(souce.contains("17.gif"))
			{
				 id = R.drawable.face_17;
			}
			else if(souce.contains("18.gif"))
			{
				 id = R.drawable.face_18;
			}
			else if(souce.contains("19.gif"))
			{
				 id = R.drawable.face_19;
			}
			else if(souce.contains("20.gif"))
			{
				 id = R.drawable.face_20;
			}
			else if(souce.contains("21.gif"))
			{
				 id = R.drawable.face_21;
			}
			else if(souce.contains("22.gif"))
			{
				 id = R.drawable.face_22;
			}
			else if(souce.contains("23.gif"))
			{
				 id = R.drawable.face_23;
			}
			else if(souce.contains("24.gif"))
			{
				 id = R.drawable.face_24;
			}
			else if(souce.contains("25.gif"))
			{
				 id = R.drawable.face_25;
			}
			else if(souce.contains("26.gif"))
			{
				 id = R.drawable.face_26;
			}
			else
			{
				// Any other non-empty source, such as "x.png", falls back to face_01 rather than
				// -1.
				id = R.drawable.face_01;
			}
		}
		
		return id;

	}
	
	/**
	 * updateSendView
	 * function: 隐藏发送者名称控件
	 */
	public void updateSendView(InboxBean item)
	{
		// Hides the sender name regardless of the item; the item argument is not read.
		if(mSendName != null)
		{
			mSendName.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * bindView
	 * function:用于显示组件的绑定
	 * @param item 当前显示的
	 * @param preItem 前一个显示的表项 
	 */
	public void bindView(InboxBean item,InboxBean preItem)
	{
		// A null item leaves the row unchanged.
		if(item != null)
		{
			updateSendView(item);
			Date newDate = new Date(item.writetime2);
			if(preItem != null)
			{
				long lastTime = preItem.writetime2;
				long nextTime = item.writetime2;
				// The date shows only after a gap of more than 60,000 ms: previous at 12:00:00 and
				// this at 12:00:59 hides it, at 12:01:01 it shows; exactly one minute later still
				// hides.
				if(nextTime > lastTime + Constants.SystemMessageNum.MaxShowDateTime)
				{
					mDateView.setVisibility(View.VISIBLE);
					// writetime2 is read as epoch milliseconds and printed as month/day
					// hour:minute in 24-hour form, in the default time zone.
					SimpleDateFormat formatter   =   new   SimpleDateFormat("MM/dd HH:mm");
					String   dateString   =   formatter.format(item.writetime2);
					mDateView.setText(dateString.toString());
				}
				else
				{
					mDateView.setVisibility(View.GONE);
				}
			}
			else
			{
				// The first row has no previous item, so its date always shows.
				mDateView.setVisibility(View.VISIBLE);
				SimpleDateFormat formatter   =   new   SimpleDateFormat("MM/dd HH:mm");
				String   dateString   =   formatter.format(item.writetime2);
				mDateView.setText(dateString.toString());
			}
			
			// Both content fields are joined before Utils.analysis splits the result into typed
			// parts.
			String msgContext = item.content + item.content2;
			List<MessagePartBean> info = Utils.analysis(msgContext);
			// Clearing here drops parts from an earlier bind when the row view is reused.
			mMainBodyView.removeAllViews();
			if(info != null && info.size() > 0)
			{
				for(MessagePartBean iteminfo : info)
				{
					// type 1 为文本，其余为图片
					if(iteminfo.type == 1)
					{
						final TextView mText = (TextView)mLayoutInflater.inflate(R.layout.message_text,  null);
						// Needed so taps on the clickable spans below reach their onClick.
						mText.setMovementMethod(LinkMovementMethod.getInstance());
						mText.setText(Html.fromHtml(iteminfo.content,imageGetter,null));
						CharSequence text = mText.getText();
						if (text instanceof Spannable) {
							int end = text.length();
							Spannable sp = (Spannable) mText.getText();
							// Each URLSpan from the HTML is swapped for a MyURLSpan on a copy of
							// the text, so link taps are routed by openWebSiteV2.
							URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
							SpannableStringBuilder style = new SpannableStringBuilder(text);

							if (urls != null && urls.length > 0) {
								for (URLSpan url : urls) {
									Log.v("ceshi", url + "------------------");
									MyURLSpan myURLSpan = new MyURLSpan(mContext,
											url.getURL());
									style.removeSpan(url);
									// Positions come from the original Spannable because the span
									// was just removed from the copy, where its start and end are
									// no longer available.
									style.setSpan(myURLSpan, sp.getSpanStart(url),
											sp.getSpanEnd(url),
											Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								}
								// The text is replaced only when at least one link was found.
								mText.setText(style);
							}
						}						
						// Returning false leaves the long-press unconsumed.
						mText.setOnLongClickListener(new OnLongClickListener() {
							
							public boolean onLongClick(View v) {
							
								return false;
							}
						});

						// Parts are appended after the old ones are cleared at the start of the bind.
						mMainBodyView.addView(mText);
					}
					else
					{
						ImageView mPhoto = (ImageView)mLayoutInflater.inflate(R.layout.message_photo,  null);
						mMainBodyView.addView(mPhoto);
						// The part content is the image URI; loading uses the stub and cache
						// settings in options.
						ImageLoader.getInstance().displayImage(iteminfo.content,mPhoto,options);	
						mPhoto.setOnLongClickListener(new OnLongClickListener() {
							
							public boolean onLongClick(View v) {
								
								return false;
							}
						});
					}
				}
			}
			// The background is reapplied on every bind.
			mMainView.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_detail_list_item_bg));
		}
	}
	
	public ImageView getPhotoView()
	{
		return mPhotoView;
	}

	public boolean isSameDay(Date d1,Date d2)
	{
	
		// Compares year, month and day of month from the Dates' local-time getters; the time of
		// day is ignored.
		if(d1.getYear()==d2.getYear()&&d1.getDate()==d2.getDate()&&d1.getMonth()==d2.getMonth())
			return true;
		return false;
	}
	
	/**
	 * openWebSiteV2
	 * function 用于打开互动页面
	 * @param context 上下文
	 * @param url 需要打开的链接地址
	 */
	public static void openWebSiteV2(Context context,final String url)
	{
		// Links whose part before '?' matches one of two fixed page addresses are sent as an
		// in-app broadcast; all others open in WebViewAct.
		Map<String,String> map = getTopicValues(url);
		if(map.get("head").equals("http://forum.example/bbs_detail.aspx"))
		{
			Intent mIntent = new Intent();
			// Type 1 carries topicid and forumId from the query; either extra is null if its key
			// was absent.
			mIntent.setAction(SKIP_ACT);
			mIntent.putExtra("type", 1);
			mIntent.putExtra("topicid", map.get("topicId"));
			mIntent.putExtra("forumId", map.get("forumId"));
			context.sendBroadcast(mIntent);
		}
		else if (map.get("head").equals("http://zone.example/zone/showmyzone.aspx"))//空间
		{
			// Type 2 carries friuserid from the query.
			Intent mIntent = new Intent();
			mIntent.setAction(SKIP_ACT);
			mIntent.putExtra("type", 2);
			mIntent.putExtra("friuserid", map.get("friuserid"));
			context.sendBroadcast(mIntent);
		}
		else
		{
			// Fallback: the full, unparsed URL is handed to the web view activity.
			Intent intent = new Intent(context, WebViewAct.class);
			intent.putExtra("url", url);
			Log.v("ceshi", url);
			context.startActivity(intent);
		}
	}
	/**
	 * 解析传过来的url参数
	 * @param url
	 * @return
	 */
	public static Map<String, String> getTopicValues(String url){
		// Returns an empty map for a null URL; otherwise "head" holds the text before the first
		// '?'.
		Map<String,String> map = new HashMap<String, String>();
		if(url!=null){
			// Only the segment between the first and second '?' is parsed; anything after a second
			// '?' is dropped.
			String[] str = url.split("\\?");
			map.put("head", str[0]);
			// "page?" splits to one piece because trailing empty strings are dropped, so only
			// "head" is returned.
			if(str.length < 2)
				return map;
			String[] str1 = str[1].split("\\&");
			for(int i = 0; i < str1.length; i++){
				String[] str2 = str1[i].split("\\=");
				// Pieces without a value are skipped, only the text between the first and second
				// '=' is kept, and a repeated key keeps its last value: "p?topicId=5&forumId=3&x"
				// gives topicId 5, forumId 3 and no x.
				if(str2.length >= 2)
					map.put(str2[0], str2[1]);
			}
			return map;
		}
		return map;
	}
	/**
	 * Clickable link that hands its stored URL to openWebSiteV2 when tapped; MessageListItem
	 * reuses it.
	 */
	public static class MyURLSpan extends ClickableSpan {

		private Context mContext = null;
		private String mUrl;

		MyURLSpan(Context context, String url) {
			mContext = context;
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			openWebSiteV2(mContext, mUrl);
		}
	}
}
