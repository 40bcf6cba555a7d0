/*
 * Mutable counter pair for one file category: how many files there are and their total size.
 */
package com.solrano.sendtopic.file;

/**
 * 一类文件的数目与总大小
 */
public class CategoryInfo {
	public long count;
	public long size;
}
