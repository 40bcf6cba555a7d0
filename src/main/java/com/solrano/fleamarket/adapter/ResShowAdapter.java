/*
 * Backs the photo grid of an upload screen, turning each UploadPhotoInfo into either an add-photo
 * button or a thumbnail with a delete button. An entry whose filepath is null stands for the add
 * slot; every other entry is a picked photo. The adapter works on the very list it is given and
 * removes rows from it on delete, while also calling CAPP.removeUploadList so that CAPP's upload
 * list stays in step. Once CAPP.uploadfileList is empty, it hides the grid and shows the add
 * button in the host Activity, so the context must be an Activity.
 */
package com.solrano.fleamarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.solrano.fleamarket.ChoosePhotoWayAct;
import com.solrano.fleamarket.bean.UploadPhotoInfo;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.view.MyImageView;
import com.solrano.fleamarketfs.R;
import com.solrano.sendtopic.adapter.MusicAdpter;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.view.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResShowAdapter extends BaseAdapter {

	Fragment fragment;
	private Activity context; // 运行上下文
	public List<UploadPhotoInfo> list; // 图片列表
	public Map<String, Integer> selcetMap = new HashMap<String, Integer>();

	public ResShowAdapter(Context context) {
		// The cast throws ClassCastException for a non-Activity context; the Activity is needed
		// for startActivityForResult and findViewById below.
		this.context = (Activity) context;
	}

	public ResShowAdapter(Context context, List<UploadPhotoInfo> list) {
		this.list = list;
		this.context = (Activity) context;
	}

	public int getCount() {
		// A null list reports zero rows rather than throwing.
		return ((list != null) && (list.size() > 0)) ? list.size() : 0;
	}

	public Object getItem(int position) {
		// No bounds or null check here; callers rely on getCount to keep position in range.
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println(position + "  getview.......");
		View view = null;
		ViewHandler holder;

		// A recycled row already carries its ViewHandler in its tag, set below when it was first
		// inflated.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHandler) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.flea_market_gridview_item, null);
			holder = new ViewHandler();
			holder.icon = (MyImageView) view
					.findViewById(R.id.flea_market_up_pic_thumbnails);
			holder.icon_select = (ImageButton) view
					.findViewById(R.id.flea_market_ico_delete_pic);
			holder.goods_pics = (ImageButton) view
					.findViewById(R.id.flea_btn_add_goods_pics);

			view.setTag(holder);
		}

		final UploadPhotoInfo photo = list.get(position);
		if (photo != null) {
			// A null filepath marks the add slot, so only the add button is shown for it.
			if (photo.filepath == null) {
				holder.goods_pics.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
				holder.icon_select.setVisibility(View.GONE);
				// Listeners are set again on every bind because recycled rows may have carried a
				// different item.
				holder.goods_pics.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The count includes the add slot itself, so 11 entries (10 photos plus
						// the add slot) shows the size tip instead of opening the picker.
						if (list.size() > 10) {
							ToastUtil.showToast(context,
									R.string.tips_addjust_size);// 显示提示标题
						} else {
							Msg.show(context, "点击");
							Intent intent2 = new Intent(context,
									ChoosePhotoWayAct.class);
							// The request code is the button's view id, so the Activity's
							// onActivityResult has to match on R.id.flea_btn_add_goods_pics.
							context.startActivityForResult(intent2,
									R.id.flea_btn_add_goods_pics);
						}

					}
				});
			} else {
				// Clears any icon click listener left over from an earlier binding of this
				// recycled row.
				holder.icon.setOnClickListener(null);
				holder.goods_pics.setVisibility(View.GONE);
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon_select.setVisibility(View.VISIBLE);
				MusicAdpter.setIcon2(context, holder.icon, null,
						photo.filepath);
				holder.icon_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is the index captured when the row was bound;
						// notifyDataSetChanged below rebinds every row, so later rows pick up
						// their shifted indices.
						list.remove(position);
						CAPP.removeUploadList(photo.filepath);
						notifyDataSetChanged();

						// The check is on CAPP's list, not on this adapter's list, which may still
						// hold the add-slot entry.
						if (CAPP.uploadfileList.size() == 0) {
							context.findViewById(R.id.flea_btn_add_goods_pics)
									.setVisibility(View.VISIBLE);
							context.findViewById(R.id.res_gridview)
									.setVisibility(View.GONE);
						}

					}
				});
			}
		}
		return view;
	}

	/**
	 * Does not notify; the caller must call notifyDataSetChanged for the grid to redraw.
	 */
	public void setList(List<UploadPhotoInfo> list) {
		this.list = list;
	}

	public class ViewHandler {
		public MyImageView icon; // 显示图片
		public ImageButton goods_pics;
		public ImageButton icon_select;
	}
}
