/*
 * Collects stateless static helpers used across the app: package and device info, network checks,
 * storage paths, file-name and extension handling, number, size and time formatting, bitmap
 * conversion, view and list helpers, intents and sign-out. Nothing here holds state of its own.
 * The sign-out helpers reset the static UserBean fields, and the path helpers create folders under
 * the base path when missing.
 */
package com.solrano.fleamarket.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.config.BaseGlobal;
import com.solrano.common.user.UserBean;
import com.solrano.login.utils.LoginHelper;
import com.solrano.webview.WebViewAct;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * 系统常用工具
 */
public class SystemUtil {

	/** 用户头像在SystemConfig里的键前缀, 后接userid */
	public static final String UserAvatarKey = "useravatar_";

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 软件编号, 取BaseGlobal里设置的值, 取不到时为10 */
	public static int getSid(Context context) {
		try {
			return Integer.parseInt(BaseGlobal.getSoftId());
		} catch (Exception e) {
			// Any failure, including a value that is not a number, gives 10.
			return 10;
		}
	}

	/** 渠道号: AndroidManifest里application的meta-data "channelid", 没有时为0 */
	public static int getChannelid(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// The key is read as an int, so 0 comes back when it is absent.
				return info.metaData.getInt("channelid", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 屏幕宽高
	 * @return {宽, 高}
	 */
	public static int[] getDeviceInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** dip转为像素 */
	public static float getDimension(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	public static int dip2px(Context context, float dip) {
		// The added 0.5 rounds to the nearest pixel instead of truncating. For example, 10.6 px
		// gives 11.
		return (int) (getDimension(context, dip) + 0.5f);
	}

	/** 网络是否可用 */
	public static boolean isNetworkAvilable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			// False when there is no active network, and also on any exception.
			return info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** SD卡是否可用 */
	public static boolean IsCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 软件文件的根目录: 有SD卡时为SD卡根目录, 否则为程序的files目录 */
	public static String getSolranoBasePath(Context context) {
		if (IsCanUseSdCard()) {
			// The external storage root is used only while it is mounted. Otherwise files go to
			// internal storage.
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/** 图片缓存目录(与CIM同一目录), 不存在时创建 */
	public static File getImageCachePath(Context context) {
		File dir = new File(getSolranoBasePath(context) + "/solrano/fleamarket/.cache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 拍照/裁剪头像用的临时文件 */
	public static String getTempFilePath(Context context) {
		return new File(getImageCachePath(context), "temp_avatar.jpg").getAbsolutePath();
	}

	/** 错误日志保存目录, 不存在时创建 */
	public static String errorMessageSavePath(Context context) {
		File dir = new File(getSolranoBasePath(context) + "/solrano/fleamarket/error");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** 网络地址转为本地缓存文件名: 地址的MD5加上原扩展名 */
	public static String httpUrlToFilename(String httpurl) {
		if (TextUtils.isEmpty(httpurl)) {
			return "";
		}
		String name;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			// Each digest byte becomes two lowercase hex digits, giving a 32-character name.
			for (byte b : md.digest(httpurl.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			name = sb.toString();
		} catch (Exception e) {
			// If hashing fails, the string's hashCode stands in as the name.
			name = String.valueOf(httpurl.hashCode());
		}
		String ext = getExtensionName(httpurl);
		// An extension is kept only when it is 1 to 4 characters long. For example, "…/a.jpg?w=1"
		// ends in ".jpg", while "…/a.download" gets no extension.
		if (ext.length() > 0 && ext.length() <= 4) {
			name += "." + ext;
		}
		return name;
	}

	/** 文件扩展名, 不带点, 没有时为"" */
	public static String getExtensionName(String filename) {
		if (TextUtils.isEmpty(filename)) {
			return "";
		}
		String s = filename;
		int q = s.indexOf('?');
		if (q >= 0) {
			// The query string is cut first, so "a.png?v=1" gives "png".
			s = s.substring(0, q);
		}
		int dot = s.lastIndexOf('.');
		if (dot < 0 || dot < s.lastIndexOf('/')) {
			return "";
		}
		return s.substring(dot + 1);
	}

	/** 是否图片类型, ext可带点, 如"jpg"或".JPG" */
	public static boolean isImageExt(String ext) {
		if (TextUtils.isEmpty(ext)) {
			return false;
		}
		String e = ext.toLowerCase(Locale.US);
		if (e.startsWith(".")) {
			e = e.substring(1);
		}
		return e.equals("jpg") || e.equals("jpeg") || e.equals("png") || e.equals("gif")
				|| e.equals("bmp");
	}

	public static boolean isGif(String url) {
		return "gif".equalsIgnoreCase(getExtensionName(url));
	}

	/** 文件大小显示, 如 512B, 12.5KB, 1.2MB */
	public static String FormatFilesize(long size) {
		DecimalFormat df = new DecimalFormat("0.#");
		// Example: 512 gives "512B", 1536 gives "1.5KB" and 1572864 gives "1.5MB". The "0.#"
		// pattern keeps at most one decimal.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else {
			return df.format(size / (1024.0 * 1024.0)) + "MB";
		}
	}

	/** 千分位显示, 如 12345 显示为 12,345 */
	public static String formatMoney(double money) {
		// Keeps up to two decimals, so 12345.678 gives "12,345.68".
		return new DecimalFormat("#,##0.##").format(money);
	}

	/** 米转为公里, 保留一位小数 */
	public static String getMtoKM(double m) {
		// Example: 1234 m gives "1.2".
		return new DecimalFormat("0.0").format(m / 1000.0);
	}

	/** 秒级时间戳转为 yyyy-MM-dd HH:mm:ss */
	public static String TimeStamp2Date(long timestamp) {
		// The input is in seconds, so it is multiplied by 1000 for Date.
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date(timestamp * 1000L));
	}

	/**
	 * 时间显示为距现在多久, 如 刚刚, 5分钟前, 3小时前, 2天前; 超过30天显示日期
	 * @param date yyyy-MM-dd HH:mm:ss
	 */
	public static String getInterval(String date) {
		try {
			Date d = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date);
			long sec = (System.currentTimeMillis() - d.getTime()) / 1000;
			// A time in the future gives a negative count and shows "刚刚".
			if (sec < 60) {
				return "刚刚";
			} else if (sec < 3600) {
				return sec / 60 + "分钟前";
			} else if (sec < 24 * 3600) {
				// Integer division: 7200 seconds gives "2小时前".
				return sec / 3600 + "小时前";
			} else if (sec < 30 * 24 * 3600) {
				return sec / (24 * 3600) + "天前";
			}
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
		} catch (Exception e) {
			// Text that does not parse is returned unchanged.
			return date;
		}
	}

	/** 是否手机号码 */
	public static boolean isMobileNO(String mobiles) {
		// Trimmed, then checked for 11 digits starting with 1 and a second digit from 3 to 9. A
		// null input gives false.
		return mobiles != null && mobiles.trim().matches("^1[3-9]\\d{9}$");
	}

	/** 读取assets里的图片, 失败返回null */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 图片转为字节(分享的缩略图) */
	public static byte[] bmpToByteArray(Bitmap bmp) {
		return bmpToByteArray(bmp, 100);
	}

	/**
	 * @param quality JPEG压缩质量 0-100
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bmp != null) {
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// A null bitmap gives an empty array.
		return out.toByteArray();
	}

	public static void recycledBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 文字左边显示图标
	 * @param tag 1显示, 其它不显示
	 */
	public static void setCompoundDrawables(Context context, TextView tv, int resid, int tag) {
		if (tv == null) {
			return;
		}
		Drawable left = null;
		if (tag == 1) {
			left = context.getResources().getDrawable(resid);
			// setCompoundDrawables draws only within the drawable's bounds, so the bounds are set
			// to its intrinsic size.
			left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
		}
		tv.setCompoundDrawables(left, null, null, null);
	}

	/** 隐藏软键盘 */
	public static void hideInputMethod(Activity act) {
		try {
			InputMethodManager imm = (InputMethodManager) act
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View v = act.getCurrentFocus();
			if (v == null) {
				// With no focused view, the window's decor view provides the token.
				v = act.getWindow().getDecorView();
			}
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示列表底部的"加载中"; 下拉刷新在后台线程里调用, 那时交给主线程去做 */
	public static void showListViewBottom(ListView listview, View bottomview) {
		setVisibility(bottomview, View.VISIBLE);
	}

	/** 隐藏列表底部的"加载中" */
	public static void hideListViewBottom(ListView listview, View bottomview) {
		setVisibility(bottomview, View.GONE);
	}

	private static void setVisibility(final View view, final int visibility) {
		if (view == null) {
			return;
		}
		// Views may only change on the main thread, so a call from another thread is posted to the
		// view.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			view.setVisibility(visibility);
		} else {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(visibility);
				}
			});
		}
	}

	/** 去掉列表的页脚 */
	public static void removeFooterView(ListView listview, View bottomview) {
		if (listview != null && bottomview != null) {
			try {
				listview.removeFooterView(bottomview);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopThreadPool(ExecutorService pool) {
		if (pool != null && !pool.isShutdown()) {
			// shutdownNow also interrupts running tasks and drops queued ones.
			pool.shutdownNow();
		}
	}

	/** 播放语音前, 媒体音量为0时调到最大音量的一半 */
	public static void setAudioVolume(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null && am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
		}
	}

	/** 打开拨号界面 */
	public static void callNumber(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 在软件内的网页界面打开链接 */
	public static void openWebSiteV2(Context context, String url) {
		Intent intent = new Intent(context, WebViewAct.class);
		intent.putExtra("url", url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 退出登录: 清除登录信息和当前用户 */
	public static void loginout(Activity act) {
		new LoginHelper(act).loginOut();
		// The static current-user fields are reset after the login helper signs out, so code
		// reading UserBean sees no user.
		UserBean.userid = 0;
		UserBean.lxt = "";
		UserBean.nick = "";
		UserBean.userface = "";
		UserBean.userfacesmall = "";
	}

	/**
	 * 退出当前帐户
	 * @param gohome 为true时关掉其它页面, 回到首页
	 */
	public static void systemQuit(Activity act, boolean gohome) {
		loginout(act);
		if (gohome) {
			CRuntime.goToFirstPage(null);
		}
	}
}
