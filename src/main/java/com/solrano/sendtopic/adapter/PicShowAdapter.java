/*
 * Shows a post's attached pictures in a grid. An item with an empty localurl is the add cell. The
 * add cell checks the list size and then opens PhotoListAct through the fragment, so the result
 * reaches the fragment rather than the activity. Picture cells get their thumbnail from
 * MusicAdpter.setIcon2. Deleting one removes it from the shared list, redraws the grid, and then
 * tells the handler.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solrano.sendtopic.PhotoListAct;
import com.solrano.sendtopic.R;
import com.solrano.sendtopic.view.ToastUtil;
import com.solrano.sjgslib.bean.TopicAttachmentBean;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 帖子图片网格: 没有本地路径的项是"添加图片"格, 点它打开相册(结果以请求码1回到fragment);
 * 其他项显示缩略图和删除按钮, 删除后以消息10把路径告诉fragment
 */
public class PicShowAdapter extends BaseAdapter {
	/**
	 * Shared with the fragment, and deletes here change it directly, so both see the same items.
	 */
	public List<TopicAttachmentBean> list;
	Activity context;
	Handler handler;
	ExecutorService pool;
	Fragment fragment;

	public PicShowAdapter(Activity context, List<TopicAttachmentBean> list, Handler handler,
			ExecutorService pool, Fragment fragment) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.pool = pool;
		this.fragment = fragment;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.phone_ace_post_add_pic_item, null);
			vh = new ViewHandler();
			vh.img = (ImageView) convertView.findViewById(R.id.phone_ace_catt_img_id);
			vh.delete = (ImageButton) convertView.findViewById(R.id.phone_ace_att_img_delete_id);
			convertView.setTag(vh);
		} else {
			vh = (ViewHandler) convertView.getTag();
		}
		final TopicAttachmentBean bean = list.get(position);
		if (TextUtils.isEmpty(bean.localurl)) {
			// Tag 0 marks a fixed icon, the same way MusicAdpter does. A thumbnail still loading
			// for a picture this recycled cell showed earlier will not cover the add icon.
			vh.img.setTag(0);
			vh.img.setImageResource(R.drawable.messager_icon_myphoto);
			// Visibility is set on every bind because cells are recycled between the add cell and
			// picture cells.
			vh.delete.setVisibility(View.GONE);
			vh.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 列表含"添加"格, 超过10项即已有10张图片
					if (list.size() > 10) {
						ToastUtil.showToast(context, R.string.tips_addjust_pic_size);
					} else {
						fragment.startActivityForResult(new Intent(context, PhotoListAct.class), 1);
					}
				}
			});
		} else {
			// Clears any add-cell listener a recycled cell may still carry, so tapping a picture
			// does nothing.
			vh.img.setOnClickListener(null);
			MusicAdpter.setIcon2(context, vh.img, null, bean.localurl);
			vh.delete.setVisibility(View.VISIBLE);
			vh.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by object rather than position, so the right item goes even if
					// positions shifted after the bind. The order is: remove, redraw, then send
					// message 10 with the path as obj.
					list.remove(bean);
					notifyDataSetChanged();
					handler.obtainMessage(10, bean.localurl).sendToTarget();
				}
			});
		}
		return convertView;
	}

	public class ViewHandler {
		public ImageView img;
		public ImageButton delete;
	}
}
