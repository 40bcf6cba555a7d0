/*
 * Stores draft listings as PublishInfo rows in the fleamarket_topic table of the shared SQLAdapter
 * database, and reads them back. Each method fetches a database handle from the singleton on every
 * call. Writes copy the same 22 fields into same-named columns, and both readers copy them back
 * plus the _id key, so a field added to PublishInfo must be added to the insert, the full update
 * and both readers. Rows are addressed by _id: insert returns it, and update, status update and
 * lookup expect it in PublishInfo.id. Exceptions are caught inside each method, so callers see a
 * failure only as the default return value.
 */
package com.solrano.fleamarket.ado;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.fleamarket.bean.PublishInfo;

import java.util.ArrayList;
import java.util.List;

public class PhoneMarketTopicAdo {

	/**
	 * Used only to reach the SQLAdapter singleton, which keeps whichever context first created it.
	 */
	private Context context;

	public PhoneMarketTopicAdo(Context _context) {
		this.context = _context;
	}

	/**
	 * 新增一个草稿箱的主题
	 */
	public long insertNewDraftTopic(PublishInfo draftTop) {
		// Stays 0 when draftTop is null or an exception is thrown, while SQLiteDatabase.insert
		// itself returns -1 on failure, so callers must treat both 0 and -1 as no row written.
		long id = 0;
		if (draftTop != null) {
			try {
				SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
				ContentValues values = new ContentValues();
				values.put("forumid", draftTop.forumid);
				values.put("cateid", draftTop.cateid);
				values.put("cid", draftTop.cid);
				values.put("city", draftTop.city);
				values.put("content", draftTop.content);
				values.put("district", draftTop.district);
				values.put("exid", draftTop.exid);
				values.put("fileext", draftTop.fileext);
				values.put("filesize", draftTop.filesize);
				values.put("filetitle", draftTop.filetitle);
				values.put("lat", draftTop.lat);
				values.put("location", draftTop.location);
				values.put("lon", draftTop.lon);
				values.put("phone", draftTop.phone);
				values.put("prevpath", draftTop.prevpath);
				values.put("actpath", draftTop.actpath);
				values.put("price", draftTop.price);
				values.put("salary", draftTop.salary);
				values.put("province", draftTop.province);
				values.put("qq", draftTop.qq);
				values.put("title", draftTop.title);
				values.put("status", draftTop.status);
				// On success this is the new row's _id, which later calls expect in PublishInfo.id
				// to find this draft again.
				id = db.insert("fleamarket_topic", null, values);
				db.close();
			} catch (Exception e) {
			}
		}
		return id;
	}

	/**
	 * 删除一个草稿箱的topic,包括其附件
	 * 
	 * @param Draftid
	 *            草稿箱主题id
	 * @return 删除的附件行数，失败返回-1
	 */
	public int delNewDraftTopic(long Draftid) {
		// Stays -1 only if an exception occurs before the second delete finishes. Otherwise the
		// second assignment replaces the topic count, so the result is the attachment count: a
		// draft with two attachments returns 2, and one with none returns 0 even though its topic
		// row was removed.
		int flg = -1;
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
			flg = db.delete("fleamarket_topic", "_id=?", new String[] { Draftid + "" });
			// Attachment rows link to the draft through their Draftid column, which holds the
			// topic's _id.
			flg = db.delete("t_attachment", "Draftid=?", new String[] { Draftid + "" });
		} catch (Exception e) {
		}
		return flg;
	}

	/**
	 * 更新草稿箱的一条记录
	 * 
	 * @param draftTop
	 * @return 有记录被更新时返回true
	 */
	public boolean updateDraftTopic(PublishInfo draftTop) {
		// Stays 0 if draftTop is null or the update throws, so the method then returns false.
		int flg = 0;
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
			ContentValues values = new ContentValues();
			values.put("forumid", draftTop.forumid);
			values.put("cateid", draftTop.cateid);
			values.put("cid", draftTop.cid);
			values.put("city", draftTop.city);
			values.put("content", draftTop.content);
			values.put("district", draftTop.district);
			values.put("exid", draftTop.exid);
			values.put("fileext", draftTop.fileext);
			values.put("filesize", draftTop.filesize);
			values.put("filetitle", draftTop.filetitle);
			values.put("lat", draftTop.lat);
			values.put("location", draftTop.location);
			values.put("lon", draftTop.lon);
			values.put("phone", draftTop.phone);
			values.put("prevpath", draftTop.prevpath);
			values.put("actpath", draftTop.actpath);
			values.put("price", draftTop.price);
			values.put("salary", draftTop.salary);
			values.put("province", draftTop.province);
			values.put("qq", draftTop.qq);
			values.put("title", draftTop.title);
			values.put("status", draftTop.status);
			// Matches by draftTop.id only. If no row has that id, update returns 0 and the method
			// returns false without inserting anything.
			flg = db.update("fleamarket_topic", values, "_id=?", new String[] { "" + draftTop.id });
			System.out.println("更新一个草稿箱记录,id=" + draftTop.id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flg > 0;
	}

	/**
	 * 更新草稿箱一条记录的状态
	 * 
	 * @param draftTop
	 * @return 有记录被更新时返回true
	 */
	public boolean updateDraftTopicStatus(PublishInfo draftTop) {
		int flg = 0;
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
			ContentValues values = new ContentValues();
			// Only the status column is written, so of draftTop only id and status need to be set.
			values.put("status", draftTop.status);
			flg = db.update("fleamarket_topic", values, "_id=?", new String[] { "" + draftTop.id });
			System.out.println("更新一个草稿箱记录,id=" + draftTop.id);
			db.close();
		} catch (Exception e) {

		}
		return flg > 0;
	}

	/**
	 * 从草稿箱中获取指定状态的所有草稿的topic
	 * 
	 * @param userid
	 * @param status
	 * @return
	 */
	public List<PublishInfo> getDraftTopicList(int userid, int status) {
		// Never null: the list is empty when nothing matches or the query fails. With no ORDER BY,
		// rows come back in SQLite's own order.
		List<PublishInfo> list = new ArrayList<PublishInfo>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
			cursor = db.query("fleamarket_topic", null, "status=?", new String[] { "" + status }, null, null,
					null);
			while (cursor.moveToNext()) {
				PublishInfo drt = new PublishInfo();
				// Each column index is resolved by name on every row. The columns read are exactly
				// those the insert writes, plus _id.
				drt.id = cursor.getInt(cursor.getColumnIndex("_id"));
				drt.actpath = cursor.getString(cursor.getColumnIndex("actpath"));
				drt.cateid = cursor.getInt(cursor.getColumnIndex("cateid"));
				drt.forumid = cursor.getInt(cursor.getColumnIndex("forumid"));
				drt.cid = cursor.getInt(cursor.getColumnIndex("cid"));
				drt.city = cursor.getString(cursor.getColumnIndex("city"));
				drt.content = cursor.getString(cursor.getColumnIndex("content"));
				drt.district = cursor.getString(cursor.getColumnIndex("district"));
				drt.exid = cursor.getString(cursor.getColumnIndex("exid"));
				drt.fileext = cursor.getString(cursor.getColumnIndex("fileext"));
				drt.filesize = cursor.getString(cursor.getColumnIndex("filesize"));
				drt.filetitle = cursor.getString(cursor.getColumnIndex("filetitle"));
				drt.lat = cursor.getDouble(cursor.getColumnIndex("lat"));
				drt.location = cursor.getString(cursor.getColumnIndex("location"));
				drt.lon = cursor.getDouble(cursor.getColumnIndex("lon"));
				drt.phone = cursor.getString(cursor.getColumnIndex("phone"));
				drt.prevpath = cursor.getString(cursor.getColumnIndex("prevpath"));
				drt.price = cursor.getDouble(cursor.getColumnIndex("price"));
				drt.salary = cursor.getString(cursor.getColumnIndex("salary"));
				drt.province = cursor.getString(cursor.getColumnIndex("province"));
				drt.qq = cursor.getString(cursor.getColumnIndex("qq"));
				drt.status = cursor.getInt(cursor.getColumnIndex("status"));
				drt.title = cursor.getString(cursor.getColumnIndex("title"));
				list.add(drt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when a read throws partway, and rows
			// already added stay in the returned list.
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * 返回指定的草稿箱主题
	 * 
	 * @param id
	 * @return
	 */
	public PublishInfo getDraftTopicById(int id) {
		// Stays null when no row has this id or the query throws, so callers must null-check the
		// result.
		PublishInfo draft_top = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
			cursor = db.query("fleamarket_topic", null, "_id=?  ", new String[] { "" + id }, null, null,
					null);
			if (cursor != null) {
				// Only the first matching row is read.
				if (cursor.moveToFirst()) {
					draft_top = new PublishInfo();
					draft_top.id = cursor.getInt(cursor.getColumnIndex("_id"));
					draft_top.actpath = cursor.getString(cursor.getColumnIndex("actpath"));
					draft_top.cateid = cursor.getInt(cursor.getColumnIndex("cateid"));
					draft_top.forumid = cursor.getInt(cursor.getColumnIndex("forumid"));
					draft_top.cid = cursor.getInt(cursor.getColumnIndex("cid"));
					draft_top.city = cursor.getString(cursor.getColumnIndex("city"));
					draft_top.content = cursor.getString(cursor.getColumnIndex("content"));
					draft_top.district = cursor.getString(cursor.getColumnIndex("district"));
					draft_top.exid = cursor.getString(cursor.getColumnIndex("exid"));
					draft_top.fileext = cursor.getString(cursor.getColumnIndex("fileext"));
					draft_top.filesize = cursor.getString(cursor.getColumnIndex("filesize"));
					draft_top.filetitle = cursor.getString(cursor.getColumnIndex("filetitle"));
					draft_top.lat = cursor.getDouble(cursor.getColumnIndex("lat"));
					draft_top.location = cursor.getString(cursor.getColumnIndex("location"));
					draft_top.lon = cursor.getDouble(cursor.getColumnIndex("lon"));
					draft_top.phone = cursor.getString(cursor.getColumnIndex("phone"));
					draft_top.prevpath = cursor.getString(cursor.getColumnIndex("prevpath"));
					draft_top.price = cursor.getDouble(cursor.getColumnIndex("price"));
					draft_top.salary = cursor.getString(cursor.getColumnIndex("salary"));
					draft_top.province = cursor.getString(cursor.getColumnIndex("province"));
					draft_top.qq = cursor.getString(cursor.getColumnIndex("qq"));
					draft_top.status = cursor.getInt(cursor.getColumnIndex("status"));
					draft_top.title = cursor.getString(cursor.getColumnIndex("title"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return draft_top;
	}
}
