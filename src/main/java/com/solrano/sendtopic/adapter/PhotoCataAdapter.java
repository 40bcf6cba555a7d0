/*
 * Lists photo folders, each with a cover, its short name and its picture count in parentheses. A
 * cover comes from CPicdir.mbitmap while that bitmap is live. Otherwise a default drawable is
 * shown, and PImageLoad decodes the prevpath image on the given pool at a 60dp square. Finished
 * covers are stored back on the folder item, so later binds reuse them without loading again. goal
 * stays 0 until setIntent is called, and it is passed on when a folder is opened.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sendtopic.PhotoSelectActivity;
import com.solrano.sendtopic.R;
import com.solrano.sendtopic.bean.CPicdir;
import com.solrano.sendtopic.load.PImageLoad;
import com.solrano.sendtopic.util.SystemUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 相册目录列表: 每行显示封面, 目录名与图片数; 点一行打开该目录的图片(PhotoSelectActivity),
 * 选中的结果回到本界面的 onActivityResult
 */
public class PhotoCataAdapter extends BaseAdapter {
	public List<CPicdir> list;
	public PImageLoad imageLoad;
	Activity context;
	int userid;
	ExecutorService pool;
	Handler handler;
	/** 打开目录时原样传给 PhotoSelectActivity 的 sel_goal */
	int goal;
	/**
	 * Cover edge in pixels, converted from 60dp once at construction.
	 */
	int thumbSize;

	public PhotoCataAdapter(Activity context, List<CPicdir> list, int userid,
			ExecutorService pool, Handler handler) {
		this.context = context;
		this.list = list;
		this.userid = userid;
		this.pool = pool;
		this.handler = handler;
		imageLoad = new PImageLoad("");
		thumbSize = SystemUtil.dip2px(context, 60);
	}

	public void setIntent(int goal) {
		this.goal = goal;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 封面加载完成: 存到目录项上, 行还显示着同一目录时才显示 */
	PImageLoad.OnImageLoadListener imageLoadListener = new PImageLoad.OnImageLoadListener() {
		@Override
		public void onImageLoad(ImageView imageView, Integer position, Bitmap bitmap) {
			// The list may have shrunk since the load started, so positions past its end are
			// dropped.
			if (position < list.size()) {
				CPicdir dir = list.get(position);
				// Stored even if the row now shows another folder, so the next bind of this folder
				// shows the cover without loading.
				dir.mbitmap = bitmap;
				// getView tags the view with the folder's prevpath. A row recycled for another
				// folder fails this check and keeps its own image.
				if (dir.prevpath != null && dir.prevpath.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}

		@Override
		public void onImageLoad(Integer position, Bitmap bitmap) {
		}

		@Override
		public void onImageLoad(Integer position, Bitmap bitmap, boolean fromMailContanct) {
		}

		@Override
		public void onError(Integer position) {
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.phone_photo_gallery_item, null);
			vh = new ViewHandler();
			vh.layout = (LinearLayout) convertView.findViewById(R.id.id_layout_gallery);
			vh.img = (ImageView) convertView.findViewById(R.id.phone_ace_phontos_img_id);
			vh.name = (TextView) convertView.findViewById(R.id.phone_ace_text_gallery_name_id);
			vh.number = (TextView) convertView.findViewById(R.id.phone_ace_photos_number_id);
			convertView.setTag(vh);
		} else {
			vh = (ViewHandler) convertView.getTag();
		}
		final CPicdir dir = list.get(position);
		vh.name.setText(dir.dirshortname);
		vh.number.setText("(" + dir.nums + ")");
		// The tag is set before any load starts so the listener can match the finished cover to
		// this row.
		vh.img.setTag(dir.prevpath);
		// A recycled bitmap cannot be drawn, so it is treated like a missing one and loaded again.
		if (dir.mbitmap != null && !dir.mbitmap.isRecycled()) {
			vh.img.setImageBitmap(dir.mbitmap);
		} else {
			vh.img.setImageResource(R.drawable.post_bg_default_img);
			// Without a cover path, or when the pool is missing or shut down, no load starts and
			// the default drawable stays.
			if (dir.prevpath != null && pool != null && !pool.isShutdown()) {
				imageLoad.LoadImage(vh.img, position, context.getLocalClassName(),
						dir.prevpath, imageLoadListener, thumbSize, thumbSize, pool, false);
			}
		}
		vh.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PhotoSelectActivity.class);
				intent.putExtra("dirpath", dir.dirpath);
				intent.putExtra("headtext", dir.dirshortname);
				intent.putExtra("sel_goal", goal);
				// The folder path, short name and goal go out as the extras dirpath, headtext and
				// sel_goal, with request code 1.
				context.startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	public class ViewHandler {
		public LinearLayout layout;
		public ImageView img;
		public TextView name;
		public TextView number;
	}
}
