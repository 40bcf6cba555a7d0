/*
 * Maps lower-case file extensions to a type code and a mime type. The lookup table is filled once,
 * when the class loads. getFileType looks up the text after the last dot. The is...FileType checks
 * compare a returned fileType with the audio, video and image codes. Documents, archives and apk
 * files share the fourth code, so only their mimeType tells them apart.
 */
package com.solrano.sendtopic.file;

import java.util.HashMap;
import java.util.Locale;

/**
 * 按扩展名识别媒体文件的类型与mime类型
 */
public class MediaFile {

	/**
	 * The type codes are private, so outside code tests them only through the is...FileType
	 * methods.
	 */
	private static final int FILE_TYPE_AUDIO = 1;
	private static final int FILE_TYPE_VIDEO = 2;
	private static final int FILE_TYPE_IMAGE = 3;
	private static final int FILE_TYPE_OTHER = 4;

	public static class MediaFileType {
		public final int fileType;
		public final String mimeType;

		MediaFileType(int fileType, String mimeType) {
			this.fileType = fileType;
			this.mimeType = mimeType;
		}
	}

	/**
	 * Written only during class initialization; getFileType only reads it.
	 */
	private static final HashMap<String, MediaFileType> sFileTypeMap = new HashMap<String, MediaFileType>();

	/**
	 * A repeated extension would replace the earlier entry; each extension below appears once.
	 */
	private static void add(String ext, int fileType, String mimeType) {
		sFileTypeMap.put(ext, new MediaFileType(fileType, mimeType));
	}

	static {
		add("mp3", FILE_TYPE_AUDIO, "audio/mpeg");
		add("m4a", FILE_TYPE_AUDIO, "audio/mp4");
		add("aac", FILE_TYPE_AUDIO, "audio/aac");
		add("wav", FILE_TYPE_AUDIO, "audio/x-wav");
		add("amr", FILE_TYPE_AUDIO, "audio/amr");
		add("awb", FILE_TYPE_AUDIO, "audio/amr-wb");
		add("wma", FILE_TYPE_AUDIO, "audio/x-ms-wma");
		add("ogg", FILE_TYPE_AUDIO, "application/ogg");
		add("oga", FILE_TYPE_AUDIO, "application/ogg");
		add("flac", FILE_TYPE_AUDIO, "audio/flac");
		add("ape", FILE_TYPE_AUDIO, "audio/ape");
		add("mid", FILE_TYPE_AUDIO, "audio/midi");
		add("midi", FILE_TYPE_AUDIO, "audio/midi");
		add("imy", FILE_TYPE_AUDIO, "audio/imelody");
		add("m4r", FILE_TYPE_AUDIO, "audio/mp4");

		add("mp4", FILE_TYPE_VIDEO, "video/mp4");
		add("m4v", FILE_TYPE_VIDEO, "video/mp4");
		add("3gp", FILE_TYPE_VIDEO, "video/3gpp");
		add("3gpp", FILE_TYPE_VIDEO, "video/3gpp");
		add("3g2", FILE_TYPE_VIDEO, "video/3gpp2");
		add("wmv", FILE_TYPE_VIDEO, "video/x-ms-wmv");
		add("asf", FILE_TYPE_VIDEO, "video/x-ms-asf");
		add("avi", FILE_TYPE_VIDEO, "video/avi");
		add("mkv", FILE_TYPE_VIDEO, "video/x-matroska");
		add("rmvb", FILE_TYPE_VIDEO, "video/x-pn-realvideo");
		add("rm", FILE_TYPE_VIDEO, "video/x-pn-realvideo");
		add("flv", FILE_TYPE_VIDEO, "video/x-flv");
		add("mpg", FILE_TYPE_VIDEO, "video/mpeg");
		add("mpeg", FILE_TYPE_VIDEO, "video/mpeg");

		add("jpg", FILE_TYPE_IMAGE, "image/jpeg");
		add("jpeg", FILE_TYPE_IMAGE, "image/jpeg");
		add("gif", FILE_TYPE_IMAGE, "image/gif");
		add("png", FILE_TYPE_IMAGE, "image/png");
		add("bmp", FILE_TYPE_IMAGE, "image/x-ms-bmp");
		add("wbmp", FILE_TYPE_IMAGE, "image/vnd.wap.wbmp");
		add("webp", FILE_TYPE_IMAGE, "image/webp");

		// These mime types match FileUtil.sDocMimeTypesSet and sZipFileMimeType, so a document or
		// zip can be recognized by its returned mimeType.
		add("txt", FILE_TYPE_OTHER, "text/plain");
		add("lrc", FILE_TYPE_OTHER, "text/plain");
		add("htm", FILE_TYPE_OTHER, "text/html");
		add("html", FILE_TYPE_OTHER, "text/html");
		add("pdf", FILE_TYPE_OTHER, "application/pdf");
		add("doc", FILE_TYPE_OTHER, "application/msword");
		add("docx", FILE_TYPE_OTHER, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		add("xls", FILE_TYPE_OTHER, "application/vnd.ms-excel");
		add("xlsx", FILE_TYPE_OTHER, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		add("ppt", FILE_TYPE_OTHER, "application/vnd.ms-powerpoint");
		add("pptx", FILE_TYPE_OTHER, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		add("zip", FILE_TYPE_OTHER, "application/zip");
		add("apk", FILE_TYPE_OTHER, "application/vnd.android.package-archive");
	}

	/**
	 * 取扩展名(最后一个点之后, 忽略大小写)对应的类型; 不认识的返回 null
	 */
	public static MediaFileType getFileType(String path) {
		// A dot before the last slash belongs to a folder. For example, /a.b/readme returns null,
		// while /a/song.MP3 looks up mp3.
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return null;
		}
		return sFileTypeMap.get(path.substring(dot + 1).toLowerCase(Locale.US));
	}

	public static boolean isAudioFileType(int fileType) {
		return fileType == FILE_TYPE_AUDIO;
	}

	public static boolean isVideoFileType(int fileType) {
		return fileType == FILE_TYPE_VIDEO;
	}

	public static boolean isImageFileType(int fileType) {
		return fileType == FILE_TYPE_IMAGE;
	}
}
