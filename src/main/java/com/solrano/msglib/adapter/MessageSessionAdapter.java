/*
 * Binds conversation rows, turning each FriendMsgStatBean into a row with an avatar, display name,
 * sender id and unread badge. It reads from the list reference passed in by its creator, so the
 * owner mutates that list and calls notifyDataSetChanged to refresh. getView inflates or recycles
 * a row view and caches its child views in a ViewHolder tag; bindView then fills them for the
 * position.
 */
package com.solrano.msglib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.msglib.R;
import com.solrano.msglib.bean.FriendMsgStatBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 私信会话列表适配器
 */
public class MessageSessionAdapter extends MessageBaseAdapter {
	private List<FriendMsgStatBean> mSessionData = null;
	private DisplayImageOptions options;

	public static class ViewHolder {
		public TextView mUserName = null;
		public TextView mUserId = null;
		public ImageView mPhotoIcon = null;
		public TextView mUnreadNum = null;

	}

	@SuppressWarnings("unused")
	private MessageSessionAdapter(Context context) {
		super(context);

	}

	public MessageSessionAdapter(Context context,
			List<FriendMsgStatBean> mSessionData) {
		super(context);
		this.mSessionData = mSessionData;
		// Avatar options: a default drawable for empty URIs and while loading, corners rounded
		// with radius 4, and memory plus disk caching.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_admin_1)
		.displayer(new RoundedBitmapDisplayer(4))
		.showStubImage(R.drawable.default_admin_1)
		.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		// With no list, the count falls back to the base adapter.
		return mSessionData != null ? mSessionData.size() : super.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions defer to the base adapter instead of throwing.
		if (mSessionData != null && position >= 0 && position < mSessionData.size()) {
			return mSessionData.get(position);
		}
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the row layout's root layout params are not resolved
			// against the ListView.
			convertView = mLayoutInflater.inflate(R.layout.message_coversation_list_item, null);
			viewHolder.mPhotoIcon = (ImageView) convertView.findViewById(R.id.message_photo_id);
			viewHolder.mUserName = (TextView) convertView.findViewById(R.id.message_user_name_id);
			viewHolder.mUserId = (TextView) convertView.findViewById(R.id.message_user_id);
			viewHolder.mUnreadNum = (TextView) convertView.findViewById(R.id.message_unread_num_id);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its ViewHolder; the lookups below find the same child
			// views and store them again.
			viewHolder = (ViewHolder) convertView.getTag();

			viewHolder.mPhotoIcon = (ImageView) convertView
					.findViewById(R.id.message_photo_id);

			viewHolder.mUserName = (TextView) convertView
					.findViewById(R.id.message_user_name_id);

			viewHolder.mUserId = (TextView) convertView
					.findViewById(R.id.message_user_id);

			viewHolder.mUnreadNum = (TextView) convertView
					.findViewById(R.id.message_unread_num_id);
		}
		bindView(viewHolder, position);
		return convertView;
	}

	public void bindView(ViewHolder holder, int pos) {
		FriendMsgStatBean item = (FriendMsgStatBean) getItem(pos);
		if (item != null) {
			ImageLoader.getInstance().displayImage(item.userface,
					holder.mPhotoIcon, options);
			String name = item.sendername;
			// Falls back to the numeric id when the name is null or empty; for example, sender
			// 1024 with no name shows "1024".
			if (name == null || TextUtils.isEmpty(name)) {
				name = item.senderid + "";
			}
			holder.mUserName.setText(name);
			holder.mUserId.setText(item.senderid + "");
			if (item.newmsgcount > 0) {
				holder.mUnreadNum.setVisibility(View.VISIBLE);
				holder.mUnreadNum.setText(item.newmsgcount + "");
			} else {
				// Hiding the badge explicitly matters because a recycled row may still show the
				// badge of its previous item.
				holder.mUnreadNum.setVisibility(View.GONE);
			}

		}

	}

}
