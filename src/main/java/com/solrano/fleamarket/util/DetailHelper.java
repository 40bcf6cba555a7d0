/*
 * Builds the body of a post as a vertical stack of views inside a caller-supplied group, from a
 * list of content parts. Runs of text, links and face icons are gathered into one
 * SpannableStringBuilder shown by a single TextView. That view is added to the group only when an
 * image or voice clip interrupts the run, or when the list ends, so on-screen order follows list
 * order. Images start as placeholders that CIM fills later on the given executor, and voice clips
 * play through the shared SolranoMediaPlayerManager. Face bitmaps are loaded from assets and kept
 * in a static cache shared by every call.
 */
package com.solrano.fleamarket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.solrano.common.utils.ViewHelper;
import com.solrano.fleamarket.bean.TopicAttachsInfo;
import com.solrano.fleamarket.util.TextStyleUtil.OnTextStyleChangeListener;
import com.solrano.fleamarket.view.MyImageView;
import com.solrano.fleamarket.view.MyMovementMethod;
import com.solrano.fleamarket.view.TView;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.sjgslib.bean.TopicExBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class DetailHelper {

	/**
	 * Keyed by the normalized asset file name, e.g. bq1005.png; it is static, so it lives as long
	 * as the process and is shared by all calls.
	 */
	public static Map<String, Bitmap> FaceCache = null;
	static {
		FaceCache = new HashMap<String, Bitmap>();
	}

	/**
	 * 生成TextView
	 * 
	 * @param context
	 * @param sb
	 * @return
	 */
	private static TextView createTv(Context context, Spanned sb, boolean linked, int typeid) {
		TextView tv = new TView(context);
		tv.setTextSize(SetUp.getFontSize(context));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		// On API 11 and up the text becomes selectable, and the custom action mode removes paste
		// and cut from the selection menu.
		if (Build.VERSION.SDK_INT >= 11) {
			tv.setTextIsSelectable(true);
			Log.v("tv", Build.VERSION.SDK_INT + "");
			tv.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					menu.removeItem(android.R.id.paste);
					menu.removeItem(android.R.id.cut);
					// Returning true keeps the action mode shown with the trimmed menu.
					return true;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {

				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return true;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					// Returning false leaves the remaining items, such as copy, to their default
					// handling.
					return false;
				}
			});
			// Set after setTextIsSelectable, which installs its own movement method, so link
			// clicks go through MyMovementMethod instead.
			tv.setMovementMethod(MyMovementMethod.getInstance());
		}
		tv.setTextColor(0xFF41474F);
		// Type 2 content gets equal left and right padding of 5 units converted by
		// SystemUtil.getDimension; other types get none.
		if (typeid == 2) {
			int padding = (int) SystemUtil.getDimension(context, 5);
			tv.setPadding(padding, 0, padding, 0);
		}
		// Each line takes 1.2 times its normal height plus 5 pixels.
		tv.setLineSpacing(5, 1.2f);

		return tv;
	}

	public static View createContentView(ExecutorService pool, final Context context, String title,
			List<PartContentBean> list, final ViewGroup rootView) {
		// Short form with typeid 0, no completion listener and no attachment list.
		return createContentView(pool, context, title, list, rootView, 0, null, null);
	}

	public static View createContentView(ExecutorService pool, final Context context, String title,
			List<PartContentBean> list, final ViewGroup rootView, int typeid, CreateContentViewOver listener) {
		// Same as the full form, without an attachment list.
		return createContentView(pool, context, title, list, rootView, typeid, listener, null);
	}

	/**
	 * Called from the image-load callback once per image part, whether or not a bitmap arrived.
	 */
	public interface CreateContentViewOver {
		public void onOver();
	}

	/**
	 * 根据part内容生成view
	 * 
	 * @param context
	 * @param list
	 * @return
	 */
	public static View createContentView(ExecutorService pool, final Context context, String title,
			List<PartContentBean> list, final ViewGroup rootView, int typeid, CreateContentViewOver listener,
			List<TopicExBean> exlist) {
		// With no parts, rootView is left untouched and a new empty View is returned in its place.
		if (list == null || list.isEmpty()) {
			View v = new View(context);
			return v;
		}
		final ArrayList<String> imgList = new ArrayList<String>(10);
		OnClickListener imgClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};

		final int size = list.size();
		PartContentBean bean;
		TextView tv = null;
		SpannableStringBuilder ssb = null;
		OnTextStyleChangeListener textListener = null;

		// A non-empty title marks the detail view; below, it also decides whether images get a
		// click listener.
		boolean isContent = TextUtils.isEmpty(title) ? false : true;
		// Non-image attachments are written first, each as a linked line showing file type and
		// formatted size, with link type 8 pointing at actpath; the label is the attachment title,
		// or its exid when the title is empty.
		if (exlist != null && exlist.size() > 0) {
			for (int i = 0; i < exlist.size(); i++) {
				TopicExBean mo = exlist.get(i);
				if (!SystemUtil.isImageExt(mo.exfiletype)) {
					if (ssb == null) {
						ssb = new SpannableStringBuilder();
						tv = createTv(context, ssb, isContent, typeid);

						textListener = createTextListener(tv, ssb);
					}
					String s = TextUtils.isEmpty(mo.title) ? "" + mo.exid : mo.title;
					Log.i("cj", "资源附件:  " + mo.exfiletype + "---textListener:" + textListener);
					TextStyleUtil.appendLinked(ssb, "[格式:" + mo.exfiletype + " / 大小:" + SystemUtil.FormatFilesize(mo.filesize) + "]\n", mo.actpath, 8, textListener, s);
				}
			}
		}

		for (int i = 0; i < size; i++) {
			bean = list.get(i);
			// Overwrites msg in place with the HTML-stripped text, so the caller's beans keep the
			// plain text afterwards and a second pass would parse it again.
			bean.msg = showHtml(bean.msg);

			// Types handled: 1 text, 2 voice clip or link, 3 image, 5 face icon, 6 and 7 links;
			// any other type is skipped.
			switch (bean.parttype) {
			case 1: // 文本正常显示
				// Lazily starts a new text run; tv and textListener always belong to the current
				// ssb.
				if (ssb == null) {
					ssb = new SpannableStringBuilder();
					tv = createTv(context, ssb, isContent, typeid);

					textListener = createTextListener(tv, ssb);
				}
				ssb.append(bean.msg);
				break;
			case 2:
				// Only URLs ending in 3gp are treated as recordings; other type 2 parts fall
				// through to the link cases.
				if (bean.url.endsWith("3gp")) {
					// Flushes the pending text run so it appears above the clip; ssb is reset to
					// null so the next text starts a new view.
					if (ssb != null) {
						tv.setText(ssb);
						rootView.addView(tv, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						ssb = null;
					}
					LayoutInflater mInflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = mInflater.inflate(R.layout.include_record_showview, null);
					final ImageView id_iv_play = (ImageView) view.findViewById(R.id.id_iv_play);
					final String url = bean.url;
					rootView.addView(view, ViewHelper.getLLParam(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							SystemUtil.setAudioVolume(context);

							// Stopping first means only one clip plays at a time among all views
							// that use the shared manager.
							SolranoMediaPlayerManager.getInstance().stop();

							// Clearing the foreground image lets the animated background, which
							// must be an AnimationDrawable for the cast, show through.
							id_iv_play.setImageBitmap(null);
							final AnimationDrawable anim = (AnimationDrawable) id_iv_play.getBackground();
							anim.start();

							// The listener is set on the shared manager, so it replaces the one
							// set by any earlier click.
							SolranoMediaPlayerManager.getInstance().setOnCompletionListener(
									new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											anim.stop();
											id_iv_play
													.setImageResource(R.drawable.flea_market_ico_voice_frame3);
										}
									});
							SolranoMediaPlayerManager.getInstance().play(url);
							Log.v("3gp", "开始播放录音：" + url);
						}
					});
					break;
				}
				// 非录音的链接按链接文本处理
			case 7:
			case 6:
				if (ssb == null) {
					ssb = new SpannableStringBuilder();
					tv = createTv(context, ssb, isContent, typeid);

					textListener = createTextListener(tv, ssb);
				}
				// The parttype is passed on so TextStyleUtil can style each link kind; a non-3gp
				// type 2 arrives here still carrying type 2.
				TextStyleUtil.appendLinked(ssb, bean.msg, bean.url, bean.parttype, textListener);
				break;
			case 3: // 图片
				// An image ends the text run, so the pending text is added above it.
				if (ssb != null) {
					tv.setText(ssb);
					rootView.addView(tv, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					ssb = null;
				}
				// Non-GIF URLs are switched to their small version through TopicAttachsInfo; GIFs
				// keep the full URL.
				if (!SystemUtil.isGif(bean.img)) {
					bean.img = TopicAttachsInfo.changeToSmallImage(bean.img);
					Log.v("HXY", "显示图片 " + bean.img);
				}
				imgList.add(bean.img);
				boolean isgif = false;
				MyImageView iv = null;
				if (isgif) {
					GifView gf;
					gf = new GifView(context);
					gf.setGifImage(R.drawable.default_show_pic);
					gf.setGifImageType(GifView.GifImageType.COVER);
					rootView.addView(gf, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					if (!TextUtils.isEmpty(title)) {
						gf.setOnClickListener(imgClick);
					}
				} else {
					// The placeholder is added at once, so the image holds its place in the order
					// while it loads.
					iv = new MyImageView(context);
					iv.setImageResource(R.drawable.default_show_pic);
					iv.setScaleType(ScaleType.FIT_CENTER);
					rootView.addView(iv, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					// Images are clickable only in the detail view, that is, when a title was
					// given.
					if (!TextUtils.isEmpty(title)) {
						iv.setOnClickListener(imgClick);
					}
				}

				final MyImageView view1 = iv;

				final String uuu = bean.img;
				Log.v("test", "uri:" + uuu);
				// The callback sets the bitmap only when it is present and not recycled, and
				// notifies listener in every case.
				CIM.from(context).displayImage(context, null, bean.img, R.drawable.default_show_pic, pool, 0,
						new CIM.ImageManageListener() {
							@Override
							public void onCompleted(Bitmap bitmap) {
								if (bitmap != null && bitmap.isRecycled() == false && view1 != null) {
									view1.setImageBitmap(bitmap);
									Log.v("test", "uri:" + uuu + "   - bitmap: is  set");
								}
								if (listener != null) {
									listener.onOver();
								}
								Log.v("test", "uri:" + uuu + "   - bitmap: " + bitmap);
								Log.v("test",
										"uri:" + uuu + "   - bitmap: " + bitmap + "--"
												+ (bitmap == null ? null : bitmap.isRecycled()));

							}
						});
				break;
			case 5: // 表情
				String img = bean.img;
				if (!TextUtils.isEmpty(img)) {
					// Only names starting with BQ10 are shown; e.g. BQ1005.gif and BQ1005 both
					// become bq1005.png, which is looked up under face/ in assets.
					if (img.startsWith("BQ10")) {
						img = img.replace("BQ10", "bq10").replace(".gif", ".png");
						if (!img.contains(".png")) {
							img += ".png";
						}
						Bitmap bitmap = null;
						if (FaceCache.containsKey(img)) {
							bitmap = FaceCache.get(img);
						}
						// A missing or recycled cached bitmap is reloaded from assets and replaces
						// the cache entry.
						if (bitmap == null || bitmap.isRecycled()) {
							bitmap = SystemUtil.getImageFromAssetsFile(context, "face/" + img);
							FaceCache.put(img, bitmap);
						}
						if (ssb == null) {
							ssb = new SpannableStringBuilder();
							tv = createTv(context, ssb, isContent, typeid);

							final TextView tmp = tv;
							final SpannableStringBuilder tmps = ssb;
							// Behaves the same as createTextListener, built inline.
							textListener = new OnTextStyleChangeListener() {

								@Override
								public void onStyleChange() {
									tmp.setText(tmps);
								}
							};
						}
						TextStyleUtil.appendIcon(ssb, bitmap, textListener);
					}
				}
				break;
			default:
				break;
			}
		}

		// Flushes the last text run, if any, as the final child.
		if (ssb != null) {
			tv.setText(ssb);
			rootView.addView(tv, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// Returns the same group it was given, now holding the new children.
		return rootView;
	}

	/**
	 * 显示html格式的内容
	 * 
	 * @param Content
	 * @return
	 */
	public static String showHtml(String Content) {

		// Null or empty input gives an empty string.
		if (TextUtils.isEmpty(Content)) {
			return "";
		} else {
			// Newlines become <br/> before parsing because Html.fromHtml treats raw line breaks as
			// spaces; returning toString keeps only the plain text, dropping tags and spans.
			Content = Content.replace("\n", "<br/>");
			Spanned sp = Html.fromHtml(Content);
			String s = sp.toString();
			return s;
		}
	}

	/**
	 * 
	 * 创建一个文本监听器.
	 * 
	 * @param tv
	 * @param s
	 * @return
	 */
	private static OnTextStyleChangeListener createTextListener(final TextView tv, final Spanned s) {
		// Each call re-sets the same Spanned on the view, so later changes to the builder get
		// redrawn.
		return new OnTextStyleChangeListener() {

			@Override
			public void onStyleChange() {
				tv.setText(s);
			}
		};
	}

}
