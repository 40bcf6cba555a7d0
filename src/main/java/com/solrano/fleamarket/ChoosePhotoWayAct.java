/*
 * Lets the user get a photo in one of three ways: taking it with the camera into a cache file,
 * picking from PhotoListAct, or picking from SelResActivity. Each button starts the matching
 * screen for a result, and onActivityResult sends an answer back to this screen's caller and
 * closes it. The camera target path photoSavePath is built in onCreate and kept in the saved
 * instance state, so the file checked after capture is the one the camera was told to write.
 * Picker extras and data are merged into the launching intent, which setresult then returns to the
 * caller.
 */
package com.solrano.fleamarket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.solrano.common.utils.CFileUtil;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.sendtopic.PhotoListAct;
import com.solrano.sendtopic.SelResActivity;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.CFileM;

import java.io.File;
import java.util.Set;

@SuppressLint("WorldWriteableFiles")
public class ChoosePhotoWayAct extends BaseActivity implements View.OnClickListener {
	public static final int OPERATE_WAY_CAMERA = 1;// 拍照
	public static final int OPERATE_WAY_PHOTO = 2;// 图库
	public static final int OPERATE_WAY_RES = 3;// 资源库
	private Button flea_btn_chose_camare, flea_btn_chose_gallery,
			flea_btn_chose_res;
	private Button flea_btn_cencel;

	public String photoSavePath = null;// 保存调用相机拍照后照片的路径
	public String fileName = null;
	private Intent cintent;
	private int sortno;
	private int viewid;
	private int fromid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.backkeyExit = false;

		setContentView(R.layout.incluide_chose_photos_way);
		
		// The path is cache dir + "/" + random name + ".png"; the slash check joins them with
		// exactly one separator, e.g. "/a/cache" becomes "/a/cache/<rand>.png".
		photoSavePath = SystemUtil.getImageCachePath(context).getAbsolutePath();
		fileName =CFileUtil.getRandNum() + ".png";
		if(!photoSavePath.endsWith("/"))
			photoSavePath+="/";
		photoSavePath+=fileName;
		// A restored path replaces the freshly generated one, so a capture that finishes after the
		// activity is recreated is still looked up at the file the camera wrote.
		if (savedInstanceState != null && savedInstanceState.getString("photoSavePath") != null) {
			photoSavePath = savedInstanceState.getString("photoSavePath");
			fileName = savedInstanceState.getString("fileName");
		}
		initView();
		initEvent();
		initData();

	}

	@Override
	protected void initView() {
		super.initView();
		cintent = getIntent();
		if (cintent != null) {
			sortno = cintent.getIntExtra("sortno", 1);
			viewid = cintent.getIntExtra("viewid", 0);
			fromid = cintent.getIntExtra("fromid", 1);
			// Crop is on for any fromid other than 1; a missing extra defaults to 1, so crop stays
			// off.
			crop = fromid == 1 ? false : true;
		}
		flea_btn_chose_camare = (Button) findViewById(R.id.flea_btn_chose_camare);
		flea_btn_chose_gallery = (Button) findViewById(R.id.flea_btn_chose_gallery);
		flea_btn_chose_res = (Button) findViewById(R.id.flea_btn_chose_res);
		flea_btn_cencel = (Button) findViewById(R.id.flea_btn_cencel);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		flea_btn_chose_camare.setOnClickListener(this);
		flea_btn_chose_gallery.setOnClickListener(this);
		flea_btn_cencel.setOnClickListener(this);
		flea_btn_chose_res.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		super.initData();

	}

	private boolean crop = false;

	/**
	 * 返回结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled; a cancelled pick leaves this screen open and sends
		// nothing back.
		if (resultCode == RESULT_OK) {
			String filePath = null;

			if (data != null) {
				if (data.getExtras() != null) {
					// Copying extras and data onto the launching intent lets setresult, which
					// reuses cintent, hand them back to the caller.
					cintent.putExtras(data.getExtras());
					Log.v("zhaoxiang", " data.getExtras:" + data.getExtras());
				}
				if (data.getData() != null)
					cintent.setData(data.getData());
				
				Bundle extras = data.getExtras();  
                if (extras != null) {  
                    Set<String> keySet = extras.keySet();  
                    for (String key : keySet) {  
                        System.out.println("Key=" + key + ",Value=" + extras.get(key));  
                    }  
                }  
			}

			switch (requestCode) {
			case OPERATE_WAY_PHOTO:
				filePath = data.getStringExtra("filePath");
				int num = 0;
				num = data.getIntExtra("num", 0);
				Log.i("cj", "choose++++" + num);

				Intent intent = new Intent();
				// The caller gets the picked count as "size" and the request code 2 as "type".
				intent.putExtra("size", num);
				intent.putExtra("type", requestCode);
				setResult(RESULT_OK, intent);
				finish(); // 关闭该窗体

				break;
			case OPERATE_WAY_CAMERA:

				Intent intentcamera = new Intent();
				intentcamera.putExtra("type", 1);
				// The capture is queued for upload only if the camera actually wrote the file; its
				// length is recorded at this point.
				if (!TextUtils.isEmpty(photoSavePath)) {
					// 验证文件是否存在
					File file = new File(photoSavePath);
					if (file.exists()) {
						CFileM fm = new CFileM();
						fm.prevpath = "";
						fm.filepathandName = photoSavePath;
						fm.size = file.length();
						CAPP.addUploadList(fm);
					}
				}
				Log.v("zhaoxiang", "OPERATE_WAY_RES----------" + photoSavePath);
				setResult(RESULT_OK, intentcamera);
				finish();
				break;
			case OPERATE_WAY_RES:
				Msg.show(ChoosePhotoWayAct.this, "照相2");
				String photo_Url = data.getStringExtra("url");
				// The resource URL is returned through setresult together with the caller's
				// original extras.
				setresult(photo_Url, OPERATE_WAY_RES);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reuses the launching intent rather than a new one, so the caller receives its own extras,
	 * anything merged from the picker, and the keys added here.
	 */
	public void setresult(String photo_Url, int type) {
		Intent resintent = cintent;
		resintent.putExtra("photopath", photo_Url);
		resintent.putExtra("type", type);
		resintent.putExtra("fromid", fromid);
		resintent.putExtra("sortno", sortno);
		resintent.putExtra("viewid", viewid);

		setResult(RESULT_OK, resintent);
		finish();
	}

	@Override
	public void onClick(View v) {

		// The URI is built on every click but only the camera branch uses it, telling the camera
		// app where to save the image.
		File file = new File(photoSavePath);
		Uri imageUri = Uri.fromFile(file);

		switch (v.getId()) {

		case R.id.flea_btn_chose_camare:
			// 拍照
			try {
				Intent intentcamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE); // 照相的Action
				intentcamera.putExtra("orientation", 0);
				intentcamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intentcamera, OPERATE_WAY_CAMERA);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.flea_btn_chose_gallery:

			System.out.println(" select   photo  ");
			Intent intentsel = new Intent(this, PhotoListAct.class);
			intentsel.putExtra("sel_goal", 11);
			startActivityForResult(intentsel, OPERATE_WAY_PHOTO);
			break;
		case R.id.flea_btn_chose_res:
			Intent intent = new Intent(ChoosePhotoWayAct.this,
					SelResActivity.class);
			intent.putExtra("sel_goal", 11);
			startActivityForResult(intent, OPERATE_WAY_RES);

			break;
		case R.id.flea_btn_cencel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putString("photoSavePath", photoSavePath);
		outState.putString("fileName", fileName);
	}

	@Override
	protected void goback() {
		this.finish();
	}
}
