/*
 * Performs blocking HTTP calls and returns one HttpUtil per request that holds the outcome. get
 * appends the query string, post encodes a form body, and postFiles builds a multipart body in
 * memory. All three hand off to send, which opens the connection, streams any body with progress
 * callbacks and buffers the whole response. fail records the error code and message, so callers
 * should branch on mErrorType before reading mInStream.
 */
package com.solrano.common.net.http;

import android.content.Context;
import android.text.TextUtils;

import com.solrano.common.user.UserBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 同步的 HTTP 请求: get/post/postFiles 在当前线程里完成请求后返回结果对象,
 * 调用方读 mErrorType(>0 失败)/mErrorFlag/mErrorMsg, 成功时从 mInStream 读响应内容.
 * 每个请求都带上登录用户的 UserBean.lxt (cookie lxt), 服务器靠它识别用户;
 * 调用方常传 null 的 Context, 所以这里不依赖 Context.
 * 连接走 HttpURLConnection, 遵从 JVM 的代理设置.
 */
public class HttpUtil {

	/**
	 * 文件上传监听器, 上传过程中转发进度
	 */
	public interface OnPostedListener {
		/**
		 * @param posted 已发送的字节数
		 * @param total  要发送的总字节数
		 */
		void onPosted(long posted, long total);
	}

	/**
	 * In milliseconds; it applies separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;
	/** 网络连接失败(数据传输错误段 101-200; 101 是调用方的解析失败, 102 是"已收藏") */
	private static final int ERROR_NET = 103;
	/** 服务器返回了非 2xx 状态 */
	private static final int ERROR_HTTP = 104;

	/**
	 * 0 on success; ERROR_NET or ERROR_HTTP after fail.
	 */
	public int mErrorType = 0;
	public String mErrorMsg = "";
	public boolean mErrorFlag = false;
	/**
	 * Set to false only when send catches an exception, not on a non-2xx status.
	 */
	public boolean mHaveNet = true;
	/** 响应内容, 已整个读入内存; 失败时为 null */
	public InputStream mInStream = null;

	/**
	 * GET 请求, params 拼在地址后面(地址已带 ? 时用 & 连接)
	 */
	public static HttpUtil get(Context context, String url, String params) {
		if (!TextUtils.isEmpty(params)) {
			// For example, url "a.aspx?x=1" with params "y=2" becomes "a.aspx?x=1&y=2"; without a
			// ? it becomes "a.aspx?y=2".
			url += (url.indexOf('?') >= 0 ? "&" : "?") + params;
		}
		HttpUtil http = new HttpUtil();
		// A null body makes send issue a GET.
		http.send(url, null, null, null);
		return http;
	}

	/**
	 * 带密钥的 GET 请求. 参数以明文发送, 和 get(context, url, params) 相同.
	 */
	public static HttpUtil get(Context context, String url, String params, String encryKey) {
		return get(context, url, params);
	}

	/**
	 * POST 请求, params 作为 application/x-www-form-urlencoded 表单内容
	 */
	public static HttpUtil post(Context context, String url, String params) {
		HttpUtil http = new HttpUtil();
		// Params go into the body as given, so callers URL-encode their values, as ShareUtil does
		// with UrlEncode.
		byte[] body = (params == null ? "" : params).getBytes(StandardCharsets.UTF_8);
		http.send(url, "application/x-www-form-urlencoded; charset=UTF-8", body, null);
		return http;
	}

	/**
	 * multipart/form-data 上传: params 里的每一项是一个表单字段,
	 * 每个文件一个部分, 字段名依次为 file1, file2...
	 */
	public static HttpUtil postFiles(Context context, String url, String params, String[] files,
			OnPostedListener listener) {
		HttpUtil http = new HttpUtil();
		// The boundary is built from the clock, so it differs between calls.
		String boundary = "----solrano" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			if (params != null) {
				// Splits the form-encoded params back into fields and decodes each value, so the
				// multipart body carries raw text; a pair without = becomes a field with an empty
				// value.
				for (String pair : params.split("&")) {
					if (pair.length() == 0) {
						continue;
					}
					int i = pair.indexOf('=');
					String name = i < 0 ? pair : pair.substring(0, i);
					String value = i < 0 ? "" : decode(pair.substring(i + 1));
					write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
							+ "\"\r\n\r\n" + value + "\r\n");
				}
			}
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File f = new File(files[i]);
					write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + (i + 1)
							+ "\"; filename=\"" + f.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					// Each file is copied completely into memory before anything is sent, so the
					// body grows with the total size of all files.
					InputStream in = new FileInputStream(f);
					try {
						copy(in, body);
					} finally {
						in.close();
					}
					write(body, "\r\n");
				}
			}
			// The closing boundary, with its trailing dashes, ends the multipart body.
			write(body, "--" + boundary + "--\r\n");
		} catch (IOException e) {
			// A file that cannot be read ends the upload before any connection is opened and is
			// reported as a network error.
			http.fail(ERROR_NET, "读取上传文件失败！");
			return http;
		}
		http.send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), listener);
		return http;
	}

	/**
	 * URL 编码(UTF-8), null 返回 ""
	 */
	public static String UrlEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * HTML 实体编码(& < > " '), null 返回 ""
	 */
	public static String HtmlEncode(String s) {
		if (s == null) {
			return "";
		}
		return TextUtils.htmlEncode(s);
	}

	/**
	 * 发送请求并把响应读入 mInStream; body 为 null 时是 GET
	 */
	private void send(String url, String contentType, byte[] body, OnPostedListener listener) {
		HttpURLConnection conn = null;
		try {
			// toAscii percent-encodes spaces and non-ASCII bytes, so Chinese text in query values
			// reaches URL in a form it accepts.
			conn = (HttpURLConnection) new URL(toAscii(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// When lxt is null the cookie is still sent, with an empty value.
			conn.setRequestProperty("Cookie", "lxt=" + (UserBean.lxt == null ? "" : UserBean.lxt));
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// A fixed length lets the connection send Content-Length and stream the body
				// without buffering it a second time.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				// Writes in 8192-byte chunks and reports the running total; for example, a
				// 20000-byte body reports 8192, 16384, then 20000.
				for (int off = 0; off < body.length; off += 8192) {
					int len = Math.min(8192, body.length - off);
					out.write(body, off, len);
					if (listener != null) {
						listener.onPosted(off + len, body.length);
					}
				}
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status outside 200-299, such as 404 or 500, becomes ERROR_HTTP with the code
			// shown in the message.
			if (code < 200 || code > 299) {
				fail(ERROR_HTTP, "服务器繁忙，请稍后再试！(" + code + ")");
				return;
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				copy(in, data);
			} finally {
				in.close();
			}
			// The response is read fully into memory, so finally can disconnect while callers
			// still read mInStream afterwards.
			mInStream = new ByteArrayInputStream(data.toByteArray());
		} catch (Exception e) {
			// Any exception, including timeouts and malformed URLs, is reported as no network.
			mHaveNet = false;
			fail(ERROR_NET, "网络连接失败，请检查网络！");
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return after an HTTP error.
				conn.disconnect();
			}
		}
	}

	private void fail(int type, String msg) {
		mErrorType = type;
		mErrorFlag = true;
		mErrorMsg = msg;
	}

	/**
	 * 地址里未编码的中文、空格等按 UTF-8 百分号编码, 其余字符不变
	 */
	private static String toAscii(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			// Escapes bytes at or below space (0x20) and at or above DEL (0x7f). For example, a
			// space becomes %20 and 中 becomes %E4%B8%AD; existing % signs pass through unchanged.
			if (c <= 0x20 || c >= 0x7f) {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/**
	 * Input that cannot be decoded, such as a stray %, is returned unchanged.
	 */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
