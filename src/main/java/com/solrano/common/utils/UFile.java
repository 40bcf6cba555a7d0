/*
 * Copies one file to another path, creating the target's directories when needed.
 */
package com.solrano.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UFile {
	/**
	 * 复制文件; 目标已存在时, rewrite 为 true 才覆盖. 返回是否复制成功
	 */
	public static boolean copyfile(File from, File to, boolean rewrite) {
		if (from == null || !from.isFile() || to == null) {
			return false;
		}
		// When rewrite is true, an existing target is deleted first, so it is gone even if the
		// copy fails.
		if (to.exists()) {
			if (!rewrite) {
				return false;
			}
			to.delete();
		}
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		// If an IOException occurs mid-copy, the target is left partly written and false is
		// returned.
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
