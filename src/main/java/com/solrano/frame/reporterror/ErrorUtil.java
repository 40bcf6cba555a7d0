package com.solrano.frame.reporterror;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Keeps crash reports in a log file until they are uploaded.
 */
public class ErrorUtil {

	/**
	 * Appends the report to path/fileName as one line of JSON, so crashes that happen before the
	 * next upload are all kept; the folder is created when missing.
	 */
	public static void save(String path, String fileName, ErrorBean bean) {
		if (path == null || fileName == null || bean == null) {
			return;
		}
		Writer writer = null;
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), "UTF-8");
			writer.write(new Gson().toJson(bean));
			writer.write("\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
