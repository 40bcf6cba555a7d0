/*
 * Local SQLite cache of private messages in one table keyed by msgid; all instances share one
 * lazily created open helper. insert and insertList use replace-on-conflict, so saving a message
 * again overwrites it. clear and getList find a conversation by matching the two IDs in either
 * sender/receiver order. Each method logs and swallows database errors, so a failed write is lost
 * without notice and a failed read gives null.
 */
package com.solrano.msglib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrano.msglib.bean.InboxBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地私信缓存：一条私信一行（按 msgid 去重），对话由发信人和收信人两个ID确定
 */
public class DBInbox {
	private static final String TABLE = "inbox";
	/**
	 * Static, so every instance uses one helper; created under the class lock on first use, from
	 * the application context so no activity is held.
	 */
	private static Helper helper = null;
	private Context mContext;

	public DBInbox(Context context) {
		mContext = context;
	}

	private SQLiteDatabase getDatabase() {
		synchronized (DBInbox.class) {
			if (helper == null) {
				helper = new Helper(mContext.getApplicationContext());
			}
			return helper.getWritableDatabase();
		}
	}

	/**
	 * 保存一条私信，已有同一 msgid 时覆盖
	 */
	public void insert(InboxBean bean) {
		if (bean == null) {
			return;
		}
		try {
			// msgid is the primary key, so REPLACE deletes the row with that msgid and writes the
			// whole new one.
			getDatabase().insertWithOnConflict(TABLE, null, toValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在一个事务中保存一批私信
	 */
	public void insertList(List<InboxBean> list) {
		if (list == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = getDatabase();
			// The rows commit together: if any insert throws, setTransactionSuccessful is skipped
			// and endTransaction rolls back the whole batch.
			db.beginTransaction();
			for (InboxBean bean : list) {
				db.insertWithOnConflict(TABLE, null, toValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 清空 userid 与 objid 之间的对话
	 */
	public void clear(int userid, int objid) {
		try {
			// Both directions match, so messages sent by either party are removed.
			getDatabase().delete(TABLE,
					"(senderid=? and receiverid=?) or (senderid=? and receiverid=?)",
					new String[] { String.valueOf(userid), String.valueOf(objid), String.valueOf(objid),
							String.valueOf(userid) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pages backwards through the conversation of userid and objid: the newest pagesize messages
	 * with msgid below minmsgid (0 means from the newest), oldest first. Messages 1..10 with
	 * pagesize 5 and 0 give 6..10; passing 6 next gives 1..5. Null if the query fails.
	 */
	public List<InboxBean> getList(int userid, int objid, int pagesize, Long minmsgid) {
		List<InboxBean> result = null;
		Cursor c = null;
		try {
			// Null or 0 becomes Long.MAX_VALUE, so the first page has no upper bound.
			long lastid = (minmsgid == null || minmsgid.longValue() == 0) ? Long.MAX_VALUE : minmsgid.longValue();
			// The inner query takes the newest pagesize rows below lastid, and the outer query
			// puts only those rows back in ascending order.
			String sql = "select * from (select * from " + TABLE
					+ " where msgid < ? and ((senderid=? and receiverid=?) or (senderid=? and receiverid=?))"
					+ " order by msgid desc limit ?) order by msgid asc";
			c = getDatabase().rawQuery(sql, new String[] { String.valueOf(lastid), String.valueOf(userid),
					String.valueOf(objid), String.valueOf(objid), String.valueOf(userid), String.valueOf(pagesize) });
			// Created only after the query succeeds, so an empty conversation gives an empty list,
			// not null.
			result = new ArrayList<InboxBean>();
			while (c.moveToNext()) {
				InboxBean bean = new InboxBean();
				bean.msgid = c.getLong(c.getColumnIndex("msgid"));
				bean.senderid = c.getInt(c.getColumnIndex("senderid"));
				bean.sendername = c.getString(c.getColumnIndex("sendername"));
				bean.senduserface = c.getString(c.getColumnIndex("senduserface"));
				bean.receiverid = c.getInt(c.getColumnIndex("receiverid"));
				bean.receivername = c.getString(c.getColumnIndex("receivername"));
				bean.content = c.getString(c.getColumnIndex("content"));
				bean.content2 = c.getString(c.getColumnIndex("content2"));
				bean.writetime = c.getLong(c.getColumnIndex("writetime"));
				bean.writetime2 = c.getLong(c.getColumnIndex("writetime2"));
				result.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	private ContentValues toValues(InboxBean bean) {
		ContentValues values = new ContentValues();
		// A null msgid is written as 0, so two such beans share one key and the later replaces the
		// earlier.
		values.put("msgid", bean.msgid == null ? 0 : bean.msgid.longValue());
		values.put("senderid", bean.senderid);
		values.put("sendername", bean.sendername);
		values.put("senduserface", bean.senduserface);
		values.put("receiverid", bean.receiverid);
		values.put("receivername", bean.receivername);
		values.put("content", bean.content);
		values.put("content2", bean.content2);
		values.put("writetime", bean.writetime);
		values.put("writetime2", bean.writetime2);
		return values;
	}

	static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "msglib_inbox.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// In SQLite an integer primary key is the rowid, which keeps msgid unique for the
			// replace writes.
			db.execSQL("create table " + TABLE + " (msgid integer primary key, senderid integer, sendername text,"
					+ " senduserface text, receiverid integer, receivername text, content text, content2 text,"
					+ " writetime integer, writetime2 integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
