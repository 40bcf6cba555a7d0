/*
 * Holds app-wide constants and lookup tables, filled once when the class is first loaded. Static
 * initialization runs in textual order. The first static block picks a storage root and creates
 * the app's directory tree, then fills the game, app and article-type lists. A second block builds
 * priorityDirList from sdcardDir. Other code reads these public static fields directly, uses
 * getById to find a category entry by id, and uses canUpload to test a file extension.
 */
package com.solrano.sendtopic.bean;

import android.os.Environment;
import android.text.TextUtils;

import com.solrano.sendtopic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Constant {


	public static final int ARTICLE_TYPE_GAME = 0;
	public static final int ARTICLE_TYPE_APK = 1;
	public static final int ARTICLE_TYPE_VIDEO = 2;
	public static final int ARTICLE_TYPE_MUSIC = 3;
	public static final int BLACK_DIALOG_EXIST_TIME = 4000;

	public final static String dirname = "solrano";
	public final static String filename = "solrano/fleamarket";
	/**
	 * logfile, tmpfile and httpimgfile are relative paths nested under filename; the static block
	 * joins each of them to the chosen storage root before creating it.
	 */
	public final static String logfile = filename + "/log";
	public final static String tmpfile = filename + "/.cache";
	public final static String httpimgfile = filename + "/httpimg";

	public static final String[] gameTypeArray = { "赛车游戏", "体育竞技", "角色扮演",
			"动作格斗", "益智游戏", "冒险游戏" };

	/**
	 * Shared, mutable static lists that the static block fills; entries are found by their id
	 * field through getById.
	 */
	public static List<Music> gameList = new ArrayList<Music>();
	public static List<Music> appList = new ArrayList<Music>();
	public static List<ArticleType> articleTypeList = new ArrayList<ArticleType>();

	public static String sdcardDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	public static String rootDir = Environment.getRootDirectory()
			.getAbsolutePath();

	static {
		// Uses the external storage path unless it is empty, and otherwise falls back to the
		// system root directory; for example, an empty sdcardDir gives rootDir +
		// "/solrano/fleamarket" as the first directory.
		String rootFile = ((!(TextUtils.isEmpty(sdcardDir))) ? sdcardDir
				: rootDir);
		// The parent is created first, although mkdirs would also create any missing parents for
		// the nested paths below.
		initFile(rootFile + "/" + filename);
		initFile(rootFile + "/" + logfile);
		initFile(rootFile + "/" + tmpfile);
		initFile(rootFile + "/" + httpimgfile);

		gameList.add(new Music("竞速赛车", 1,
				R.drawable.game_ace_default_logo_racing_img));
		gameList.add(new Music("体育运动", 2,
				R.drawable.game_ace_default_logo_sports_img));
		gameList.add(new Music("角色扮演", 3,
				R.drawable.game_ace_default_logo_role_img));
		gameList.add(new Music("动作格斗", 4,
				R.drawable.game_ace_default_logo_action_img));
		gameList.add(new Music("益智休闲", 5,
				R.drawable.game_ace_default_logo_intelligence_img));
		gameList.add(new Music("冒险解谜", 6,
				R.drawable.game_ace_default_logo_adventure_img));
		gameList.add(new Music("模拟器类", 7,
				R.drawable.game_ace_default_logo_imitate_img));
		gameList.add(new Music("棋牌游戏", 8,
				R.drawable.game_ace_default_logo_chess_img));
		gameList.add(new Music("射击游戏", 9,
				R.drawable.game_ace_default_logo_shoot_img));
		gameList.add(new Music("经营策略", 11,
				R.drawable.game_ace_default_logo_strategy_img));
		gameList.add(new Music("养成游戏", 13,
				R.drawable.game_ace_default_logo_develop_img));
		gameList.add(new Music("飞行游戏", 20,
				R.drawable.game_ace_default_logo_flight_img));
		gameList.add(new Music("模拟塔防", 21,
				R.drawable.game_ace_default_logo_tower_img));
		// Entries are not kept in id order (12 comes last and 10 is absent), so lookups must go
		// through getById rather than indexing the list by id.
		gameList.add(new Music("其它游戏", 12,
				R.drawable.game_ace_default_logo_other_img));

		appList.add(new Music("系统工具", 1,
				R.drawable.ace_default_logo_system_img));
		appList.add(new Music("网络工具", 2,
				R.drawable.ace_default_logo_network_img));
		appList.add(new Music("通讯辅助", 3,
				R.drawable.ace_default_logo_message_img));
		appList.add(new Music("日常工具", 4,
				R.drawable.ace_default_logo_life_img));
		appList.add(new Music("中文输入", 5,
				R.drawable.ace_default_logo_input_img));
		appList.add(new Music("播放器类", 6,
				R.drawable.ace_default_logo_video_img));
		appList.add(new Music("图像摄影", 8,
				R.drawable.ace_default_logo_photo_img));
		appList.add(new Music("杀毒软件", 9,
				R.drawable.ace_default_logo_secure_img));
		appList.add(new Music("字库词典", 10,
				R.drawable.ace_default_logo_read_img));
		appList.add(new Music("城市指南", 11,
				R.drawable.ace_default_logo_navigation_img));
		appList.add(new Music("即时聊天", 19,
				R.drawable.ace_default_logo_sociality_img));
		appList.add(new Music("桌面插件", 20,
				R.drawable.ace_default_logo_desktop_img));

		appList.add(new Music("理财", 25, R.drawable.ace_default_logo_finance_img));
		appList.add(new Music("办公", 26, R.drawable.ace_default_logo_office_img));
		appList.add(new Music("资讯", 27,
				R.drawable.ace_default_logo_information_img));

		appList.add(new Music("其他", 12, R.drawable.ace_default_logo_other_img));

		// These ids are not contiguous; 101, 102, 106 and 107 are the same values used in
		// article_type_id.
		articleTypeList.add(new ArticleType(1, "综合帖"));
		articleTypeList.add(new ArticleType(101, "软件帖"));
		articleTypeList.add(new ArticleType(102, "游戏帖"));
		articleTypeList.add(new ArticleType(106, "音乐帖"));
		articleTypeList.add(new ArticleType(107, "视频帖"));
		articleTypeList.add(new ArticleType(7, "提问帖"));
		articleTypeList.add(new ArticleType(81, "祝福帖"));
		articleTypeList.add(new ArticleType(5, "隐藏帖"));
		articleTypeList.add(new ArticleType(4, "投票帖"));

	}

	public static String[] article_type = { "游戏", "软件", "视频", "音乐" };
	/**
	 * Runs parallel to article_type by index: index 0 pairs with 102 and index 3 with 106.
	 */
	public static int[] article_type_id = { 102, 101, 107, 106 };

	/**
	 * Creates the directory and any missing parents only when it does not exist yet. An empty path
	 * is skipped, and any exception is printed and swallowed, so a failed creation leaves no trace
	 * except the printed stack trace.
	 */
	private static void initFile(String path) {
		try {
			if (!(TextUtils.isEmpty(path))) {
				File f = new File(path);
				if (!(f.exists()))
					f.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String UpLoadFileType = "jar|jad|sis|mid|midi|imy|wav|adp|mmf|amr|wma|aac|m4a|mp3|gif|jpg|jpeg|png|wbmp|mp4|3gp|sis|sdt|std|thm|cab|mpeg|avi|nol|jad|sis|rmvb|m1v|m2v|mpg|vob|asf|wma|divx|ogm|mkv|ifo|lrc|mp4|ogg|rm|wmv|mjp|umd|tsk|nth|utz|mtf|sisx|hme|mtf|mpkg|mtf|mpkg|cab|jar|cer|ape|flac|n-gage|mrp|pxl|nes|zip|rar|apk|swf|ipa|mth|install|pkg|oth|med|apt|deb|jra|app|mgx|mgs|smt|wgz|xap|ssfx|sgs|met|mor|meg|app|axf|jra|wgt|bada|medx|m4r|bmp|mbm|bds|uct|lfm|mtz";

	/**
	 * Returns true when str occurs anywhere inside the pipe-separated UpLoadFileType string, so
	 * "mp3" gives true; the match is made on characters, not on whole entries between pipes. A
	 * null str makes String.contains throw NullPointerException.
	 */
	public static boolean canUpload(String str) {
		return UpLoadFileType.contains(str);
	}

	public static String[] filterDirs = new String[] { "log", "logs", "theme",
			"tencent", "tempdata", "images", "image", "camera", "dcim",
			"framework", "/mnt/obb", "/mnt/asec", "/mnt/secure",
			"/mnt/usbdrive" };
	public static String[] priorityDirs = new String[] { "/taoupdate",
			"/wandoujia/app", "/ucdownloads", "/download", "/pris/download",
			"/qcpicture/softupdate", "/qqbrowser/download",
			"/qyer/qyerguide/zip", "/tqpic/reload", "/lexundownload" };

	/**
	 * Filled in the static block below from sdcardDir alone, with no rootDir fallback. That block
	 * must stay after priorityDirs, because static fields are initialized in textual order and the
	 * block indexes into the array.
	 */
	public static List<String> priorityDirList = new ArrayList<String>();
	static {
		priorityDirList.add(sdcardDir + priorityDirs[0]);
		priorityDirList.add(sdcardDir + priorityDirs[1]);
		priorityDirList.add(sdcardDir + priorityDirs[2]);
		priorityDirList.add(sdcardDir + priorityDirs[3]);
		priorityDirList.add(sdcardDir + priorityDirs[4]);
		priorityDirList.add(sdcardDir + priorityDirs[5]);
		priorityDirList.add(sdcardDir + priorityDirs[6]);
		priorityDirList.add(sdcardDir + priorityDirs[7]);
		priorityDirList.add(sdcardDir + priorityDirs[8]);
		priorityDirList.add(sdcardDir + priorityDirs[9]);
	}

	/**
	 * Scans the list in order and returns the first entry whose id equals uuid, or null when none
	 * matches; for example, getById(11, gameList) returns the tenth entry.
	 */
	public static Music getById(int uuid, List<Music> list) {
		for (Music temp : list) {
			if (temp.id == uuid)
				return temp;
		}
		return null;
	}

}
