/*
 * Keeps reply-push records (RlyPushBean) in the my_rlypush table of the shared SQLAdapter
 * database. Records are written one at a time or as a batch in one transaction, and are removed by
 * replyid. They are read either all at once, newest writetime first, or a page at a time keyed on
 * replyid for one user. Both readers map the same ten columns onto RlyPushBean fields, and
 * loadList serves the paged query. The two TopicDraftBean methods touch no database.
 */
package com.solrano.fleamarket.ado;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solrano.sjgslib.bean.RlyPushBean;
import com.solrano.sjgslib.bean.TopicDraftBean;

import java.util.ArrayList;
import java.util.List;

public class RlyPushBeanAdo {

	private Context context;

	public RlyPushBeanAdo(Context _context) {
		this.context = _context;
	}

	/**
	 * 新增一条回复推送记录
	 * 
	 * @return 新记录的行id，失败返回0或-1
	 */
	public long insertNewDraftTopic(RlyPushBean draftTop) {
		// 0 when draftTop is null or the insert throws, -1 when SQLite rejects the row, and
		// otherwise the new rowid.
		long id = 0;
		if (draftTop != null) {
			try {
				SQLiteDatabase db = SQLAdapter.getInstance(context)
						.getWriteDatabase();
				ContentValues values = new ContentValues();
				values.put("act_content", draftTop.act_content);
				values.put("act_userid", draftTop.act_userid);
				values.put("flag", draftTop.flag);
				values.put("pushsenderid", draftTop.pushsenderid);
				values.put("quote_content", draftTop.quote_content);
				values.put("replyid", draftTop.replyid);
				values.put("sid", draftTop.sid);
				values.put("topicid", draftTop.topicid);
				values.put("userid", draftTop.userid);
				values.put("writetime", draftTop.writetime);
				id = db.insert("my_rlypush", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	/**
	 * 在一个事务中批量插入回复推送记录
	 * 
	 * @param beanList
	 */
	public void insertList(List<RlyPushBean> beanList) {
		SQLiteDatabase db = null;
		try {
			db = SQLAdapter.getInstance(context).getWriteDatabase();
			// All inserts share one transaction. If any insert throws, setTransactionSuccessful is
			// skipped and endTransaction rolls back the whole batch. An insert that returns -1
			// does not throw, so that single row is just left out.
			db.beginTransaction();
			for (RlyPushBean bean : beanList) {

				ContentValues values = new ContentValues();
				values.put("act_content", bean.act_content);
				values.put("act_userid", bean.act_userid);
				values.put("flag", bean.flag);
				values.put("pushsenderid", bean.pushsenderid);
				values.put("quote_content", bean.quote_content);
				values.put("replyid", bean.replyid);
				values.put("sid", bean.sid);
				values.put("topicid", bean.topicid);
				values.put("userid", bean.userid);
				values.put("writetime", bean.writetime);
				db.insert("my_rlypush", null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs even after a failure so the transaction begun above is always ended.
				db.endTransaction();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}

	public List<RlyPushBean> getList(int userid, int objid, int pagesize,
			long minmsgid) {
		// Stays null if the query throws, unlike getAllList, which returns an empty list.
		List<RlyPushBean> result = null;
		SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();

		Cursor ct = null;
		try {
			// minmsgid为0时从最新的记录开始取
			long lastid = minmsgid == 0 ? 100000000000L : minmsgid;
			String until = " and userid= " + userid;
			// The inner query takes the pagesize highest replyids below lastid for this user, and
			// the outer query puts them back in ascending order. Example: with replyids 1 to 10,
			// pagesize 3 and minmsgid 0, the inner query yields 10, 9, 8 and the result is 8, 9,
			// 10; passing minmsgid 8 next yields 5, 6, 7.
			String sqlString = "select * from ("
					+ "select * from my_rlypush where replyid < " + lastid
					+ until + " order by replyid desc limit " + pagesize
					+ ") order by replyid asc";
			ct = db.rawQuery(sqlString, null);
			result = loadList(ct);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ct != null)
				ct.close();
		}
		return result;
	}

	
	 /**
	  * Column positions are looked up once before the loop and reused for every row. Only
	  * act_content is required: getColumnIndexOrThrow throws IllegalArgumentException if it is
	  * absent, which getList catches as a failed load. The caller owns and closes the cursor.
	  */
	 private List<RlyPushBean> loadList(Cursor c) {
			List<RlyPushBean> list = new ArrayList<RlyPushBean>();
			{
				int act_contentId = c.getColumnIndexOrThrow("act_content");
				int useridId = c.getColumnIndex("userid");
				int act_useridId = c.getColumnIndex("act_userid");
				int flagId = c.getColumnIndex("flag");
				int pushsenderidId = c.getColumnIndex("pushsenderid");
				int quote_contentId = c.getColumnIndex("quote_content");
				int replyidId = c.getColumnIndex("replyid");
				int sidId = c.getColumnIndex("sid");
				int topicidId = c.getColumnIndex("topicid");

				int writetimeId = c.getColumnIndex("writetime");
				while (c.moveToNext()) {
					RlyPushBean one = new RlyPushBean();

					one.act_content = c.getString(act_contentId);
					one.userid = c.getInt(useridId);
					one.act_userid = c.getInt(act_useridId);
					one.flag = c.getInt(flagId);
					one.pushsenderid = c.getInt(pushsenderidId);
					one.quote_content = c.getString(quote_contentId);
					one.replyid = c.getInt(replyidId);
					one.sid = c.getInt(sidId);
					one.topicid = c.getInt(topicidId);

					one.writetime = c.getLong(writetimeId);
					list.add(one);
				}
			}
			return list;
		}

	/**
	 * 删除指定回复id的推送记录
	 * 
	 * @param replyid
	 *            回复id
	 * @return 删除的行数，失败返回-1
	 */
	public int delNewDraftTopic(long replyid) {
		int flg = -1;
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context)
					.getWriteDatabase();
			// Removes every row with this replyid, so duplicates from repeated inserts all go at
			// once.
			flg = db.delete("my_rlypush", "replyid=?",
					new String[] { replyid + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flg;
	}

	/**
	 * 不做任何更新，始终返回false
	 * 
	 * @param draftTop
	 * @return
	 */
	public boolean updateDraftTopic(TopicDraftBean draftTop) {
		// Makes no change and always returns false.
		int flg = 0;
		return flg > 0;
	}

	/**
	 * Always returns null without querying.
	 */
	public TopicDraftBean getDraftTopicById(int id) {
		return null;

	}

	/**
	 * 获取所有回复推送记录，按写入时间倒序
	 * 
	 * @return
	 */
	public List<RlyPushBean> getAllList() {
		List<RlyPushBean> list = new ArrayList<RlyPushBean>();
		Cursor cursor = null;
		Log.e("getAllList", "getAllList..");
		try {
			SQLiteDatabase db = SQLAdapter.getInstance(context)
					.getReadableDatabase();
			String select = null;
			String[] selectArgs = null;
			// A null selection and null arguments select every row, and writetime desc puts the
			// newest records first.
			cursor = db.query("my_rlypush", null, select, selectArgs, null,
					null, "writetime desc");
			while (cursor.moveToNext()) {
				RlyPushBean one = new RlyPushBean();

				one.act_content = cursor.getString(cursor
						.getColumnIndex("act_content"));
				one.userid = cursor.getInt(cursor.getColumnIndex("userid"));
				one.act_userid = cursor.getInt(cursor
						.getColumnIndex("act_userid"));
				one.flag = cursor.getInt(cursor.getColumnIndex("flag"));
				one.pushsenderid = cursor.getInt(cursor
						.getColumnIndex("pushsenderid"));
				one.quote_content = cursor.getString(cursor
						.getColumnIndex("quote_content"));
				one.replyid = cursor.getInt(cursor.getColumnIndex("replyid"));
				one.sid = cursor.getInt(cursor.getColumnIndex("sid"));
				one.topicid = cursor.getInt(cursor.getColumnIndex("topicid"));

				one.writetime = cursor.getLong(cursor
						.getColumnIndex("writetime"));
				list.add(one);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even if a read throws, and rows read so far
			// are still returned.
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

}
