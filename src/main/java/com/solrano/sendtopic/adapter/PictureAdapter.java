/*
 * Feeds a grid of square picture tiles from a list of FileInfo entries. Each tile side is a third
 * of the screen width minus 20 px. A tile shows the bitmap already stored on its FileInfo when
 * that bitmap is still usable. Otherwise it sets a default image and asks PImageLoad to load the
 * file on the shared pool, and the listener writes the result back into the list and onto the
 * tile. A click on a tile sends message 9 to the owning handler with the position in arg1.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.file.FileInfo;
import com.solrano.sendtopic.load.PImageLoad;
import com.solrano.sendtopic.view.GridItem;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class PictureAdapter extends BaseAdapter {
	private final Activity mContext;
	/**
	 * This is the caller's own list object, and getCount reads its size on every call.
	 */
	public List<FileInfo> list;
	public LayoutInflater linflater;

	private final int ScreenWidth;
	public PImageLoad imageLoad = null;
	Handler handler;

	public PictureAdapter(Activity context, List<FileInfo> list, Handler hander,ExecutorService pool) {
		this.mContext = context;
		this.list = list;
		this.linflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = hander;

		Display display = mContext.getWindowManager().getDefaultDisplay();
		ScreenWidth = display.getWidth();
		imageLoad = new PImageLoad("");
		this.pool=pool;
		// Division happens before the subtraction: a 1080 px wide display gives 1080 / 3 - 20 =
		// 340 px per tile side, used for both the layout and the load target.
		width = ScreenWidth / 3-20;

	}

	public ExecutorService pool;
	int width;

	@Override
	public int getCount() {
		Log.i("PictureAdapter", "size" + list.size());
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

	/**
	 * Only the ImageView variant does work here. It uses rowId as an index into list, so rowId
	 * must be the position passed to LoadImage. Caching the bitmap on the FileInfo lets later
	 * getView calls skip the reload.
	 */
	PImageLoad.OnImageLoadListener imageLoadListener = new PImageLoad.OnImageLoadListener() {
		@Override
		public void onError(Integer rowId) {

		}

		@Override
		public void onImageLoad(Integer rowId, Bitmap bitmap, boolean cash) {

		}

		@Override
		public void onImageLoad(Integer rowId, Bitmap bitmap) {

		}

		@Override
		public void onImageLoad(ImageView imageView, Integer rowId, Bitmap bitmap) {
			list.get(rowId).bitmap = bitmap;
			imageView.setImageBitmap(bitmap);



		}
	};
	
	
	public View getView(final int position, View convertView, ViewGroup parent) {

		GridItem view;

		// New tiles get size, crop and padding once; recycled tiles keep what they already have.
		if (convertView == null) {

			view = new GridItem(mContext);

			view.setLayoutParams(new AbsListView.LayoutParams(
					width, width));
			view.setAdjustViewBounds(true);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setPadding(1, 1, 1, 1);
		} else {
			view = (GridItem) convertView;
		}

		final FileInfo info = list.get(position);

		if (info != null) {

			// A recycled bitmap can no longer be drawn, so it is treated like a missing one and
			// loaded again.
			if (info.bitmap != null && !info.bitmap.isRecycled()) {
				view.setImageBitmap(info.bitmap);
			} else {
				System.out.println("" + mContext.getLocalClassName());
				// The request targets the inner image view at width by width and passes the
				// activity's local class name along with the file path.
				imageLoad.LoadImage(view.mImgView, position, mContext
						.getLocalClassName(), info.filePath, imageLoadListener,
						width, width, pool, false);

				// The default post image is set on the tile at this point, after the load request
				// has been made.
				view.setImgResId(R.drawable.post_bg_default_img);
			}
			
			// The listener is rebuilt on every bind so that a recycled tile reports its current
			// position, not the one it was first created for.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out
							.println("click0...................................................");

					Log.e("imageView   onClick", "" + info.filePath);
					Message msg = new Message();
					msg.what = 9;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}

			});
		}

		return view;
	}
}
