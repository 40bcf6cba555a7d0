/*
 * Splits chat text into ordered text and image parts, converts emoticon markers between the
 * "(img/)path(/img)" form and HTML img tags, and reads a numeric group id out of text. analysis
 * works from the front of the string, cutting one part off s on each pass until s is empty.
 */
package com.solrano.msglib.view;

import com.solrano.msglib.bean.MessagePartBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * Returns the parts in order, type 1 for text and type 2 for an image path. For
	 * "hi(img/)a.png(/img)x" it yields text "hi", then image "a.png", then text "x". A marker with
	 * no closing "(/img)", as in "(img/)abc", stays text up to the next marker.
	 */
	public static List<MessagePartBean> analysis(String content) {
		String seprator = "(img/)";
		// Line breaks are turned into "<br/>" before splitting, so the HTML that text parts are
		// shown through keeps them.
		String s = content.replace("\n", "<br/>");
		List<MessagePartBean> list = new ArrayList<MessagePartBean>();
		Pattern p = Pattern
				.compile("^\\(img/\\)([^\\(]+)\\(/img\\)", Pattern.CASE_INSENSITIVE);
		while (s.length() > 0) {
			MessagePartBean partBean = new MessagePartBean();
			int _index = s.indexOf(seprator);
			if (_index != 0) {
				String subContent = s.substring(0, _index > 0 ? _index : s.length());
				if (_index > 0) {
					s = s.substring(_index);
				} else {
					s = "";
				}
				partBean.type = 1;
				partBean.content = subContent;
				list.add(partBean);
			} else {
				Matcher m = p.matcher(s);
				if (m.find()) {
					s = s.substring(m.end());
					partBean.type = 2;
					partBean.content = m.group(1);
					list.add(partBean);
				} else {
					// The search starts past the marker at the front, so this unmatched marker
					// stays in the text part instead of being found again at 0, which would repeat
					// forever.
					_index = s.indexOf(seprator, seprator.length());
					partBean.type = 1;
					partBean.content = s.substring(0, _index > 0 ? _index
							: s.length());
					list.add(partBean);
					if (_index > 0) {
						s = s.substring(_index);
					} else {
						s = "";
					}
				}
			}
		}
		return list;
	}

	public static String dealFaceToHtml(String content) {
		String regularExpression="\\(img/\\)(rlyface/[^\\)]+)\\(/img\\)";
		return content.replaceAll(regularExpression, "<img src=\"$1\" alt=\".\" />");
	}
	
	public static String dealFaceToUbb(String content) {
		String regularExpression="<img src=\"(rlyface/[^\"]+)\"[^>]*>";
		return content.replaceAll(regularExpression, "(img/)$1(/img)");
	}
	
	/**
	 * Keeps the last "(群ID:digits)" match. It returns 0 when there is no match or the digits
	 * overflow an int, because parsing "" or a too-long number throws and the catch leaves 0.
	 */
	public static int getGroupid(String content) {
		Pattern p = Pattern.compile("\\(群ID:(\\d+)\\)");
		Matcher m = p.matcher(content);
		String groupid = "";
		while (m.find()) {
			groupid = m.group(1);
		}
		int iGroupid = 0;
		try {
			iGroupid = Integer.parseInt(groupid);
		} catch (Exception e) {
		}
		return iGroupid;
	}
}
