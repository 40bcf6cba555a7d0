/*
 * Lists post attachments as rows, where an entry with a null localurl acts as an add button and
 * every other entry shows the file's name, size and icon with a delete button. Tapping the add
 * entry opens SelResActivity through the fragment, so the result returns to that fragment. Tapping
 * delete removes the row from the list, redraws, and posts message 10 with the file path to the
 * handler. The adapter holds the caller's list by reference, so removals change that list
 * directly.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.SelResActivity;
import com.solrano.sendtopic.WriteTopicActivity;
import com.solrano.sendtopic.file.FileUtil;
import com.solrano.sendtopic.util.Util;
import com.solrano.sendtopic.view.ToastUtil;
import com.solrano.sjgslib.bean.TopicAttachmentBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdjunctAdpter extends BaseAdapter {

	public List<TopicAttachmentBean> list;
	public Activity context;

	public Map<String, Integer> selcetMap = new HashMap<String, Integer>();
	Handler handler;
	Fragment fragment;

	public AdjunctAdpter(Activity context,
						 Fragment fragment,
						 List<TopicAttachmentBean> list, Handler handler) {
		this.list = list;
		this.context = context;
		this.fragment = fragment;
		this.handler = handler;
	}

	/**
	 * This constructor leaves list, fragment and handler null, so setList must be called before
	 * getCount or getView runs.
	 */
	public AdjunctAdpter(WriteTopicActivity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		System.out.println(list.size() + "  =getCount.......");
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println(position + "  getview.......");
		ViewHandler vh;
		View view;
		// A recycled row already carries its ViewHandler in the tag, so only a freshly inflated
		// row needs the findViewById lookups.
		if (convertView != null) {
			view = convertView;
			vh = (ViewHandler) convertView.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.phone_ace_post_add_att_item,
					null);
			vh = new ViewHandler();
			vh.icon = (ImageView) view
					.findViewById(R.id.phone_ace_img_att_logo_id);

			vh.icon_select = (ImageButton) view
					.findViewById(R.id.phone_ace_att_img_delete_id);
			vh.title = (TextView) view
					.findViewById(R.id.phone_ace_att_file_name_id);
			vh.size = (TextView) view
					.findViewById(R.id.phone_ace_att_file_size_id);
			view.setTag(vh);
		}
		final TopicAttachmentBean music = list.get(position);
		if (music != null) {
			// An entry with no local path is the add placeholder: only its icon stays visible, and
			// tapping it starts the picker.
			if (music.localurl == null) {
				vh.icon.setImageResource(R.drawable.messager_icon_myphoto);

				vh.icon_select.setVisibility(View.GONE);
				vh.title.setVisibility(View.GONE);
				vh.size.setVisibility(View.GONE);
				vh.icon.setOnClickListener(new View.OnClickListener() {
					// The add entry counts toward the size, so with 11 or more entries only a
					// toast is shown; otherwise the picker starts with request code 9 through the
					// fragment, so onActivityResult lands there.
					@Override
					public void onClick(View v) {
						// 拍照,跳到选择资源界面
						if(list.size() > 10)
							ToastUtil.showToast(context, R.string.tips_addjust_size);
						else{
							Intent intent2 = new Intent(context,
									SelResActivity.class);
							intent2.putExtra("sel_goal", 11);
							fragment.startActivityForResult(intent2, 9);
						}
				}});
			} else {
				// A recycled row may still carry the add-button click listener, so it is cleared
				// before the row is shown as a real attachment.
				vh.icon.setOnClickListener(null);
				vh.icon_select.setVisibility(View.VISIBLE);
				vh.title.setVisibility(View.VISIBLE);
				vh.size.setVisibility(View.VISIBLE);
				vh.title.setText(FileUtil.getNameFromFilepath(music.localurl));
				MusicAdpter.setIcon2(context,
						vh.icon, null, music.localurl);
				String size = Util.formatSize(music.filesize);
				vh.size.setText(size);

				vh.icon_select.setOnClickListener(new View.OnClickListener() {
					// Removal uses the position captured when this row was bound, and the handler
					// gets the removed file's path rather than its index.
					@Override
					public void onClick(View v) {
							list.remove(position);
							notifyDataSetChanged();
							// 通知删除附件
							handler.obtainMessage(10,
									music.localurl).sendToTarget();
					}
				});

			}
		}
		return view;
	}

	public class ViewHandler {
		public TextView content;
		public ImageView icon;
		public ImageButton icon_select;
		public TextView title;
		public TextView size;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<TopicAttachmentBean> list) {
		this.list = list;

	}
}
