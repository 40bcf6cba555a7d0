/*
 * Lists device files as selectable rows with name, formatted size and an icon, and reports taps to
 * a Handler. With goal 10 a tap only sends SEL_ONE with the row position. Otherwise a tap toggles
 * selection: it checks the extension, the stored rankcent and how many files CAPP.uploadfileMap
 * already holds, then adds a CFileM to the upload list and sends 61, or sends 62 on deselect. Each
 * FileInfo carries its own selected flag, which is set again on every bind when its path is found
 * in CAPP.uploadfileMap.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.common.utils.UPreference;
import com.solrano.sendtopic.R;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.CFileM;
import com.solrano.sendtopic.bean.Constant;
import com.solrano.sendtopic.bean.HomeListItemBean;
import com.solrano.sendtopic.file.FileCategoryHelper;
import com.solrano.sendtopic.file.FileInfo;
import com.solrano.sendtopic.util.Util;
import com.solrano.sendtopic.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class CategoryAdpter extends BaseAdapter {

	/**
	 * Gets one HomeListItemBean for each inflated view, not for each list item, so its size grows
	 * only with the number of views created.
	 */
	private List<HomeListItemBean> homeListItemBeanList = new ArrayList<HomeListItemBean>();
	public List<FileInfo> list;
	public Activity context;
	LayoutInflater inflater;
	Handler handler;
	public int sel_pos = -1;
	/**
	 * Message what code used when goal is 10; its obj is the tapped row's position.
	 */
	public final static int SEL_ONE = 20;
	/**
	 * Stays -1 when the preference is absent, and -1 passes the apk restriction below.
	 */
	int rankcent = -1;
	private ExecutorService pool;

	int goal;
	/**
	 * Passed to setIcon3 when a row is bound; it stays null until setFile_type is called.
	 */
	FileCategoryHelper.FileCategory file_type = null;

	public void setFile_type(FileCategoryHelper.FileCategory file_type) {
		this.file_type = file_type;
	}

	/**
	 * Leaves list, handler and inflater null, so getCount would throw on this instance.
	 */
	public CategoryAdpter(Activity context) {
		this.context = context;
	}

	public CategoryAdpter(Activity context, List<FileInfo> list,
			Handler handler, int goal) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.goal = goal;
		rankcent = UPreference.getInt(context, "rankcent", -1);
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
		if (convertView != null) {

			view = convertView;
			vh = (ViewHandler) view.getTag();
		} else {
			vh = new ViewHandler();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.post_chose_card_file_item,
					null);
			vh.icon = (ImageView) view.findViewById(R.id.ace_post_file_img_id);
			vh.icon_select = (ImageView) view
					.findViewById(R.id.phone_ace_item_chosed_ico_id);
			vh.title = (TextView) view
					.findViewById(R.id.ace_post_file_item_name_id);
			vh.content = (TextView) view
					.findViewById(R.id.ace_post_file_item_size_id);
			vh.layout = (LinearLayout) view
					.findViewById(R.id.post_chose_list_item_lly);
			
			// The bean keeps the position of the row this view was first inflated for; recycled
			// views do not update it.
			vh.homeListItemBean = new HomeListItemBean(context);
			vh.homeListItemBean.setPool(pool).setImgviews(vh.icon)
					.setPosition(position);
			homeListItemBeanList.add(vh.homeListItemBean);
			
			view.setTag(vh);
		}
		final FileInfo file = list.get(position);

		if (file != null) {

			vh.title.setText(file.fileName);
			String size = Util.formatSize(file.fileSize);
			vh.content.setText("大小:" + size);

			// A path already queued for upload marks its file selected, so earlier picks show
			// their check mark after the list is rebuilt.
			if (CAPP.uploadfileMap.containsKey(file.filePath)) {
				file.selected = true;
			}

			if (file.selected) {
				vh.icon_select.setVisibility(View.VISIBLE);
			} else
				vh.icon_select.setVisibility(View.GONE);
			MusicAdpter.setIcon3(context, file_type, null, vh.icon,
					null, file.filePath, file.fileName, position);

			// vh is assigned in both branches and so is not effectively final; this final copy
			// lets the click listener reach the row's views.
			final ViewHandler vh_tmp = vh;
			vh.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (goal == 10) {
						// 选择1个
						handler.obtainMessage(SEL_ONE, position).sendToTarget();
					} else {

						if (!file.selected) {
							String ext = Util.getEXTByUrl(file.filePath);
							// The checks run in order, extension, then rank, then count. For
							// example, with rankcent 150 an apk is refused with the 300 tip, while
							// -1 or 300 lets it pass. With 10 files already in the map, size > 9
							// refuses any further pick.
							if (!Constant.canUpload(ext
									.toLowerCase())) {
								ToastUtil.showToast(context,
										R.string.tips_cannot_upload);
							} else if (rankcent > 0 && rankcent < 300 && "apk".equalsIgnoreCase(ext)){
								ToastUtil.showToast(context,
										R.string.tips_cannot_upload_apk_300);
							} else if (CAPP.uploadfileMap.size() > 9)
								ToastUtil.showToast(context,
										R.string.tip_select_pic_num);
							else {
								vh_tmp.icon_select.setVisibility(View.VISIBLE);
								file.selected = true;
								// prevpath, filepathandName and dirPath all receive the same full
								// file path.
								CFileM newFilem = new CFileM();
								newFilem.prevpath = file.filePath;
								newFilem.check = file.selected ? 1 : 0;
								newFilem.filepathandName = file.filePath;
								newFilem.dirPath = file.filePath;
								newFilem.size = file.fileSize;
								newFilem.bitmap = file.bitmap;
								CAPP.addUploadList(newFilem);
								// 通知已选中文件
								handler.obtainMessage(61,
										file.filePath).sendToTarget();
							}

						} else {
							// 取消选择
							vh_tmp.icon_select.setVisibility(View.GONE);
							// Deselection clears the flag, hides the mark and posts 62 with the
							// path; this method does not itself change CAPP.uploadfileMap.
							file.selected = false;
							handler.obtainMessage(62,
									file.filePath).sendToTarget();
						}
					}
				}
			});

		}
		return view;
	}

	/**
	 * Holds the child views and the image-loading bean for each inflated row, reached again
	 * through the view's tag.
	 */
	public class ViewHandler {
		public HomeListItemBean homeListItemBean;
		public TextView content;
		public ImageView icon;
		public ImageView icon_select;
		public LinearLayout layout;
		public TextView title;
	}
}
