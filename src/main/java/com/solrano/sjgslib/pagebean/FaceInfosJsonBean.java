/*
 * Wraps a list of face type entries for JSON transfer; faceList starts as an empty ArrayList, so
 * it is non-null until something reassigns it.
 */
package com.solrano.sjgslib.pagebean;

import com.solrano.common.share.BaseJsonBean;
import com.solrano.sjgslib.bean.FaceTypeBean;

import java.util.ArrayList;
import java.util.List;

public class FaceInfosJsonBean extends BaseJsonBean
{
	private static final long serialVersionUID = 5742803691658803247L;
	/*
	 * 表情分类列表， 具体结构见 表情分类和表情(FaceTypeBean)说明
	 */
	public List<FaceTypeBean> faceList = new ArrayList<FaceTypeBean>();
	
	
}
