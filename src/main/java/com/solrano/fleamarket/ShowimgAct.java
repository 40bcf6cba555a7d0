/*
 * Shows a post's pictures full screen one at a time in an ImageSwitcher, reading the attachment
 * info and starting index from the launching intent. Each load first fetches the preview path
 * through CIM on a three-thread pool and shows it scaled to ScreenWith with a loading hint. If the
 * network is available it then fetches the full path and puts that bitmap on the current view.
 * Touches on each ImageZoomView go to a TouchManager created on first touch: flips move pos with
 * slide animations, a double tap toggles zoom and a single tap closes the page. onDestroy releases
 * CIM resources and stops the pool.
 */
package com.solrano.fleamarket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.solrano.common.view.ImageZoomView;
import com.solrano.fleamarket.bean.TopicAttachsInfo;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarket.view.ImageSwitcher;
import com.solrano.fleamarket.view.TouchManager;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.TopicExBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 查看大图页面
 * 
 */
public class ShowimgAct extends BaseActivity {

	private Intent intent; // intent

	// 图片信息
	private List<TopicExBean> piclist = null;  //所有图片列表

	/**
	 * Index into piclist of the picture on screen; starts from the "pos" extra (default 0) and is
	 * clamped by check and getpos.
	 */
	private int pos = 0;

	/**
	 * Left null until the first touch reaches mTouch, which builds it through initTouch.
	 */
	private TouchManager mTouchManager;

	private ImageSwitcher switcher;
	
	private TextView mTextView;
	
	private TopicAttachsInfo appdetail; // 帖子详情

	/**
	 * Last decoded image; the preview and the full-size load both overwrite it.
	 */
	private Bitmap bitmap; // 图片
	/**
	 * Shared by the preview and full-size loads, and stopped in onDestroy.
	 */
	private ExecutorService pool;

	/**
	 * Text put into mTextView once the full image arrives; null or empty falls back to a fixed
	 * label.
	 */
	String mtitle = ""; // 标题

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_image);
		backkeyExit = false;
		intent = getIntent();
		// Must run before the null check below, because initView is what reads appdetail from the
		// intent.
		initView();
		
		// With no attachment info or an empty list the page stays open with a message and nothing
		// is loaded.
		if (appdetail == null) {
			Msg.show(act, "读取数据错误");
			return;
		}
		piclist = appdetail.getList();
		if (piclist == null || piclist.size() == 0) {
			Msg.show(act, "读取数据错误");
			return;
		}

		initEvent();
		initData();
		startloadimage();
	}

	/**
	 * Target width in pixels for scaling; a fixed value, not measured from the display.
	 */
	private int ScreenWith = 720;
	private int ScreenHeight = 1280;

	protected void initView() {
		super.initView();

		if (intent != null) {
			appdetail = (TopicAttachsInfo) intent.getSerializableExtra("obj");
			pos = intent.getIntExtra("pos", 0);
			Log.v("lx","初始pos="+pos);
		}
		
		mTextView = (TextView) findViewById(R.id.tishi_tent);
		// 图片设置
		switcher = (ImageSwitcher) findViewById(R.id.id_switcher23);
		
		switcher.setBackgroundColor(Color.BLACK);
		
		// Every view the switcher creates is a full-size ImageZoomView that routes touches to
		// mTouch, which is why other methods can cast getCurrentView to ImageZoomView.
		switcher.setFactory(new ViewSwitcher.ViewFactory() {
			
			public View makeView() {
				ImageZoomView sizv = new ImageZoomView(ShowimgAct.this);
				sizv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
				sizv.setTouchListener(mTouch);
				sizv.setFocusable(false);
				return sizv;
			}
		});
		
		pool = java.util.concurrent.Executors.newFixedThreadPool(3);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	//手势
	private void initTouch() {
		mTouchManager = new TouchManager();
		mTouchManager.setMinFlipDistance(150, 200);
		mTouchManager.setOnFilpListener(new TouchManager.OnFilpListener() {

			// A flip to the right goes to the previous picture and a flip to the left goes to the
			// next.
			public void flipRight() {
				showPre();
			}

			public void flipLeft() {
				showNext();
			}

			// Calls reset when the view is not in its normal state and nomalSize when it is, so
			// repeated double taps alternate between the two.
			public void doubleClick() {
				ImageZoomView izv = (ImageZoomView) switcher.getCurrentView();
				if (izv != null) {
					if (!izv.isNormal()) {
						izv.reset();
					} else {
						izv.nomalSize();
					}
				}
			}

			/**
			 * 单击图片，退出
			 */
			public void singleClick() {
				finish();
			}
		});
	}

	/**
	 * Moves pos forward first and lets check undo an overrun: with 3 pictures at pos 2, pos
	 * becomes 3, check puts it back to 2 and returns false, so only the toast appears. The slide
	 * animation is set even when nothing moves.
	 */
	protected void showNext() {
		setGoRightAnimation();
		pos = pos + 1;
		Log.d("lx", "postion:" + pos + " total:" + piclist.size());
		if (!check()) {
			Toast.makeText(act, "已经是最后一张", 500).show();
		} else {
			String actpath = piclist.get(pos).actpath;
			startloadimage();
		}
		
	}

	
	/**
	 * Mirror of showNext: at pos 0, pos becomes -1, check resets it to 0 and returns false.
	 */
	protected void showPre() {
		setGoLeftAnimation();
		pos = pos - 1;
		if (!check()) {
			Toast.makeText(act, "已经是第一张", 500).show();
		} else {
			Log.d("lx", "postion:" + pos + " total:" + piclist.size());
			String actpath = piclist.get(pos).actpath;
			startloadimage();
		}
	}

	
	/**
	 * The preview is requested even when offline; only the full-size image depends on the network
	 * check.
	 */
	private void startloadimage() {
		TopicExBean picinfo = piclist.get(getpos());
		String imageUrl = picinfo.actpath;
		String smallPic = picinfo.prevpath;
		
		showPicMin(smallPic);
		if (!SystemUtil.isNetworkAvilable(act)) {
			Toast.makeText(act, "网络不给力！", 500).show();
		} else {
			Log.d("lx", "showimgact:" + imageUrl);
			CIM.from(context).displayImage(context, null, imageUrl, 0, pool, 0, new CIM.ImageManageListener() {
				
				@Override
				public void onCompleted(Bitmap bitmap) {
					showPic(bitmap);
					
				}
			});
			
		}
	}

	/**
	 * 获取pos
	 * 
	 * @return
	 */
	private int getpos() {
		// Clamps pos into 0..size-1 and stores it back, e.g. pos 5 with 3 pictures becomes 2.
		if (pos >= piclist.size()) {
			pos = piclist.size() - 1;
		}
		if (pos < 0) {
			pos = 0;
		}
		return pos;
	}

	/**
	 * Only enlarges: a 360x480 bitmap gets scale 720/360 = 2 and becomes 720x960, while a bitmap
	 * at least ScreenWith wide keeps scale 1.
	 */
	public final void showPic(Bitmap img) {
		bitmap = img;
		if ((bitmap != null)) {

			ImageZoomView izv = (ImageZoomView) switcher.getCurrentView();
			int bx = bitmap.getWidth();
			int by = bitmap.getHeight();
			float scale = 1;
			if (ScreenWith > bx) {
				scale = (float) (ScreenWith / (bx * 1.0));
			}
			// If big fails, the view keeps whatever it showed before, usually the preview.
			Bitmap tmpimg = big(bitmap, bx * scale, by * scale);
			if (tmpimg != null) {
				izv.setImageBitmap(tmpimg);
			}
			izv.setAdjustViewBounds(true);
			if (mtitle == null || mtitle == "") {
				mtitle = "图...";
			}
			mTextView.setText(mtitle);
		}
	}

	public void showPicMin(String key) {
		// 这里是 显示缓冲大图
		Log.d("lx", "showimgact:" + key);
		CIM.from(context).displayImage(context, null, key, 0, pool, 0, new CIM.ImageManageListener() {
			
			public void onCompleted(Bitmap bitmap) {
				showPicMin_Step2(bitmap);
				
			}
		});
	}

	/**
	 * When the bitmap is narrower than ScreenWith, scale is ScreenWith/bx; otherwise it is also
	 * ScreenWith/bx, shrinking it to the screen width. Failures are only printed, leaving the previous image in place.
	 */
	public void showPicMin_Step2(Bitmap img) {
		if (img != null) {
			try {
				bitmap = img;
				int bx = bitmap.getWidth();
				int by = bitmap.getHeight();
				float scale ;
				if (ScreenWith > bx) {
					scale= (float) (ScreenWith / (bx * 1.0));
				} else {
					scale = (float) (ScreenWith / (bx * 1.0));
				}
				Bitmap tmpimg = big(bitmap, bx * scale, by * scale);
				if (tmpimg != null) {
					// The preview goes through switcher.setImage, whereas showPic sets the full
					// image directly on the current view.
					switcher.setImage(tmpimg);
				}
				ImageZoomView izv2 = (ImageZoomView) switcher.getCurrentView();
				izv2.setAdjustViewBounds(true);
				// This hint stays until showPic replaces it with the title.
				mTextView.setText("网络图片载入中...");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Scales b so its width becomes x and its height y, using factors x/w and y/h; e.g. 360x480
	 * with x 720, y 960 gives factors 2 and 2. Any Exception makes it return null, and callers
	 * then skip setting the image.
	 */
	public Bitmap big(Bitmap b, float x, float y) {
		Bitmap resizeBmp = null;
		try {
			int w = b.getWidth();
			int h = b.getHeight();
			float sx = x / w;
			float sy = y / h;
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy);
			resizeBmp = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
		} catch (Exception e) {
			return null;
		}
		return resizeBmp;
	}

	/**
	 * Returns true only when pos is already in range and its entry is non-null. When pos is out of
	 * range it clamps pos and returns false; a null entry returns false without changing pos.
	 */
	private boolean check() {
		boolean ischeck = false;
		if (pos < 0) {
			pos = 0;
		} else if (pos > piclist.size() - 1) {
			pos = piclist.size() - 1;
		} else {
			if (piclist.get(pos) != null) {
				ischeck = true;
			}
		}
		return ischeck;
	}

	/**
	 * Builds the TouchManager on first use and returns whatever it reports as handled for the
	 * event.
	 */
	private final View.OnTouchListener mTouch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			if (mTouchManager == null) {
				initTouch();
			}
			return mTouchManager.onTouchEvent(event);
		}
	};

	protected void initEvent() {
		super.initEvent();
	}

	protected void initData() {
		super.initData();
		
	}

	/**
	 * The new picture slides in from the left, used when going back.
	 */
	protected void setGoLeftAnimation() {
		switcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
	}

	/**
	 * The new picture slides in from the right, used when going forward.
	 */
	protected void setGoRightAnimation() {
		switcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
	}

	public void onDestroy() {
		// CIM resources tied to actkey are released before the pool they used is stopped.
		CIM.from(context).destroy(actkey);
		SystemUtil.stopThreadPool(pool);
		super.onDestroy();
	}
}
