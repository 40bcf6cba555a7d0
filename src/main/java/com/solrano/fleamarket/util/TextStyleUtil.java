/*
 * Builds styled runs for post text by appending to a caller's SpannableStringBuilder, each run's
 * span starting at the builder's length before its text. appendLinked adds text whose span opens a
 * URL in the app's web page on click, and draws it in a second colour once clicked, calling the
 * listener on the first click so the holder can set the text again. appendIcon adds a placeholder
 * covered by an image span.
 */
package com.solrano.fleamarket.util;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * 正文里的链接和表情样式
 */
public class TextStyleUtil {

	/** 文字样式变了(如链接点过), 持有文字的TextView需要重新setText */
	public interface OnTextStyleChangeListener {
		void onStyleChange();
	}

	/** 链接文字颜色, 点过以后的颜色 */
	private static final int LINK_COLOR = 0xFF3A7BD5;
	private static final int VISITED_COLOR = 0xFF8A5BB5;

	/**
	 * Passes a null title, so no prefix is added.
	 */
	public static void appendLinked(SpannableStringBuilder ssb, String text, String url, int type,
			OnTextStyleChangeListener listener) {
		appendLinked(ssb, text, url, type, listener, null);
	}

	/**
	 * 追加一段可点击的文字, 点击后在软件内的网页界面打开url
	 * 
	 * @param type 内容类型(2链接, 6/7链接, 8附件), 只用于区分, 点击都打开url
	 * @param title 附件标题, 非空时显示在文字前面
	 */
	public static void appendLinked(SpannableStringBuilder ssb, String text, String url, int type,
			final OnTextStyleChangeListener listener, String title) {
		// The title goes in before start is taken, so it stays outside the clickable range.
		if (!TextUtils.isEmpty(title)) {
			ssb.append(title).append(" ");
		}
		// Empty text falls back to the url, so a bare link shows its address; if both are empty
		// nothing visible is added.
		if (TextUtils.isEmpty(text)) {
			text = url == null ? "" : url;
		}
		int start = ssb.length();
		ssb.append(text);
		// Without a url the text stays plain, with no span.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final String link = url;
		ssb.setSpan(new ClickableSpan() {
			// The flag lives in this span only; a span built anew starts unvisited again.
			private boolean visited = false;

			@Override
			public void onClick(View widget) {
				SystemUtil.openWebSiteV2(widget.getContext(), link);
				// Only the first click calls the listener; later clicks just open the url.
				if (!visited) {
					visited = true;
					if (listener != null) {
						listener.onStyleChange();
					}
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// The colour is read when the text is drawn, so the visited colour shows only
				// after a redraw.
				ds.setColor(visited ? VISITED_COLOR : LINK_COLOR);
				ds.setUnderlineText(false);
			}
		}, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** 追加一个表情图标; 图片为空时什么都不加 */
	public static void appendIcon(SpannableStringBuilder ssb, Bitmap bitmap,
			OnTextStyleChangeListener listener) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		int start = ssb.length();
		// The placeholder characters are what copying or selection sees; the image span covers
		// exactly them.
		ssb.append("[表情]");
		ssb.setSpan(new ImageSpan(bitmap), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
