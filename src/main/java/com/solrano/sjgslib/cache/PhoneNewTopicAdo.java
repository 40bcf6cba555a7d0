/*
 * Stores and reads forum topic drafts in local SQLite tables, mapping the fields of TopicDraftBean
 * to columns. Each method gets a database from SQLAdapter, runs one insert, update, delete or
 * query, and turns the result into a row ID, a count, a flag, a bean or a list. Most writes go to
 * t_topicdraft_new. Writes stamp AddTime with the current time, and both list queries sort by
 * AddTime descending. Exceptions are caught inside every method, so callers get fallback values
 * (0, -1, false, an empty or partial list, null) instead of errors.
 */
package com.solrano.sjgslib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solrano.sjgslib.bean.TopicDraftBean;

import java.util.ArrayList;
import java.util.List;

public class PhoneNewTopicAdo {
	/**
	 * Used only to get the SQLAdapter instance that each method opens its database through.
	 */
	private Context context;
	public PhoneNewTopicAdo(Context _context) {
		this.context = _context;
	}

	// 插入一条记录
	public long insertNewDraftTopic(TopicDraftBean topic) {
		// Stays 0 when topic is null or an exception is thrown; otherwise it holds the
		// SQLiteDatabase.insert result, which is the new row ID, or -1 if the insert fails.
		long retval = 0;
		if (topic != null ) { 
			try {
				SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
				ContentValues values = new ContentValues();
				values.put("UserID", topic.userid);
				values.put("ForumID", topic.forumid);
				values.put("ForumName", topic.forumname);
				values.put("writetype",topic.writetype);
				values.put("cid", topic.cid);
				values.put("ClassID", topic.classid);
				values.put("score", topic.score);
				values.put("rlyscore",topic.rlyscore);
				values.put("Title", topic.title);
				values.put("Content", topic.content);
				values.put("thanksuid", topic.thanksuid);
				values.put("hideContent", topic.hideContent);
				values.put("voteContent", topic.voteContent);
				values.put("votescore",topic.votescore);
				values.put("votenums",topic.votenums);
				values.put("remark",topic.remark);
				values.put("status",topic.status);
				// AddTime comes from the clock, not from the bean, so the newest draft sorts first
				// in the AddTime-descending list queries.
				values.put("AddTime", System.currentTimeMillis());
				retval = db.insert("t_topicdraft_new", null, values);
				db.close();
			} catch (Exception e) {
			}
		}
		return retval;
	}

	// 删除一条记录
	public int delNewDraftTopic(long Draftid) {
		// -1 means an exception occurred; otherwise this is the number of draft rows deleted,
		// which is 0 when no row has this id.
		int id = -1;
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
			// Attachment rows linked to the draft through Draftid are removed before the draft
			// row, and they are removed even when no draft with this id exists.
			db.delete("t_attachment", "Draftid=?", new String[] { Draftid + "" });
			id = db.delete("t_topicdraft_new", "_id=?", new String[] { Draftid + "" });
			db.close();
		} catch (Exception e) {

		}
		return id;
	}
	
	// 更新一条记录
	public boolean updateDraftTopic(TopicDraftBean topic) {
		// Stays 0 when topic is null (the NullPointerException is caught) or the update throws, so
		// the method returns false.
		int row = 0;
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
			ContentValues values = new ContentValues();
			values.put("UserID", topic.userid);
			values.put("ForumID", topic.forumid);
			values.put("ForumName", topic.forumname);
			values.put("writetype",topic.writetype);
			values.put("cid", topic.cid);
			values.put("ClassID", topic.classid);
			values.put("score", topic.score);
			values.put("rlyscore",topic.rlyscore);
			values.put("Title", topic.title);
			values.put("Content", topic.content);
			values.put("thanksuid", topic.thanksuid);
			values.put("hideContent", topic.hideContent);
			values.put("voteContent", topic.voteContent);
			values.put("votescore",topic.votescore);
			values.put("votenums",topic.votenums);
			values.put("remark",topic.remark);
			values.put("status",topic.status);
			// Every full update resets AddTime to now, so an edited draft moves to the top of the
			// lists ordered by AddTime.
			values.put("AddTime", System.currentTimeMillis());
			// The row is matched by topic.id, passed as a string bind argument; for example, id 12
			// becomes "12".
			row = db.update("t_topicdraft_new", values, "_id=?", new String[] { topic.id + "" });
			System.out.println("更新一个草稿箱记录,id=" + topic.id);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True only when at least one row was updated.
		return (row <= 0) ? false : true;
	}

	// 更新一条记录状态
	public boolean updateDraftTopicStatus(TopicDraftBean topic) {
		int row = 0;
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context).getWriteDatabase();
			ContentValues values = new ContentValues();
			// Only the status column is written; AddTime, title, content and the other columns
			// keep their stored values.
			values.put("status",topic.status);
			row = db.update("t_topicdraft_new", values, "_id=?", new String[] { topic.id + "" });
			System.out.println("更新一个草稿箱记录,id=" + topic.id);
			db.close();
		} catch (Exception e) {

		}
		return (row <= 0) ? false : true;
	}

	// 获取草稿箱列表
	public List<TopicDraftBean> getDraftTopicList(int userid, int status) {
		List<TopicDraftBean> topicList = new ArrayList<TopicDraftBean>();
		Cursor c = null;
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context)
					.getReadableDatabase();
			// Reads from t_topicdraft, not t_topicdraft_new, and requires an exact status match,
			// with no special case for 0. Only id, user, forum, title, content, cid, class and
			// AddTime are copied, so the other bean fields are left unset.
			c = db.query("t_topicdraft", null, "UserID=? and status=?",
					new String[] { userid + "", status + "" }, null, null,
					"AddTime desc");
			TopicDraftBean topic = null;
			while (c.moveToNext()) {
				topic = new TopicDraftBean();
				topic.id = c.getInt(c.getColumnIndex("_id"));
				topic.userid = c.getInt(c.getColumnIndex("UserID"));
				topic.forumid = c.getInt(c.getColumnIndex("ForumID"));
				topic.forumname = c.getString(c.getColumnIndex("ForumName"));
				topic.title = c.getString(c.getColumnIndex("Title"));
				topic.content = c.getString(c.getColumnIndex("Content"));
				topic.cid = c.getInt(c.getColumnIndex("cid"));
				topic.classid = c.getInt(c.getColumnIndex("ClassID"));
				topic.addtime = c.getLong(c.getColumnIndex("AddTime"));
				topicList.add(topic);
			}
		} catch (Exception e) {
			// If an error happens partway through, the rows read before it stay in the list and
			// are returned.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return topicList;
	}

	// 获取新版草稿箱列表
		public List<TopicDraftBean> getNewDraftTopicList(int userid, int status) {
			List<TopicDraftBean> topicList = new ArrayList<TopicDraftBean>();
			// The status filter is added only for status above 0. Status 0 gives "UserID=?" with
			// one argument, returning drafts of every status; status 2 gives "UserID=? and
			// status=?" with the arguments userid and "2".
			String select_arg = "UserID=?  ";
			String[] args = new String[]{userid + ""};
			if (status > 0){
				select_arg += "  and status=?";
				args = new String[] { userid + "", status + "" };
			}
			Log.e("getNewDraftTopicList", select_arg+" | "+args.toString());
			Cursor c = null;
			try {
				 
				SQLiteDatabase db = SQLAdapter.getInstance(context)
						.getReadableDatabase();
				// Unlike getDraftTopicList, this reads t_topicdraft_new and maps every stored
				// column, status included.
				c = db.query("t_topicdraft_new", null, select_arg,
						args, null, null,
						"AddTime desc");
				TopicDraftBean topic = null;
				while (c.moveToNext()) {
					topic = new TopicDraftBean();
					topic.id = c.getInt(c.getColumnIndex("_id"));
					topic.userid = c.getInt(c.getColumnIndex("UserID"));
					topic.forumid = c.getInt(c.getColumnIndex("ForumID"));
					topic.forumname = c.getString(c.getColumnIndex("ForumName"));
					topic.writetype = c.getInt(c.getColumnIndex("writetype"));
					topic.cid = c.getInt(c.getColumnIndex("cid"));
					topic.classid = c.getInt(c.getColumnIndex("ClassID"));
					topic.score = c.getInt(c.getColumnIndex("score"));
					topic.rlyscore = c.getInt(c.getColumnIndex("rlyscore"));
					topic.title = c.getString(c.getColumnIndex("Title"));
					topic.content = c.getString(c.getColumnIndex("Content"));
					topic.thanksuid = c.getInt(c.getColumnIndex("thanksuid"));
					topic.hideContent = c.getString(c.getColumnIndex("hideContent"));
					topic.voteContent = c.getString(c.getColumnIndex("voteContent"));
					topic.votescore = c.getInt(c.getColumnIndex("votescore"));
					topic.votenums = c.getInt(c.getColumnIndex("votenums"));
					topic.remark = c.getString(c.getColumnIndex("remark"));
					topic.addtime = c.getLong(c.getColumnIndex("AddTime"));
					topic.status = c.getInt(c.getColumnIndex("status"));
					topicList.add(topic);
				}
			} catch (Exception e) {
				// As in the older list method, rows read before an error are still returned.
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}

			return topicList;
		}

	// 是否存在发送中和待发送的数据
	public boolean isExistSenddingOrDarft(int userid) {
		boolean result = false;
		Cursor c = null;
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
			// Looks for any row of this user whose status is 0 or 1. Finding one row is enough, so
			// moveToFirst decides the result.
			c = db.query("t_topicdraft_new", null, "status in(0,1) and UserID=?  ", new String[] { userid + "" }, null, null, null);
			if (c == null)
				return result;
			if (c.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// False when no row matches or the query throws.
		return result;
	}

	// 是否存在
	public boolean isExistId(int id) {
		boolean result = false;
		Cursor c = null;
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
			// True when a row with this _id exists in t_topicdraft_new; false when none exists or
			// the query fails.
			c = db.query("t_topicdraft_new", null, "_id=?  ", new String[] { id + "" }, null, null, null);
			if (c == null)
				return result;
			if (c.moveToFirst()) {
				result = true;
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

	/**
	 * Loads one draft by _id from t_topicdraft_new into a new bean, copying every column read by
	 * getNewDraftTopicList except status.
	 */
	public TopicDraftBean getDraftTopicById(int id) {
		TopicDraftBean topic = null;
		Cursor c = null;
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
			c = db.query("t_topicdraft_new", null, "_id=?  ", new String[] { id + "" }, null, null, null);
			// Only the first matching row is mapped. The method returns null when no row has this
			// id or when the query throws.
			if (c != null && c.moveToFirst()) {
				topic = new TopicDraftBean();
				topic.id = c.getInt(c.getColumnIndex("_id"));
				topic.userid = c.getInt(c.getColumnIndex("UserID"));				
				topic.forumid = c.getInt(c.getColumnIndex("ForumID"));
				topic.forumname = c.getString(c.getColumnIndex("ForumName"));
				topic.writetype = c.getInt(c.getColumnIndex("writetype"));
				topic.cid = c.getInt(c.getColumnIndex("cid"));
				topic.classid = c.getInt(c.getColumnIndex("ClassID"));
				topic.score = c.getInt(c.getColumnIndex("score"));
				topic.rlyscore = c.getInt(c.getColumnIndex("rlyscore"));
				topic.title = c.getString(c.getColumnIndex("Title"));
				topic.content = c.getString(c.getColumnIndex("Content"));
				topic.thanksuid = c.getInt(c.getColumnIndex("thanksuid"));
				topic.hideContent = c.getString(c.getColumnIndex("hideContent"));
				topic.voteContent = c.getString(c.getColumnIndex("voteContent"));
				topic.votescore = c.getInt(c.getColumnIndex("votescore"));
				topic.votenums = c.getInt(c.getColumnIndex("votenums"));
				topic.remark = c.getString(c.getColumnIndex("remark"));
				topic.addtime = c.getLong(c.getColumnIndex("AddTime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return topic;
	}
}
