/*
 * Feeds the attachment rows of a post being composed; each row has an icon button, a mask image, a
 * description field and a delete button. A row whose bean has a local path shows the mask, drawn
 * by MusicAdpter.setIcon3, and the delete button; other rows hide both. The typed description is
 * copied into the bean's title on focus loss and before SelResActivity is opened through the
 * fragment with request code 6 and the row position as "id". Delete removes the bean from the
 * shared list and sends message 7 to the handler. Only the five-argument constructor sets list,
 * handler and fragment, which getCount and getView read.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.SelResActivity;
import com.solrano.sendtopic.load.AsynImageLoader;
import com.solrano.sendtopic.load.PImageLoad;
import com.solrano.sendtopic.util.EditTextUtil;
import com.solrano.sendtopic.util.SystemUtil;
import com.solrano.sjgslib.bean.TopicAttachmentBean;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class ResAdapter extends BaseAdapter {

	
	/**
	 * Pixel sizes from 80 dp by 53 dp, converted with SystemUtil.dip2px; they are set only by the
	 * full constructor.
	 */
	int w;
	int h;
	Handler handler;
	
	public PImageLoad imageLoad = null;
	public Activity context;
	public ExecutorService pool;

	
	LayoutInflater inflater;
	Fragment fragment;
	public List<TopicAttachmentBean> list;

	/**
	 * Sets only the context and inflater, leaving list, handler, pool and fragment null.
	 */
	public ResAdapter(Activity context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public ResAdapter(Activity context, List<TopicAttachmentBean> list,Handler handler,ExecutorService pool,Fragment fragment) {
		super();
		this.list = list;
		this.context = context;		
		this.inflater = LayoutInflater.from(this.context);
		this.handler = handler;
		imageLoad = new PImageLoad("");
		this.pool=pool;
		
		w = SystemUtil.dip2px(context, 80);
		h = SystemUtil.dip2px(context, 53);

		this.fragment=fragment;
		
		
	}

	@Override
	public int getCount() {
		System.out.println(list.size()+"  =getCount.......");
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		System.out.println(position+"  getview.......");
		ViewHolder holder = null;
		// Standard holder pattern: the row is inflated once and its child views are cached in the
		// tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ace_post_accessory_item, null);
			holder.icon = (ImageButton) convertView.findViewById(R.id.ace_post_imbtn_att_logo);
			holder.icon_icon = (ImageView) convertView.findViewById(R.id.ace_post_imbtn_att_logo_mask);
			holder.content = (EditText) convertView.findViewById(R.id.ace_post_edit_description_att_id);
			holder.del_tag = (ImageButton) convertView.findViewById(R.id.phone_ace_att_img_delete_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// holder is assigned on two paths, so a final copy is needed for the anonymous listeners
		// below to capture it.
		final ViewHolder holderRef = holder;

		final TopicAttachmentBean info = list.get(position);
		if (info != null) {

			System.out.println("adapter--url:"+info.localurl);
			
			// An empty or null localurl means no file is attached yet, so the mask and delete
			// button are hidden.
			if (!TextUtils.isEmpty(info.localurl)) {
						MusicAdpter.setIcon3(context, null, null, holderRef.icon_icon, null, info.localurl, "", position);
						holder.del_tag.setVisibility(View.VISIBLE);
						holder.icon_icon.setVisibility(View.VISIBLE);
				
			} else {
				holder.del_tag.setVisibility(View.GONE);
				holder.icon_icon.setVisibility(View.GONE);
			}
			// This always overwrites the text a recycled row last showed, so the field reflects
			// this bean.
			holder.content.setText(info.title);
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("position: " + position);
					// The current text is saved untrimmed before leaving the screen, so an edit
					// made without losing focus is kept; the fragment receives the result under
					// request code 6.
					info.title = holderRef.content.getText().toString();
					Intent intent = new Intent(context, SelResActivity.class);
					intent.putExtra("id", position);
					fragment.startActivityForResult(intent, 6);
				}
			});
			holder.content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// 得到焦点
						Log.e("setOnFocusChangeList", "hasFocus == true");
					} else {
						// 失去焦点
						Log.e("res", "失去焦点............");
						// On focus loss the text is stored trimmed, unlike the click path above.
						info.title = holderRef.content.getText().toString().trim();
					}
				}
			});
			holder.del_tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// List.remove(Object) drops the first element equal to this bean. Message 7
					// then tells the owner that the list changed.
					list.remove(info);
					handler.sendEmptyMessage(7);
				}
			});
		}
		return convertView;
	}


	/**
	 * An inner class, so each holder keeps a reference to its adapter.
	 */
	public class ViewHolder {
		public ImageButton icon;
		public ImageView icon_icon;
		public ImageButton del_tag;
		public EditText content;
	}

	/**
	 * A new AsynImageLoader is made per call. Its callback ignores the URL it is given and decodes
	 * the captured path through EditTextUtil.compressZoomBitmap at 100 by 100. The method returns
	 * whatever loadDrawable returns.
	 */
	public Bitmap loadDrawableFromLocal(ImageView imageView, final String path) {
		Log.i("loadDrawableFromLocal", "开始加载图片..." + path);
		AsynImageLoader imageLoader = new AsynImageLoader();
		return imageLoader.loadDrawable(imageView, path,
				new AsynImageLoader.LoadCallBack() {
					@Override
					public Bitmap load(String imageUrl) {
						Bitmap bitmap = EditTextUtil.compressZoomBitmap(
								context, path, 100, 100);
						return bitmap;
					}
				});
	}
}
