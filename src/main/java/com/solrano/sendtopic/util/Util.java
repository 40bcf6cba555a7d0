/*
 * Static helpers that format sizes and dates, take file names and extensions from URLs, and map
 * extensions to MIME types and category ids to names.
 */
package com.solrano.sendtopic.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	/** 将long 型的文件大小转换成String */
	public static String formatSize(long fileS) {
		String fileSizeString = "";
		// Picks the largest unit that keeps the value below 1024 and rounds to two decimals: 1536
		// / 1024 = 1.5, times 100 rounds to 150, / 100 = 1.5, giving "1.5K".
		if (fileS < 1024) {
			fileSizeString = new StringBuilder().append(fileS).append("B")
					.toString();
		} else if (fileS < 1048576) {
			fileSizeString = new StringBuilder()
					.append(Float.toString(Math.round(fileS / (float) 1024
							* 100) / (float) 100)).append("K").toString();
		} else if (fileS < 1073741824) {
			fileSizeString = new StringBuilder()
					.append(Float.toString(Math.round(fileS
							/ (float) 1024
							/ (float) 1024 * 100)
							/ (float) 100)).append("M").toString();
		} else {
			fileSizeString = new StringBuilder()
					.append(Float.toString(Math.round(fileS
							/ (float) 1024
							/ (float) 1024
							/ (float) 1024 * 100)
							/ (float) 100)).append("G").toString();
		}
		return fileSizeString;
	}

	// 判断SD卡是否存在
	public static boolean isExistSdCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String getFileNameByHttpUrl(String httpurl) {
		String tmps = httpurl;
		try {
			// Without a slash the whole string is kept; a null url throws here, is caught, and
			// UrlDecode(null) then returns an empty string.
			if (tmps.contains("/")) {
				tmps = tmps.substring(tmps.lastIndexOf("/") + 1);
			}
		} catch (Exception e) {
		}
		return UrlDecode(tmps);
	}

	public static String getFiletypeByUrl(String httpurl) {
		return getEXTByUrl(httpurl);
	}

	public static String getEXTByUrl(String url) {
		String ext = "";
		try {
			// With no dot lastIndexOf gives -1, so +1 returns the whole url; a null url leaves ext
			// empty.
			ext = url.substring(url.lastIndexOf(".") + 1);
		} catch (Exception e) {
		}
		return ext;
	}

	public static String UrlDecode(String url) {
		if (TextUtils.isEmpty(url))
			return "";
		// URLDecoder.decode(String) uses the platform default charset.
		return URLDecoder.decode(url);

	}

	public static String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (!end.equals("apk")) {
			type += "/*";
		}
		return type;
	}

	public static String getArticleTypeName(int cid) {
		String name = "";
		if (cid == 101) {
			name = "软件";
		} else if (cid == 102) {
			name = "游戏";
		} else if (cid == 103) {
			name = "主题";
		} else if (cid == 104) {
			name = "图片";
		} else if (cid == 105) {
			name = "电子书";
		}else if (cid == 106) {
			name = "音乐";
		}else if (cid == 107) {
			name = "视频";
		} else {
			// Any other cid falls back to the same name as 101.
			name = "软件";
		}

		return name;
	}

	public static String getFormatTime(long timestamp) {
		String result = "";
		// A zero timestamp gives an empty string instead of a date.
		if (timestamp == 0l) {
			result = "";
		} else {
			Date d = new Date(timestamp);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			result = sdf.format(d).toString();
		}

		return result;
	}
	/**
	 * 取附件本地保存名
	 */
	public static  String getRandNumStr(){
		SimpleDateFormat  df = new SimpleDateFormat("yyyyMMddhhmmssSSS");
        Date date = new Date();
        String randstr = df.format(date);
        // Math.random() is below 1, so the int cast is always 0 and "0" is appended to the
        // timestamp; hh is the 12-hour clock hour.
        return randstr + Integer.valueOf((int) (Math.random()));
	}
}
