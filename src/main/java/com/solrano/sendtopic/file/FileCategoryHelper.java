/*
 * Assigns files to categories and queries the Android MediaStore for them. A path's category comes
 * from its media type first and from its extension after that. query combines a content URI, an
 * optional selection and a sort order, but only Music, Video and Picture have a URI; any other
 * category makes query return null. refreshCategoryInfo resets the count and size of every listed
 * category, then fills the three media categories with COUNT(*) and SUM(_size). The results go
 * into the mCategoryInfo map that callers read.
 */
package com.solrano.sendtopic.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class FileCategoryHelper {

	private static final String LOG_TAG = "FileCategoryHelper";

	public static enum FileCategory {
		All, Music, Video, Picture, Theme, Doc, Zip, Apk,
		Custom,
		// 其他文件
		Other,
		// 收藏夹
		Favorite
	}

	private static String APK_EXT = "apk";
	private static String THEME_EXT = "mtz";
	private static String[] ZIP_EXTS = new String[] { "zip", "rar" };
	private static String[] DOC_EXTS = new String[] { "txt", "pdf", "lrc",
			"doc", "docx" };

	/**
	 * These are the categories that refreshCategoryInfo resets; All, Custom and Favorite are left
	 * out.
	 */
	public static FileCategory[] sCategories = new FileCategory[] {
			FileCategory.Music, FileCategory.Video, FileCategory.Picture,
			FileCategory.Theme, FileCategory.Doc, FileCategory.Zip,
			FileCategory.Apk, FileCategory.Other, };

	/**
	 * Starts at All and is only read and written through the getter and setter.
	 */
	private FileCategory mCategory;
	private Context mContext;
	private HashMap<FileCategory, CategoryInfo> mCategoryInfo = new HashMap<FileCategory, CategoryInfo>();

	public FileCategoryHelper(Context context) {
		mContext = context;
		mCategory = FileCategory.All;
	}

	public FileCategory getCurCategory() {
		return mCategory;
	}

	public void setCurCategory(FileCategory c) {
		mCategory = c;
	}

	public HashMap<FileCategory, CategoryInfo> getCategoryInfos() {
		return mCategoryInfo;
	}

	/**
	 * Creates and stores an empty CategoryInfo on first request, so it never returns null, and a
	 * later refresh updates that same object.
	 */
	public CategoryInfo getCategoryInfo(FileCategory key) {
		CategoryInfo info = null;

		if (mCategoryInfo.containsKey(key)) {
			info = mCategoryInfo.get(key);
		} else {
			info = new CategoryInfo();
			mCategoryInfo.put(key, info);
		}

		return info;
	}

	/**
	 * Changes the fields of an existing entry in place, so CategoryInfo references already handed
	 * out through getCategoryInfo show the new values.
	 */
	private void setCategoryInfo(FileCategory fc, long count, long size) {
		CategoryInfo info = mCategoryInfo.get(fc);
		if (info == null) {
			info = new CategoryInfo();
			mCategoryInfo.put(fc, info);
		}

		info.count = count;
		info.size = size;
	}

	/**
	 * For types a and b the loop builds "(mime_type=='a') OR (mime_type=='b') OR ", and cutting
	 * just after the last ")" drops the trailing " OR ".
	 */
	private String buildDocSelection() {
		StringBuilder selection = new StringBuilder();

		// doc files are selected according to mime type.
		for (Iterator<String> iter = FileUtil.sDocMimeTypesSet.iterator(); iter
				.hasNext();) {
			selection
					.append("(mime_type=='" + iter.next() + "') OR ");
		}

		return selection.substring(0, selection.lastIndexOf(")") + 1);
	}

	/**
	 * Theme and Apk match on a path suffix, while Doc and Zip match on MIME type; every other
	 * category returns null, which means no filter.
	 */
	private String buildSelectionByCategory(FileCategory cat) {
		String selection = null;

		if (cat == FileCategory.Theme) {
			selection = MediaStore.Files.FileColumns.DATA + " LIKE '%." + THEME_EXT + "'";
		} else if (cat == FileCategory.Doc) {
			selection = buildDocSelection();
		} else if (cat == FileCategory.Zip) {
			selection = "(" + MediaStore.Files.FileColumns.MIME_TYPE + " == '"
					+ FileUtil.sZipFileMimeType + "')";
		} else if (cat == FileCategory.Apk) {
			selection = MediaStore.Files.FileColumns.DATA + " LIKE '%." + APK_EXT + "'";
		}

		return selection;
	}

	/**
	 * Only Music, Video and Picture map to a URI on the "external" volume; any other category
	 * gives null.
	 */
	public Uri getContentUriByCategory(FileCategory cat) {
		String volumeName = "external";
		Uri uri = null;

		if (cat == FileCategory.Music) {
			uri = MediaStore.Audio.Media.getContentUri(volumeName);
		} else if (cat == FileCategory.Video) {
			uri = MediaStore.Video.Media.getContentUri(volumeName);
		} else if (cat == FileCategory.Picture) {
			uri = MediaStore.Images.Media.getContentUri(volumeName);
		}

		return uri;
	}

	/**
	 * Name and size sort ascending, date sorts newest first, and type sorts by MIME type and then
	 * display name; any other method gives null, which leaves the order to the provider.
	 */
	public String buildSortOrder(FileSortHelper.SortMethod sort) {
		String sortOrder = null;

		if (sort == FileSortHelper.SortMethod.name) {
			sortOrder = MediaStore.Files.FileColumns.TITLE + " asc";
		} else if (sort == FileSortHelper.SortMethod.size) {
			sortOrder = MediaStore.Files.FileColumns.SIZE + " asc";
		} else if (sort == FileSortHelper.SortMethod.date) {
			sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
		} else if (sort == FileSortHelper.SortMethod.type) {
			sortOrder = MediaStore.Files.FileColumns.MIME_TYPE + " asc, "
					+ MediaStore.Files.FileColumns.DISPLAY_NAME + " asc";
		}

		return sortOrder;
	}

	/**
	 * These indices match the first four entries of the column array built in query.
	 */
	public static final int COLUMN_ID = 0;
	public static final int COLUMN_PATH = 1;
	public static final int COLUMN_SIZE = 2;
	public static final int COLUMN_DATE = 3;

	public Cursor query(FileCategory fc, FileSortHelper.SortMethod sort) {
		Uri uri = getContentUriByCategory(fc);
		String selection = buildSelectionByCategory(fc);
		String sortOrder = buildSortOrder(sort);
		Cursor ret = null;

		// A category with no content URI, such as Doc or Apk, ends here with a null cursor.
		if (uri == null) {
			Log.e(LOG_TAG, "invalid uri, category:" + fc.name());
			return ret;
		}

		String[] columns = { MediaStore.Files.FileColumns._ID,
				MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.SIZE,
				MediaStore.Files.FileColumns.DATE_MODIFIED,
				MediaStore.Files.FileColumns.TITLE,
				MediaStore.Files.FileColumns.DISPLAY_NAME, };

		ret = mContext.getContentResolver().query(uri, columns, selection,
				null, sortOrder);
		return ret;
	}

	public void refreshCategoryInfo() {
		// clear category Info
		for (FileCategory fc : sCategories) {
			setCategoryInfo(fc, 0, 0);
		}

		String volumeName = "external";
		Uri uri = MediaStore.Audio.Media.getContentUri(volumeName);
		refreshMediaCategory(FileCategory.Music, uri);

		uri = MediaStore.Video.Media.getContentUri(volumeName);
		refreshMediaCategory(FileCategory.Video, uri);

		uri = MediaStore.Images.Media.getContentUri(volumeName);
		refreshMediaCategory(FileCategory.Picture, uri);
	}

	/**
	 * For the media categories the selection is null, so the two aggregate columns cover every row
	 * at the URI. The method returns true only when the result row is read.
	 */
	private boolean refreshMediaCategory(FileCategory fc, Uri uri) {
		String selection = buildSelectionByCategory(fc);
		boolean ret = false;

		Log.e(LOG_TAG, "query uri:" + uri);

		String[] columns = { "COUNT(*)", "SUM(_size)" };

		Cursor c = mContext.getContentResolver().query(uri, columns, selection,
				null, null);
		if (c == null) {
			Log.e(LOG_TAG, "fail to query uri:" + uri);
		} else if (c.moveToNext()) {
			// Column 0 holds the row count and column 1 the summed _size.
			setCategoryInfo(fc, c.getLong(0), c.getLong(1));
			Log.e(LOG_TAG,
					"Retrieved " + fc.name() + " info >>> "
							+ "count:" + c.getLong(0) + " size:" + c.getLong(1));
			c.close();
			ret = true;
		}
		return ret;
	}

	/**
	 * A null or empty path returns null rather than Other. For example, "a/b.PDF" is Doc either
	 * when MediaFile reports a MIME type in the doc set or, failing that, when the
	 * case-insensitive extension matches DOC_EXTS.
	 */
	public static FileCategory getCategoryFromPath(String path) {
		FileCategory category = FileCategory.Other;
		if (TextUtils.isEmpty(path)) {
			return null;
		}

		// firstly, match category according to Mime Type
		MediaFile.MediaFileType type = MediaFile.getFileType(path);
		if (type != null) {
			if (MediaFile.isAudioFileType(type.fileType)) {
				return FileCategory.Music;
			} else if (MediaFile.isVideoFileType(type.fileType)) {
				return FileCategory.Video;
			} else if (MediaFile.isImageFileType(type.fileType)) {
				return FileCategory.Picture;
			} else {
				if (FileUtil.sDocMimeTypesSet
						.contains(type.mimeType)) {
					return FileCategory.Doc;
				}
			}
		}

		// The extension is whatever follows the last dot: "x.tar.zip" gives "zip" and so Zip,
		// while "dir.v1/file" gives "v1/file" and so Other.
		int dotPosition = path.lastIndexOf('.');
		if (dotPosition < 0) {
			return category;
		}
		String ext = path.substring(dotPosition + 1);

		// match category according to extension
		if (ext.equalsIgnoreCase(APK_EXT)) {
			category = FileCategory.Apk;
		} else if (ext.equalsIgnoreCase(THEME_EXT)) {
			category = FileCategory.Theme;
		} else if (matchExts(ext, ZIP_EXTS)) {
			category = FileCategory.Zip;
		} else if (matchExts(ext, DOC_EXTS)) {
			category = FileCategory.Doc;
		}

		return category;
	}

	/**
	 * Compares ignoring case, so "RAR" matches "rar".
	 */
	private static boolean matchExts(String ext, String[] exts) {
		for (String ex : exts) {
			if (ex.equalsIgnoreCase(ext)) {
				return true;
			}
		}
		return false;
	}
}
