/*
 * Two parallel arrays back the face panel and are matched by index. Each has 27 entries: faces 01
 * to 26 in order, then the delete key, and the number in each name matches the face_NN drawable at
 * the same index. Adding or removing a face must change both arrays at the same position, or every
 * later cell inserts the wrong name.
 */
package com.solrano.msglib;

/**
 * 私信表情面板：第 i 格显示 expressionImgs[i]，选中后插入 expressionImgNames[i]。
 * 最后一格是删除键，对应的名字为空。
 */
public class Expressions {

	/**
	 * The delete icon must stay last, matching the empty name at the same index; new faces go
	 * before it.
	 */
	public static int[] expressionImgs = new int[] {
			R.drawable.face_01, R.drawable.face_02, R.drawable.face_03, R.drawable.face_04,
			R.drawable.face_05, R.drawable.face_06, R.drawable.face_07, R.drawable.face_08,
			R.drawable.face_09, R.drawable.face_10, R.drawable.face_11, R.drawable.face_12,
			R.drawable.face_13, R.drawable.face_14, R.drawable.face_15, R.drawable.face_16,
			R.drawable.face_17, R.drawable.face_18, R.drawable.face_19, R.drawable.face_20,
			R.drawable.face_21, R.drawable.face_22, R.drawable.face_23, R.drawable.face_24,
			R.drawable.face_25, R.drawable.face_26, R.drawable.messager_ico_delete_expression };

	/**
	 * The face as it travels in a message: Utils.dealFaceToHtml turns it into an img tag whose
	 * "NN.gif" the message items map back to face_NN.
	 */
	public static String[] expressionImgNames = new String[] {
			"(img/)rlyface/01.gif(/img)", "(img/)rlyface/02.gif(/img)", "(img/)rlyface/03.gif(/img)",
			"(img/)rlyface/04.gif(/img)", "(img/)rlyface/05.gif(/img)", "(img/)rlyface/06.gif(/img)",
			"(img/)rlyface/07.gif(/img)", "(img/)rlyface/08.gif(/img)", "(img/)rlyface/09.gif(/img)",
			"(img/)rlyface/10.gif(/img)", "(img/)rlyface/11.gif(/img)", "(img/)rlyface/12.gif(/img)",
			"(img/)rlyface/13.gif(/img)", "(img/)rlyface/14.gif(/img)", "(img/)rlyface/15.gif(/img)",
			"(img/)rlyface/16.gif(/img)", "(img/)rlyface/17.gif(/img)", "(img/)rlyface/18.gif(/img)",
			"(img/)rlyface/19.gif(/img)", "(img/)rlyface/20.gif(/img)", "(img/)rlyface/21.gif(/img)",
			"(img/)rlyface/22.gif(/img)", "(img/)rlyface/23.gif(/img)", "(img/)rlyface/24.gif(/img)",
			"(img/)rlyface/25.gif(/img)", "(img/)rlyface/26.gif(/img)", "" };
}
