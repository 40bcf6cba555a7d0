/*
 * Keeps the last photo folder scan in one SQLite table, so folders can be listed before a new scan
 * finishes. saveAll replaces every row and listallpic reads them back as CPicdir objects. Both
 * methods are synchronized on this helper, so on one instance a read never overlaps a replace. A
 * version change drops the table and recreates it empty.
 */
package com.solrano.sendtopic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrano.sendtopic.bean.CPicdir;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册目录缓存: 上次扫描到的含图片的目录, 下次打开相册时先显示
 */
public class CPicdirDB extends SQLiteOpenHelper {
	static final String DB_NAME = "picdir.db";
	static final int DB_VERSION = 1;
	static final String TABLE = "t_picdir";

	public CPicdirDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite fills dirid on insert and saveAll never writes it, so ids change after each save.
		db.execSQL("create table if not exists " + TABLE
				+ " (dirid integer primary key autoincrement, dirpath text, dirshortname text,"
				+ " prevpath text, nums integer, newnum integer, filetype integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + TABLE);
		onCreate(db);
	}

	/**
	 * 全部目录, 图片多的在前
	 */
	public synchronized List<CPicdir> listallpic() {
		List<CPicdir> list = new ArrayList<CPicdir>();
		Cursor c = null;
		try {
			// Sorted by count descending, then by name. For example, folders with 30, 30 and 12
			// pictures come as the two 30s by name, then the 12.
			c = getReadableDatabase().query(TABLE, null, null, null, null, null,
					"nums desc, dirshortname asc");
			while (c.moveToNext()) {
				CPicdir dir = new CPicdir();
				dir.dirid = c.getInt(c.getColumnIndex("dirid"));
				dir.dirpath = c.getString(c.getColumnIndex("dirpath"));
				dir.dirshortname = c.getString(c.getColumnIndex("dirshortname"));
				dir.prevpath = c.getString(c.getColumnIndex("prevpath"));
				dir.nums = c.getInt(c.getColumnIndex("nums"));
				dir.newnum = c.getInt(c.getColumnIndex("newnum"));
				dir.filetype = c.getInt(c.getColumnIndex("filetype"));
				list.add(dir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 用新扫描的结果替换全部目录
	 */
	public synchronized void saveAll(List<CPicdir> list) {
		// An empty list leaves the table empty.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and inserts share one transaction. If anything in the loop throws,
			// setTransactionSuccessful is skipped, endTransaction rolls back, and the old rows
			// stay.
			db.delete(TABLE, null, null);
			for (CPicdir dir : list) {
				ContentValues cv = new ContentValues();
				cv.put("dirpath", dir.dirpath);
				cv.put("dirshortname", dir.dirshortname);
				cv.put("prevpath", dir.prevpath);
				cv.put("nums", dir.nums);
				cv.put("newnum", dir.newnum);
				cv.put("filetype", dir.filetype);
				db.insert(TABLE, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
