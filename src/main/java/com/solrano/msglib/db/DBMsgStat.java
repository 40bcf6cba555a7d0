/*
 * Local SQLite store of the conversation list: one row per (userid, senderid) pair with the
 * contact's name, face and unread count. Like DBInbox, it shares one lazily created open helper,
 * here over its own database file. insert only adds pairs that are missing, insertList overwrites
 * pairs from a server list in one transaction, and the update methods change only rows that
 * already exist. Errors are logged and swallowed.
 */
package com.solrano.msglib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrano.msglib.bean.FriendMsgStatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地会话列表：每个用户与每个联系人一行，记着联系人昵称、头像和未读数
 */
public class DBMsgStat {
	private static final String TABLE = "msgstat";
	/**
	 * Static helper, created once under the class lock from the application context.
	 */
	private static Helper helper = null;
	private Context mContext;

	public DBMsgStat(Context context) {
		mContext = context;
	}

	private SQLiteDatabase getDatabase() {
		synchronized (DBMsgStat.class) {
			if (helper == null) {
				helper = new Helper(mContext.getApplicationContext());
			}
			return helper.getWritableDatabase();
		}
	}

	private ContentValues toValues(FriendMsgStatBean bean) {
		ContentValues values = new ContentValues();
		values.put("userid", bean.userid);
		values.put("senderid", bean.senderid);
		values.put("sendername", bean.sendername);
		values.put("userface", bean.userface);
		values.put("newmsgcount", bean.newmsgcount);
		return values;
	}

	/**
	 * Adds a conversation if it is not there yet; an existing row keeps its name, face and count.
	 */
	public void insert(FriendMsgStatBean bean) {
		if (bean == null) {
			return;
		}
		try {
			getDatabase().insertWithOnConflict(TABLE, null, toValues(bean), SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用服务器返回的会话列表覆盖本地对应的行
	 */
	public void insertList(List<FriendMsgStatBean> list) {
		if (list == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = getDatabase();
			db.beginTransaction();
			for (FriendMsgStatBean bean : list) {
				// REPLACE deletes the old row and inserts one with a new rowid, so a rewritten
				// pair moves behind untouched ones in getList's order; any throw rolls back the
				// batch.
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
	 * 更新联系人的头像和昵称
	 */
	public void update_userface_nick(int userid, int objid, String userface, String nick) {
		try {
			ContentValues values = new ContentValues();
			values.put("userface", userface);
			values.put("sendername", nick);
			// update writes nothing when the pair has no row yet; it never creates one.
			getDatabase().update(TABLE, values, "userid=? and senderid=?",
					new String[] { String.valueOf(userid), String.valueOf(objid) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 与 senderid 的私信已读，未读数清零
	 */
	public void msgRead(int userid, int senderid) {
		try {
			ContentValues values = new ContentValues();
			values.put("newmsgcount", 0);
			// Only the count changes; the name and face stay.
			getDatabase().update(TABLE, values, "userid=? and senderid=?",
					new String[] { String.valueOf(userid), String.valueOf(senderid) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一个会话
	 */
	public void deleteOne(int userid, int objid) {
		try {
			getDatabase().delete(TABLE, "userid=? and senderid=?",
					new String[] { String.valueOf(userid), String.valueOf(objid) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * userid 的全部会话，按写入顺序（即服务器列表的顺序）；查询失败返回 null
	 */
	public List<FriendMsgStatBean> getList(int userid) {
		List<FriendMsgStatBean> result = null;
		Cursor c = null;
		try {
			c = getDatabase().query(TABLE, null, "userid=?", new String[] { String.valueOf(userid) }, null, null,
					"rowid asc");
			// A user with no rows gets an empty list; null comes only from a failed query.
			result = new ArrayList<FriendMsgStatBean>();
			while (c.moveToNext()) {
				FriendMsgStatBean bean = new FriendMsgStatBean();
				bean.userid = c.getInt(c.getColumnIndex("userid"));
				bean.senderid = c.getInt(c.getColumnIndex("senderid"));
				bean.sendername = c.getString(c.getColumnIndex("sendername"));
				bean.userface = c.getString(c.getColumnIndex("userface"));
				bean.newmsgcount = c.getInt(c.getColumnIndex("newmsgcount"));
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

	static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "msglib_msgstat.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Composite key: a contact can appear once for each userid, and the IGNORE and REPLACE
			// writes act on this pair.
			db.execSQL("create table " + TABLE + " (userid integer, senderid integer, sendername text,"
					+ " userface text, newmsgcount integer, primary key (userid, senderid))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
