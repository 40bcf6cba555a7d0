/*
 * Holds a path with start and end values; sorting orders instances by start.
 */
package com.solrano.sendtopic.bean;

public class PicBean implements Comparable<PicBean>{
	
	public String path="";
	public Integer start=0;
	public int  end=0;
	
	@Override
	public int compareTo(PicBean arg0) {
		return start.compareTo(arg0.start);
	}

}
