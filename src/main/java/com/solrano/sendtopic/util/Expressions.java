/*
 * Pairs each face image with the name the server uses for it through two parallel arrays: the
 * drawable at index i and the name at index i belong together. Both arrays hold 32 entries and
 * must be edited together in the same order.
 */
package com.solrano.sendtopic.util;

import com.solrano.sendtopic.R;

/**
 * 表情: 图片资源与服务器上的表情名一一对应(下标相同)
 */
public class Expressions {

	/**
	 * The drawable ids are in display order. The last entry jumps from 1031 to 1035, so an index
	 * cannot be computed from the number.
	 */
	public static int[] expressionImgs = new int[] {
			R.drawable.bq1001, R.drawable.bq1002, R.drawable.bq1003, R.drawable.bq1004,
			R.drawable.bq1005, R.drawable.bq1006, R.drawable.bq1007, R.drawable.bq1008,
			R.drawable.bq1009, R.drawable.bq1010, R.drawable.bq1011, R.drawable.bq1012,
			R.drawable.bq1013, R.drawable.bq1014, R.drawable.bq1015, R.drawable.bq1016,
			R.drawable.bq1017, R.drawable.bq1018, R.drawable.bq1019, R.drawable.bq1020,
			R.drawable.bq1021, R.drawable.bq1022, R.drawable.bq1023, R.drawable.bq1024,
			R.drawable.bq1025, R.drawable.bq1026, R.drawable.bq1027, R.drawable.bq1028,
			R.drawable.bq1029, R.drawable.bq1030, R.drawable.bq1031, R.drawable.bq1035 };

	/**
	 * A lookup by name must search this array and then use the matching index in expressionImgs.
	 */
	public static String[] expressionImgNames = new String[] {
			"BQ1001", "BQ1002", "BQ1003", "BQ1004", "BQ1005", "BQ1006",
			"BQ1007", "BQ1008", "BQ1009", "BQ1010", "BQ1011", "BQ1012",
			"BQ1013", "BQ1014", "BQ1015", "BQ1016", "BQ1017", "BQ1018",
			"BQ1019", "BQ1020", "BQ1021", "BQ1022", "BQ1023", "BQ1024",
			"BQ1025", "BQ1026", "BQ1027", "BQ1028", "BQ1029", "BQ1030",
			"BQ1031", "BQ1035" };
}
