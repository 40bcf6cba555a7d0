/*
 * Reads a whole stream into a String.
 */
package com.solrano.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
	/**
	 * 把流的全部内容按 UTF-8 读成字符串; 流为 null 或读取失败时返回 ""
	 */
	public static String getStreamString(InputStream in) {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			// Reads to end of stream but does not close it, so closing stays with the caller.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Bytes are decoded only once all input is read, so a multibyte character split across
			// buffers stays intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
