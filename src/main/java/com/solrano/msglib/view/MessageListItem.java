/*
 * Renders one message in a list row: an optional date header, a hidden read-status label and a
 * body of text and image parts. bindView follows the same date-gap rule and part handling as
 * MessageDetaiItem, but first passes the combined content through Utils.dealFaceToHtml, applies
 * the normal text color, and reuses MessageDetaiItem.MyURLSpan so link taps share its routing.
 * Child views are found in onFinishInflate, and the inflater and image options are set only by the
 * two-argument constructor, so rows must come from XML before binding.
 */
package com.solrano.msglib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.msglib.R;
import com.solrano.msglib.bean.InboxBean;
import com.solrano.msglib.bean.MessagePartBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/*
 * 功能：消息列表项目
 * */
public class MessageListItem extends MessageBaseItem {

	private LayoutInflater mLayoutInflater;
	public View mMainView = null;
	public TextView mDateView = null;
	public ImageView mSendStatus = null;
	/**
	 * Receives one child view per message part on each bind.
	 */
	public LinearLayout mMssageContent = null;
	/**
	 * Kept invisible by bindView.
	 */
	public TextView mLabelStatus = null;
	public ImageView mPhotoView=null;
	
	private Activity mActivity = null;
	/**
	 * Context this item was constructed with.
	 */
	private Context mContext = null;
	public int mUserId ;
	
	
	private DisplayImageOptions options;
	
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
	
	public MessageListItem(Context context) {
		super(context);
		mContext = context;
	}

	public MessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		mLayoutInflater = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A default avatar shows while loading and for empty URIs; loaded images are cached in
		// memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_admin_1)
		.showStubImage(R.drawable.default_admin_1)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}

	/**
	 * Resolves the child views after XML inflation; bindView reads them without null checks.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	
		mMainView = this.findViewById(R.id.message_list_item_main);
		mDateView = (TextView)this.findViewById(R.id.message_detail_date);
		mSendStatus = (ImageView)this.findViewById(R.id.message_fail_stauts_id);
		mMssageContent = (LinearLayout)this.findViewById(R.id.message_detail_body);
		mLabelStatus = (TextView)this.findViewById(R.id.message_detail_read_status);
		mPhotoView = (ImageView)this.findViewById(R.id.message_photo_id);
		
	}


	public void onClick(View v) {
		
	}

	/**
	 * Maps each img src in a text part to a bundled face drawable sized to its own bounds; -1 from
	 * getFaceId yields no drawable.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {  

	    public Drawable getDrawable(String source) {  
	        // 根据表情文件名获取对应的Drawable
	    	int id = getFaceId(source);
	    	Drawable drawable = null;
	    	if(id != -1){
	    		drawable = getResources().getDrawable(id);
	    	}
	        if(drawable != null)
	        {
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
		// -1 marks null or empty input.
		int id = -1;
		if(souce != null && !TextUtils.isEmpty(souce))
		{
			// Names are tried from 01 to 26 and the first contained one wins, so "a/07.gif" gives
			// face_07.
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
				// Any other non-empty source falls back to face_01.
				id = R.drawable.face_01;
			}
		}
		
		return id;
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
			Date newDate = new Date(item.writetime);
			if(preItem != null)
			{
				// The gap test reads writetime2 from both items, and the header shows only when
				// the new one is more than 60,000 ms later; 45 s apart hides it, 90 s apart shows
				// it.
				long lastTime = preItem.writetime2;
				long nextTime = item.writetime2;
				if(nextTime > lastTime + Constants.SystemMessageNum.MaxShowDateTime)
				{
					mDateView.setVisibility(View.VISIBLE);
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
				// With no previous item the date header always shows.
				mDateView.setVisibility(View.VISIBLE);
				SimpleDateFormat formatter   =   new   SimpleDateFormat("MM/dd HH:mm");
				String   dateString   =   formatter.format(item.writetime2);
				mDateView.setText(dateString.toString());
			}
			
			// INVISIBLE rather than GONE keeps the label's space in the layout.
			mLabelStatus.setVisibility(View.INVISIBLE);
			
			
			// Removes parts from any earlier bind before new ones are added.
			mMssageContent.removeAllViews();
			// Face markup is converted to HTML before the content is split into parts.
			String msgContext = Utils.dealFaceToHtml(item.content + item.content2);
			List<MessagePartBean> info = Utils.analysis(msgContext);
			if(info != null && info.size() > 0)
			{
				for(MessagePartBean iteminfo : info)
				{
					// type 1 为文本，其余为图片
					if(iteminfo.type == 1)
					{
						final TextView mText = (TextView)mLayoutInflater.inflate(R.layout.message_text,  null);
						mMssageContent.addView(mText);
						mText.setText(Html.fromHtml(iteminfo.content,imageGetter,null));
						CharSequence text = mText.getText();
						if (text instanceof Spannable) {
						      int end = text.length();
						      Spannable sp = (Spannable) mText.getText();
						      // Every URLSpan is replaced on a copy by MessageDetaiItem.MyURLSpan,
						      // reading start and end from the original since the copy's span is
						      // removed first.
						      URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
						      SpannableStringBuilder style = new SpannableStringBuilder(text);

						      if(urls != null && urls.length > 0)
						      {
							      for (URLSpan url : urls) {

							    	  MessageDetaiItem.MyURLSpan myURLSpan = new  MessageDetaiItem.MyURLSpan(mContext, url.getURL());
							           style.removeSpan(url);
							           style.setSpan(myURLSpan,sp.getSpanStart(url), sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							      }
							      
							      // Set only when links were found; otherwise the parsed HTML
							      // stays.
							      mText.setText(style);
						      }
						  }
						
						// Sets the normal message text color on each text part.
						mText.setTextColor(mContext.getResources().getColor(
								R.color.message_text_normal_color));
						// Lets taps reach the clickable link spans.
						mText.setMovementMethod(LinkMovementMethod.getInstance());
						mText.setOnLongClickListener(new OnLongClickListener() {
							
							public boolean onLongClick(View v) {
							
								return false;
							}
						});
					}
					else
					{
						ImageView mPhoto = (ImageView)mLayoutInflater.inflate(R.layout.message_photo,  null);
						mMssageContent.addView(mPhoto);
						// The part content is taken as the image URI and loaded with the options
						// above.
						ImageLoader.getInstance().displayImage(iteminfo.content,mPhoto,options);
						mPhoto.setOnLongClickListener(new OnLongClickListener() {
							
							public boolean onLongClick(View v) {
								
								return false;
							}
						});
					}
				}
			}
			// Returning false leaves long-presses on the body unconsumed.
			mMssageContent.setOnLongClickListener(new OnLongClickListener() {
				
				public boolean onLongClick(View v) {
					
					return false;
				}
			});
			// The background is reapplied on every bind.
			mMainView.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_detail_list_item_bg));
		}
	}
	public boolean isSameDay(Date d1,Date d2)
	{
	
		// True when year, month and day of month match in local time; hours and minutes are
		// ignored.
		if(d1.getYear()==d2.getYear()&&d1.getDate()==d2.getDate()&&d1.getMonth()==d2.getMonth())
			return true;
		return false;
	}
	
	/**
	 * Returns the avatar view found in onFinishInflate, or null before inflation.
	 */
	public ImageView getPhotoView()
	{
		return mPhotoView;
	}
}
