/*
 * Builds comparators that put directories ahead of files. Within each group, items are ordered by
 * name, size, date or extension. A comparator reads mSort on every comparison, so changing the
 * method also changes comparators already handed out.
 */
package com.solrano.sendtopic.file;

import java.util.Comparator;

/**
 * 文件列表排序: 目录总在文件前面, 同类之间按所选方式排序
 */
public class FileSortHelper {

	public enum SortMethod {
		name, size, date, type
	}

	private SortMethod mSort = SortMethod.name;

	public void setSortMethog(SortMethod s) {
		mSort = s;
	}

	public Comparator<FileInfo> getComparator() {
		return new Comparator<FileInfo>() {
			@Override
			public int compare(FileInfo a, FileInfo b) {
				if (a.IsDir != b.IsDir) {
					return a.IsDir ? -1 : 1;
				}
				int r = 0;
				if (mSort == SortMethod.size) {
					r = compareLong(a.fileSize, b.fileSize);
				} else if (mSort == SortMethod.date) {
					// 新的在前
					r = compareLong(b.ModifiedDate, a.ModifiedDate);
				} else if (mSort == SortMethod.type) {
					r = ext(a.fileName).compareToIgnoreCase(ext(b.fileName));
				}
				if (r == 0) {
					// Ties fall back to a case-insensitive name compare. For example, a.txt and
					// B.txt of the same size sort a.txt first.
					r = a.fileName.compareToIgnoreCase(b.fileName);
				}
				return r;
			}
		};
	}

	private static int compareLong(long a, long b) {
		return a < b ? -1 : (a == b ? 0 : 1);
	}

	private static String ext(String name) {
		int dot = name.lastIndexOf('.');
		// A name with no dot gives an empty extension, which sorts before any other.
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
