/*
 * Edits a post made of a title, a body that can hold emoji images and bold tags, a picture list
 * and an attachment list, all backed by the shared article object. initView must run before
 * initData and initEvent because both use the views it binds. Toolbar buttons toggle a single
 * panel that shows the picture, attachment or emoji grid, one at a time. Picker and camera screens
 * report back through onActivityResult, which rebuilds or extends the lists and the shared CAPP
 * upload registry. The keyboard listener and the adapters send messages to MyHandler, and
 * saveCheck copies the text and every real list entry into the article before save hands it on.
 */
package com.solrano.sendtopic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solrano.sendtopic.PhotoListAct;
import com.solrano.sendtopic.R;
import com.solrano.sendtopic.SelResActivity;
import com.solrano.sendtopic.adapter.AdjunctAdpter;
import com.solrano.sendtopic.adapter.PicShowAdapter;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.CFileM;
import com.solrano.sendtopic.fragment.dialog.SelectPicDialogFragment;
import com.solrano.sendtopic.util.EditTextUtil;
import com.solrano.sendtopic.util.Expressions;
import com.solrano.sendtopic.util.SystemUtil;
import com.solrano.sendtopic.util.Util;
import com.solrano.sendtopic.view.CustomRelativeLayout;
import com.solrano.sendtopic.view.CustomRelativeLayout.KeyboardChangeListener;
import com.solrano.sendtopic.view.ToastUtil;
import com.solrano.sjgslib.bean.TopicAttachmentBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each toolbar button keeps an open flag in its view tag, and the two attachment lists each end in
 * one empty placeholder bean that the grids and the count badges rely on.
 */
public class CompositeFragment extends BaseFragment implements OnClickListener
{

	AdjunctAdpter adjunctAdpter;

	PicShowAdapter picShowAdapter;
	EditText et_content, et_title;
	ImageButton btn_carmer, btn_photo;
	ImageButton btn_add_res, btn_input;
	ImageButton btn_face;// 表情
	ImageButton bt_blod;
	GridView gridView_face, gridView_res, gridView_pic;
	FrameLayout ly_res_show;
	TextView tv_res_number, tv_pic_number;
	public final int ADJUNCT_TYPE_PIC = 3;

	/**
	 * Picture attachments followed by one empty placeholder bean. Real entries are inserted at
	 * size()-1 so the placeholder stays last, and a size of 1 means no picture is chosen yet.
	 */
	List<TopicAttachmentBean> picList = new ArrayList<TopicAttachmentBean>();

	/**
	 * Same placeholder rule as picList. saveCheck skips the placeholder because its localurl is
	 * empty.
	 */
	List<TopicAttachmentBean> resList = new ArrayList<TopicAttachmentBean>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		System.out.println("CompositeFragment    onDestroy------ ");
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	// 拍照图片相关
	public String savepath = Environment.getExternalStorageDirectory().getPath() + "/" + "solrano/fleamarket/.cache";

	public static final int REQUEST_CODE_IMAGE = 1;// 相册-图片
	public static final int REQUEST_CODE_CARMER = 2;// 相机
	public static final int REQUEST_CODE_ADD_RES = 3;// 添加资源
	public static final int REQUEST_CODE_DEL_PIC = 8;
	// 添加资源标签
	public static final int REQUEST_CODE_ADD_RES_multi = 9;// 多选

	/**
	 * Path handed to the camera. It stays set until the camera result is handled, and the finally
	 * block in onActivityResult clears it.
	 */
	String fileName_photo = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.ace_post_composite_d, container, false);
		return view;
	}

	@Override
	public void initView()
	{
		et_title = (EditText) view.findViewById(R.id.post_edit_title_content_id);
		et_content = (EditText) view.findViewById(R.id.ace_post_edit_content_id);
		btn_carmer = (ImageButton) view.findViewById(R.id.ace_post_imgbt_camera_id);
		btn_photo = (ImageButton) view.findViewById(R.id.ace_post_imgbt_pic_id);
		btn_carmer.setOnClickListener(this);
		btn_photo.setOnClickListener(this);

		btn_add_res = (ImageButton) view.findViewById(R.id.ace_post_imgbt_atte_id);
		btn_add_res.setOnClickListener(this);

		btn_face = (ImageButton) view.findViewById(R.id.ace_post_imgbt_face_id);
		btn_face.setOnClickListener(this);

		btn_input = (ImageButton) view.findViewById(R.id.ace_post_imgbt_akeyboard_id);
		btn_input.setOnClickListener(this);

		gridView_pic = (GridView) view.findViewById(R.id.gridview_pic);
		ly_res_show = (FrameLayout) view.findViewById(R.id.ly_res_show);
		gridView_face = (GridView) view.findViewById(R.id.gridview_face);
		gridView_res = (GridView) view.findViewById(R.id.gridview_res);

		tv_res_number = (TextView) view.findViewById(R.id.ace_post_text_att_number_id);

		tv_pic_number = (TextView) view.findViewById(R.id.ace_post_text_pic_number_id);
		tv_res_number.setVisibility(View.GONE);
		tv_pic_number.setVisibility(View.GONE);

		showView_RES();

		bt_blod = (ImageButton) view.findViewById(R.id.ace_post_imgbt_blod_id);
		bt_blod.setOnClickListener(this);

	}

	/**
	 * Hides the picture layout and the camera button. On this screen, images therefore come
	 * through the photo picker or the keyboard-button dialog.
	 */
	public void showView_RES()
	{
		hideRESLayout(R.id.id_pic_layout);
		btn_carmer.setVisibility(View.GONE);
	}

	@Override
	public void initData()
	{
		// 资源相关

		if (opt_intent == 6)
		{
			// In mode 6 the article's existing attachments are copied into resList and registered
			// with the CAPP upload registry, so a reopened post keeps them. The placeholder is
			// appended after this loop, so it stays last.
			if (null != article && null != article.adjunctMap)
			{
				for (TopicAttachmentBean bean : article.adjunctList)
				{
					resList.add(bean);
					CFileM newFilem = new CFileM();
					newFilem.prevpath = "";
					newFilem.filepathandName = bean.localurl;
					newFilem.size = bean.filesize;
					CAPP.addUploadList(newFilem);
				}

			}
		}

		et_title.setText(article.topicBean.title);
		SpannableString ss = EditTextUtil.parseFaceImage(activity, article.topicBean.content);
		et_content.setText(ss);

		System.out.println(article.adjunctMap.size() + "  initdata picList size: " + picList.size());
		System.out.println("initdata resList size: " + resList.size());
		// The placeholder is added after any preloaded entries so that the insert-at-size()-1 rule
		// holds from the start.
		picList.add(new TopicAttachmentBean());
		picShowAdapter = new PicShowAdapter(activity, picList, handler, null, this);
		gridView_pic.setAdapter(picShowAdapter);

		addexpression();

		resList.add(new TopicAttachmentBean());
		// With only the placeholder present the list size is 1, so the badge is hidden.
		setTextsize(tv_res_number, resList);

		adjunctAdpter = new AdjunctAdpter(activity, this, resList, handler);
		gridView_res.setAdapter(adjunctAdpter);

		CustomRelativeLayout customRelativeLayout = (CustomRelativeLayout) view.findViewById(R.id.ly_input_layout);
		if (customRelativeLayout != null)
		{
			customRelativeLayout.setOnKeyboardChangeListener(new KeyboardChangeListener()
			{
				@Override
				public void onKeyboardChange(int lastWidth, int h, int oldWidth, int oldheight)
				{
					// 键盘显示或隐藏变化后的处理
					int what = INPUT_SHOW;
					// A taller layout means the soft keyboard went away, which sends INPUT_HINDE,
					// and a shorter one means it appeared (INPUT_SHOW). An unchanged height sends
					// INPUT_IGNORE, which MyHandler has no branch for.
					if (h > oldheight)
					{
						what = INPUT_HINDE;
					}
					else if (h == oldheight)
					{
						what = INPUT_IGNORE;
					}
					Log.e("---", "input-->h: " + h + "  oldh:" + oldheight + "   what:" + what);
					handler.sendEmptyMessage(what);
				}
			});
		}
	}

	/**
	 * Builds one map per emoji drawable under the key "image", so that SimpleAdapter binds each
	 * one to the id_face view. The grid starts hidden until the face button opens it, and the
	 * transparent selector removes the tap highlight.
	 */
	public void addexpression()
	{
		gridView_face.setVisibility(View.GONE);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Expressions.expressionImgs.length; i++)
		{
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", Expressions.expressionImgs[i]);
			listItems.add(listItem);
		}
		System.out.println("  Expressions.expressionImgs.length   " + Expressions.expressionImgs.length);
		SimpleAdapter simpleAdapter = new SimpleAdapter(activity, listItems, R.layout.face_expression, new String[] { "image" },
				new int[] { R.id.id_face });
		gridView_face.setAdapter(simpleAdapter);
		gridView_face.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	@Override
	public void initEvent()
	{
		gridView_face.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				System.out.println("face   pos:  " + position);
				// The items were built in array order, so the cell position is also the index into
				// Expressions.expressionImgs. replaceFaceImg turns that index into a span, which
				// is appended at the end of the body.
				SpannableString spannableString = EditTextUtil.replaceFaceImg(activity, position);
				et_content.append(spannableString);
				System.out.println(et_content.getText().toString());
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		System.out.println("click....................");
		int id = v.getId();
		if (id != R.id.ace_post_imgbt_blod_id)
		{
			SystemUtil.hideInputMethod(activity);
		}
		if (id == R.id.ace_post_imgbt_blod_id)
		{
			try
			{
				// Worked example: an empty body becomes "(b)(/b)", of length 7, so the selection
				// is 3. That puts the cursor right after "(b)", because the closing tag is four
				// characters long.
				et_content.append(blod_string);
				et_content.requestFocus();
				String s = et_content.getText().toString();
				// place the cursor between the opening and closing bold tags
				et_content.setSelection(s.length() - 4);
				SystemUtil.showInputMethod(activity);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		else if (id == R.id.ace_post_imgbt_akeyboard_id)
		{
			// The keyboard button does not toggle a panel. It opens a dialog that offers the
			// camera or the photo picker.
			showSelectDialog();
		}
		else if (id == R.id.ace_post_imgbt_camera_id)
		{
			try
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
				// The file name is random. Any existing file with that name is deleted first, so
				// an old image is not taken as the result of this capture.
				fileName_photo = savepath + "/" + Util.getRandNumStr() + ".jpg";
				File fileItem = new File(fileName_photo);
				if (fileItem.exists())
				{
					System.out.println("\u6e05\u9664\u4e4b\u524d\u7684\u62cd\u7167\u56fe\u7247...");
					fileItem.delete();
				}
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileItem));

				startActivityForResult(intent, REQUEST_CODE_CARMER);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	
			// Runs whether or not the camera launch threw.
			reset_BtnBg();
		}
		else
		{// 按钮背景切换

			try
			{
				// The tag works as an open flag: null means this button's panel is closed, and it
				// becomes true once the panel opens. reset_BtnBg clears all four tags, so at most
				// one button is marked open.
				Object obj = (Object) v.getTag();

				System.out.println("-----------" + obj);
				if (obj == null)
				{

					reset_BtnBg();

					{
						v.setTag(true);
						((ImageButton) v).setImageResource(R.drawable.click_ico_comment_keyboard);

						if (id == R.id.ace_post_imgbt_pic_id)
						{// 显示图片列表

							// A size of 1 means only the placeholder is present. In that case
							// PhotoListAct is launched instead of showing an empty grid, and its
							// result arrives under REQUEST_CODE_IMAGE.
							if (picList.size() == 1)
							{
								Intent intent = new Intent(activity, PhotoListAct.class);
								startActivityForResult(intent, REQUEST_CODE_IMAGE);
							}
							else
							{
								showRES(gridView_pic);
								
							}
						}
						else if (id == R.id.ace_post_imgbt_atte_id)
						{// 显示附件列表

							if (resList.size() == 1)
							{
								// With no real attachments the resource picker opens, and its
								// result comes back under REQUEST_CODE_ADD_RES_multi.
								Intent resIntent = new Intent(activity, SelResActivity.class);
								resIntent.putExtra("sel_goal", 11);
								startActivityForResult(resIntent, REQUEST_CODE_ADD_RES_multi);
							}
							else
							{
								showRES(gridView_res);
							}

						}
						else if (id == R.id.ace_post_imgbt_face_id)
						{// 显示表情列表

							showRES(gridView_face);
						}
					}
				}
				else
				{

					// A second tap on an open button closes the panel, restores all icons and
					// brings the keyboard back.
					reset_BtnBg();

					hideRES();

					SystemUtil.showInputMethod(activity);
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	public boolean saveCheck(boolean isCheck)
	{
		article.topicBean.title = et_title.getText().toString().trim();
		article.topicBean.content = et_content.getText().toString().trim();

		article.clearAdjunct();
		System.out.println("resList.size:" + resList.size());
		for (TopicAttachmentBean bean : resList)
		{
			if (!TextUtils.isEmpty(bean.localurl))
			{
				article.add(bean);
			}

		}
		System.out.println("article.adjunctList.size:" + article.adjunctList.size());

		System.out.println("picList.size:" + picList.size());
		for (TopicAttachmentBean bean : picList)
		{
			if (!TextUtils.isEmpty(bean.localurl))
			{
				article.add(bean);
			}

		}
		System.out.println("article.adjunctList.size:" + article.adjunctList.size());

		return true;
	}

	@Override
	public boolean save()
	{
		boolean isSave = false;
		if (saveCheck(false))
		{
			fragmentListiner.doSave(article);
			isSave = true;
		}
		return isSave;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		System.out.println("onActivityResult............article.....");
		if (resultCode == Activity.RESULT_OK)
		{
			System.out.println("onActivityResult............article");
			if (requestCode == REQUEST_CODE_IMAGE)
			{// 图片选择结果

				int num = data.getIntExtra("num", 0);

				System.out.println("onActivityResult............" + num);
				// Rebuilds picList from scratch, in CAPP upload-list order. Entries with no path,
				// or with a path already in resList, are skipped, so a file never lands in both
				// lists. Each kept entry is also put into article.adjunctMap and marked with
				// isshow ADJUNCT_TYPE_PIC.
				picList.clear();
				picList.add(new TopicAttachmentBean());
				for (String filename : CAPP.uploadfileList)
				{
					CFileM file = CAPP.uploadfileMap.get(filename);
					if (null != file && !TextUtils.isEmpty(file.filepathandName) && !inList(resList, file.filepathandName))
					{

						TopicAttachmentBean bean = new TopicAttachmentBean();
						bean.title = "";
						bean.localurl = file.filepathandName;
						bean.filesize = file.size;
						bean.exfiletype = Util.getFiletypeByUrl(bean.localurl);
						bean.addtime = new Date().getTime();
						bean.isshow = ADJUNCT_TYPE_PIC;
						picList.add(picList.size() - 1, bean);
						article.adjunctMap.put(bean.localurl, bean);

						System.out.println(" selct  path:" + bean.localurl);
					}
					else
					{
						System.out.println(" selct  path: is null");
					}
				}

				picShowAdapter.notifyDataSetChanged();
				showRES(gridView_pic);
				setTextsize(tv_pic_number, picList);

			}
			else if (requestCode == REQUEST_CODE_CARMER)
			{
				// 相机拍照
				System.out.println("------------------------camera---");
				try
				{
					// An empty path means no capture is pending, because the finally block below
					// clears it after each camera result. That case shows the toast.
					if (!TextUtils.isEmpty(fileName_photo))
					{
						File file = new File(fileName_photo);

						if (file.exists())
						{
							TopicAttachmentBean bean = new TopicAttachmentBean();
							bean.title = "";
							bean.localurl = fileName_photo;
							bean.filesize = file.length();
							bean.exfiletype = Util.getFiletypeByUrl(bean.localurl);
							bean.addtime = new Date().getTime();
							bean.isshow = ADJUNCT_TYPE_PIC;
							Log.e(TAG, "article.topicBean.cid   " + article.topicBean.cid);
							// A cid of 1 sends the capture to the attachment list, and any other
							// cid sends it to the picture list. Either way it is then registered
							// in CAPP.
							if (article.topicBean.cid == 1)
							{
								System.out.println("res =======");
								// 显示附件
								showRES(gridView_res);
								resList.add(resList.size() - 1, bean);
								adjunctAdpter.notifyDataSetChanged();
								setTextsize(tv_res_number, resList);
							}
							else
							{// 显示图片
								System.out.println("pic =======");
								showRES(gridView_pic);
								picList.add(picList.size() - 1, bean);
								picShowAdapter.notifyDataSetChanged();
								setTextsize(tv_pic_number, picList);
							}
							// Registers the photo in the same CAPP upload registry that the picker
							// branches read back when they rebuild their lists.
							CFileM newFilem = new CFileM();
							newFilem.prevpath = "";
							newFilem.filepathandName = bean.localurl;
							newFilem.size = bean.filesize;
							CAPP.addUploadList(newFilem);

						}

					}
					else
					{
						ToastUtil.showToast(activity, R.string.tips_take_photo_null);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Cleared whether handling succeeded, threw, or found no file.
					fileName_photo = null;
				}

			}
			else if (requestCode == REQUEST_CODE_ADD_RES)
			{// 添加一资源
				showRES(gridView_res);

				String name = data.getStringExtra("name");
				String url = data.getStringExtra("url");
				long size = data.getLongExtra("size", 0);
				if (name != null && !"".equals(name))
				{
					// Duplicates are detected by url in adjunctMap. A duplicate only shows a toast
					// and leaves resList unchanged, while the badge is refreshed either way.
					TopicAttachmentBean b = article.adjunctMap.get(url);
					if (b != null)
					{
						ToastUtil.showToast(activity, R.string.tips_res_added);
					}
					else
					{
						TopicAttachmentBean bean = new TopicAttachmentBean();
						bean.title = "";
						bean.localurl = url;
						bean.filesize = size;
						bean.exfiletype = Util.getFiletypeByUrl(bean.localurl);
						bean.addtime = new Date().getTime();
						resList.add(resList.size() - 1, bean);
						article.adjunctMap.put(url, bean);
						adjunctAdpter.notifyDataSetChanged();

						System.out.println("\u6dfb\u52a0\u4e00\u9644\u4ef6\uff1a" + bean.localurl);
					}
					setTextsize(tv_res_number, resList);

				}
			}
			else if (requestCode == REQUEST_CODE_ADD_RES_multi)
			{
				int num = data.getIntExtra("num", 0);

				System.out.println("onActivityResult............" + num);
				// Same rebuild as the picture branch, but into resList and skipping paths already
				// in picList. Unlike that branch, it writes nothing to adjunctMap and sets no
				// isshow.
				resList.clear();
				resList.add(new TopicAttachmentBean());
				for (String filename : CAPP.uploadfileList)
				{
					CFileM file = CAPP.uploadfileMap.get(filename);
					if (null != file && !TextUtils.isEmpty(file.filepathandName) && !inList(picList, file.filepathandName))
					{

						TopicAttachmentBean bean = new TopicAttachmentBean();
						bean.title = "";
						bean.localurl = file.filepathandName;
						bean.filesize = file.size;
						bean.exfiletype = Util.getFiletypeByUrl(bean.localurl);
						bean.addtime = new Date().getTime();
						resList.add(resList.size() - 1, bean);
						System.out.println("\u6dfb\u52a0\u4e00\u9644\u4ef6\uff1a" + bean.localurl);

					}

				}

				adjunctAdpter.notifyDataSetChanged();
				showRES(gridView_res);
				setTextsize(tv_res_number, resList);
			}

		}
		else
		{
			Log.v(TAG, "======no s select=========================");
			if (ly_res_show.getVisibility() == View.GONE)
			{
				// 若是collapsPane隐藏，然后相机拍照，没有照片数据，就需要重置按钮背景状态
				reset_BtnBg();
			}

		}

	}

	/**
	 * INPUT_HINDE and INPUT_SHOW come from the keyboard listener in initData. ADJUNCT_DELETE comes
	 * from code that was given this handler, the adapters among them.
	 */
	public static final int INPUT_HINDE = 1;
	public static final int INPUT_SHOW = 2;
	public static final int INPUT_IGNORE = 3;
	public static final int ADJUNCT_DELETE = 10;
	/**
	 * A Handler built with no arguments is bound to the Looper of the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new MyHandler();

	public class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == INPUT_HINDE)
			{
				showInput();
				System.out.println("INPUT_HINDE ");

			}
			else if (msg.what == INPUT_SHOW)
			{
				// When the keyboard appears, the panel closes and the icons reset, so the panel
				// and the keyboard never show together.
				hideInput();
				System.out.println("INPUT_SHOW ");
				hideRES();
				reset_BtnBg();

			}
			else if (msg.what == ADJUNCT_DELETE)
			{
				try
				{
					// msg.obj must be the String path. It is removed from adjunctMap and from the
					// CAPP registry, but picList and resList are not edited here, so the badges
					// count whatever the lists hold when the message is handled.
					String localurl = (String) msg.obj;
					Log.v(TAG, "delete:  " + localurl);
					article.adjunctMap.remove(localurl);
					CAPP.removeUploadList(localurl);

					setTextsize(tv_res_number, resList);
					setTextsize(tv_pic_number, picList);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Matches entries by exact localurl. path must be non-null, and callers pass only non-empty
	 * paths.
	 */
	private boolean inList(List<TopicAttachmentBean> list, String path)
	{
		for (TopicAttachmentBean bean : list)
		{
			if (path.equals(bean.localurl))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Subtracts one for the placeholder. For example, a list of 3 shows a visible "2", while a
	 * size of 1 or 0 gives "0" and hides the badge.
	 */
	private void setTextsize(TextView tv, List list)
	{
		int size = list.size() - 1;
		if (size <= 0)
		{
			tv.setText("0");
			tv.setVisibility(View.GONE);
		}
		else
		{
			tv.setText("" + size);
			tv.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.e("frament", "  onConfigurationChanged  ");
		// Both orientations request portrait, so a rotation to landscape is pinned back to
		// portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Log.i("info", "onConfigurationChanged  landscape");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			Log.i("info", "onConfigurationChanged  portrait");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Opens the panel container and makes only the given grid visible among the three.
	 */
	public void showRES(GridView view)
	{
		ly_res_show.setVisibility(View.VISIBLE);
		gridView_pic.setVisibility(View.GONE);
		gridView_face.setVisibility(View.GONE);
		gridView_res.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
	}

	public void hideRES()
	{
		System.out.println("\u9690\u85cf  hideRES");
		ly_res_show.setVisibility(View.GONE);

	}

	/**
	 * Clears the open flags and restores the default icons of the four toggle buttons. The
	 * keyboard and bold buttons are left as they are.
	 */
	public void reset_BtnBg()
	{
		btn_carmer.setTag(null);
		btn_add_res.setTag(null);
		btn_photo.setTag(null);
		btn_face.setTag(null);
		btn_carmer.setImageResource(R.drawable.click_ico_comment_camera);
		btn_add_res.setImageResource(R.drawable.click_ico_comment_att);
		btn_photo.setImageResource(R.drawable.click_ico_comment_pic);
		btn_face.setImageResource(R.drawable.click_ico_comment_face);

	}

	/**
	 * An id of 0 selects the default id_res_layout. A view that is not found is ignored.
	 */
	public void hideRESLayout(int id)
	{
		RelativeLayout layout = null;
		if (id == 0)
		{
			layout = (RelativeLayout) view.findViewById(R.id.id_res_layout);
		}
		else
		{
			layout = (RelativeLayout) view.findViewById(id);
		}

		if (layout != null)
		{
			layout.setVisibility(View.GONE);
		}
	}

	public void showRESLayout(int id)
	{

		RelativeLayout layout = (RelativeLayout) view.findViewById(id);
		if (layout != null)
		{
			layout.setVisibility(View.VISIBLE);
		}
	}

	public void hideInput()
	{

	}

	public void showInput()
	{

	}

	/**
	 * onClick puts the cursor four characters before the end because the closing tag "(/b)" is
	 * four characters long, so changing this string means changing that offset too.
	 */
	public final String blod_string = "(b)(/b)";
	final String Sel_Dialog = "SelectPicDialogFragment";

	/**
	 * Each option dismisses and clears picDialogFragment before it acts. The picker option uses
	 * REQUEST_CODE_ADD_RES_multi, so photos picked here land in resList, not picList.
	 */
	void showSelectDialog()
	{
		OnClickListener carmerListen = new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (picDialogFragment != null)
				{
					picDialogFragment.dismiss();
					picDialogFragment = null;
				}
				click_carmer();

			}
		};
		OnClickListener selPicListen = new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (picDialogFragment != null)
				{
					picDialogFragment.dismiss();
					picDialogFragment = null;
				}

				Intent intent = new Intent(activity, PhotoListAct.class);
				startActivityForResult(intent, REQUEST_CODE_ADD_RES_multi);

			}
		};

		FragmentManager fragmentManager = activity.getSupportFragmentManager();

		// Kept in a field so that the option listeners can dismiss it. It is shown under the tag
		// Sel_Dialog.
		picDialogFragment = new SelectPicDialogFragment().setOpt(carmerListen, selPicListen);

		// Create and show the dialog.
		FragmentTransaction ft = fragmentManager.beginTransaction();

		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		picDialogFragment.show(ft, Sel_Dialog);
	}

	/**
	 * Does the same thing as the camera button branch in onClick, and resets the toggle icons
	 * afterwards even if the launch threw.
	 */
	public void click_carmer()
	{
		try
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
			fileName_photo = savepath + "/" + Util.getRandNumStr() + ".jpg";
			File fileItem = new File(fileName_photo);
			if (fileItem.exists())
			{
				System.out.println("\u6e05\u9664\u4e4b\u524d\u7684\u62cd\u7167\u56fe\u7247...");
				fileItem.delete();
			}
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileItem));

			startActivityForResult(intent, REQUEST_CODE_CARMER);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		reset_BtnBg();
	}

	SelectPicDialogFragment picDialogFragment;
	public static final int REQUEST_CODE_SWITCH_TYPE = 7;
}
