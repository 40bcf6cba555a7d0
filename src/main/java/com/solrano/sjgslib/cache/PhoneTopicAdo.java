/*
 * Stores and reads posting drafts, their file attachments and two cached lookup lists (categories
 * and areas) in local SQLite tables, fetching a database from SQLAdapter on each call with the
 * Context given at construction. Drafts live in either t_topicdraft or t_topicdraft_new, and rows
 * in t_attachment are tied to a draft only through their Draftid value, so the delete methods
 * clear attachments before the draft row. Writers stamp AddTime with the current epoch
 * milliseconds and most readers sort on it descending, so the latest written row comes first. Most
 * methods catch Exception and fall back to a default result (0, -1, false, or an empty or partial
 * list) instead of throwing.
 */
package com.solrano.sjgslib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.sjgslib.bean.SclubAreaBean;
import com.solrano.sjgslib.bean.SclubCateBean;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.bean.TopicDraftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机快速发主题本地数据库操作
 * 
 */
public class PhoneTopicAdo {
	/**
	 * Kept only to look up the database through SQLAdapter at call time; no database object is
	 * held between calls.
	 */
	private Context context;
	
	public PhoneTopicAdo(Context _context)
	{
		context=_context;
	}
	
	/**
	 * 插入一条草稿箱记录
	 * @param topic
	 * @return
	 */
	public long insertDraftTopic(TopicDraftBean topic)
	{
		// Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails, or 0
		// when topic is null or an exception is thrown before the insert returns.
		long retval=0;
		
		try {
			
			if(topic != null)
			{
				// Only the basic draft columns go to t_topicdraft; the writetype, score, vote,
				// hidden-content and remark fields of the bean are stored only by
				// insertNewDraftTopic.
				SQLiteDatabase db =SQLAdapter.getInstance(context).getWriteDatabase();
				ContentValues values = new ContentValues();
				values.put("UserID", topic.userid);
				values.put("ForumID", topic.forumid);
				values.put("ForumName", topic.forumname);
				values.put("Title", topic.title);
				values.put("Content", topic.content);
				values.put("cid", topic.cid);
				values.put("ClassID", topic.classid);
				values.put("status", topic.status);
				// AddTime is the moment of insertion in epoch milliseconds, which
				// getDraftTopicList sorts on descending.
				values.put("AddTime", System.currentTimeMillis());
				retval=db.insert("t_topicdraft", null, values);
				db.close();
			}
			
		} catch (Exception e) {
		}
		
		return retval;
	}
	
	/**
	 * 插入一条新草稿记录
	 * @param topic
	 * @return
	 */
	public long insertNewDraftTopic(TopicDraftBean topic)
	{
		// There is no try here, so an exception from the database reaches the caller; a null topic
		// returns 0 without touching the database.
		long retval=0;
		
		if(topic != null)
		{
			SQLiteDatabase db =SQLAdapter.getInstance(context).getWriteDatabase();
			ContentValues values = new ContentValues();
			values.put("UserID", topic.userid);
			values.put("ForumID", topic.forumid);
			values.put("ForumName", topic.forumname);
			values.put("writetype", topic.writetype);
			values.put("cid", topic.cid);
			values.put("ClassID", topic.classid);
			values.put("score", topic.score);
			values.put("rlyscore", topic.rlyscore);
			values.put("Title", topic.title);
			values.put("Content", topic.content);
			values.put("thanksuid", topic.thanksuid);
			values.put("hideContent", topic.hideContent);
			values.put("voteContent", topic.voteContent);
			values.put("votescore", topic.votescore);
			values.put("votenums", topic.votenums);
			values.put("remark", topic.remark);
			values.put("status", topic.status);
			values.put("AddTime", System.currentTimeMillis());
			// Writes the full set of bean fields into the separate t_topicdraft_new table, whose
			// rows are read back by getNewDraftTopicList.
			retval=db.insert("t_topicdraft_new", null, values);
			db.close();
		}
		return retval;
	}
	
	/**
	 * 删除一条草稿箱记录（同时删除掉相关的附件）
	 * @param Draftid
	 * @return
	 */
	public int delDraftTopic(long Draftid)
	{
		// Returns the number of draft rows removed: 1 for an existing id, and 0 for an unknown id
		// or on any exception; the count of deleted attachment rows is not reported.
		int id = 0;
		try {
			// Attachments go first, matched on Draftid, then the draft row by _id; the two deletes
			// are separate statements with no transaction around them.
			SQLiteDatabase db =SQLAdapter.getInstance(context).getWriteDatabase();
			//删除附件
			db.delete("t_attachment", "Draftid=?", new String[]{Draftid + ""});
			//删除草稿
			id = db.delete("t_topicdraft", "_id=?", new String[]{Draftid + ""});
		} catch (Exception e) {
		}
		return id;
	}
	
	/**
	 * 删除一条草稿箱记录（同时删除掉相关的附件）
	 * @param Draftid
	 * @return
	 */
	public int delNewDraftTopic(long Draftid)
	{
		// Starts at -1 rather than 0, so a caller can tell an exception (-1) from an id that
		// matched nothing (0); otherwise it mirrors delDraftTopic but removes the row from
		// t_topicdraft_new.
		int id = -1;
		
		try {
			SQLiteDatabase db =SQLAdapter.getInstance(context).getWriteDatabase();
			//删除附件
			db.delete("t_attachment", "Draftid=?", new String[]{Draftid + ""});
			//删除草稿
			id = db.delete("t_topicdraft_new", "_id=?", new String[]{Draftid + ""});
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * 更新一条草稿箱记录
	 * @param topic
	 * @return
	 */
	public boolean updateDraftTopic(TopicDraftBean topic)
	{
		// Returns true when at least one row in t_topicdraft matched topic.id; false for a null
		// topic, an unknown id or any exception.
		int row = 0;
		
		try {
			
			if(topic != null)
			{
				SQLiteDatabase db =SQLAdapter.getInstance(context).getWriteDatabase();
				ContentValues values = new ContentValues();
				values.put("UserID", topic.userid);
				values.put("ForumID", topic.forumid);
				values.put("ForumName", topic.forumname);
				values.put("Title", topic.title);
				values.put("Content", topic.content);
				values.put("cid", topic.cid);
				values.put("ClassID", topic.classid);
				values.put("status", topic.status);
				// Refreshing AddTime moves the edited draft to the top of getDraftTopicList, which
				// orders by AddTime descending.
				values.put("AddTime", System.currentTimeMillis());
				// topic.id must be the _id that getDraftTopicList read back; it is turned into a
				// string for the placeholder.
				row = db.update("t_topicdraft", values, "_id=?",new String[]{topic.id + ""});
				System.out.println("更新一个草稿箱记录,id=" + topic.id);
			}
			
		} catch (Exception e) {
		}
		
		return row > 0;
	}
	
	/**
	 * 插入主题草稿箱附件
	 * @param Draftid
	 * @param attach
	 * @return
	 */
	public boolean insertTopicAttachment(int Draftid,List<TopicAttachmentBean> attach)
	{
		// Writes every attachment under one transaction: setTransactionSuccessful is reached only
		// if the whole loop runs without throwing, and endTransaction in the finally then commits,
		// otherwise it rolls back all rows of this call.
		try {
			if(attach!=null)
			{
				SQLiteDatabase db =SQLAdapter.getInstance(context).getWriteDatabase();
			    db.beginTransaction();
				try {
				// For example, a list whose second element is null throws a NullPointerException
				// here, so the first row is rolled back too and the outer catch returns false.
				for(int i=0;i<attach.size();i++)
				{
					ContentValues values = new ContentValues();
					values.put("Draftid", Draftid);
					values.put("Title", attach.get(i).title);
					values.put("Localurl", attach.get(i).localurl);
					values.put("Httpurl", attach.get(i).httpurl);
					values.put("exrid", attach.get(i).exrid);
					values.put("Httpprevurl", attach.get(i).httpprevurl);
					values.put("exfiletype", attach.get(i).exfiletype);
					values.put("FileSize", attach.get(i).filesize);
					values.put("Uploadsize", attach.get(i).uploadsize);
					values.put("Status", attach.get(i).status);
					values.put("Isshow", attach.get(i).isshow);
					values.put("AddTime", System.currentTimeMillis());
					db.insert("t_attachment", null, values);
				}
				db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				// True means the transaction committed; an empty list commits nothing and still
				// returns true, and a row rejected by insert, which returns -1 instead of
				// throwing, does not change the result.
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 插入主题草稿箱附件列表
	 * @param Draftid
	 * @param attach
	 * @return
	 */
	public boolean insertTopicAttachmentList(long Draftid,List<TopicAttachmentBean> attach)
	{
		// Same steps as the int overload but takes a long draft id, the type that insertDraftTopic
		// and insertNewDraftTopic return.
		try {
			if(attach!=null)
			{
				SQLiteDatabase db =SQLAdapter.getInstance(context).getWriteDatabase();
			    db.beginTransaction();
				try {
				for(TopicAttachmentBean bean : attach)
				{
					ContentValues values = new ContentValues();
					values.put("Draftid", Draftid);
					values.put("Title", bean.title);
					values.put("Localurl", bean.localurl);
					values.put("Httpurl", bean.httpurl);
					values.put("exrid", bean.exrid);
					values.put("Httpprevurl", bean.httpprevurl);
					values.put("exfiletype", bean.exfiletype);
					values.put("FileSize", bean.filesize);
					values.put("Uploadsize", bean.uploadsize);
					values.put("Status", bean.status);
					values.put("Isshow", bean.isshow);
					values.put("AddTime", System.currentTimeMillis());
					db.insert("t_attachment", null, values);
				}
				db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}
	
	/**
	 * 插入一条主题草稿箱附件
	 * @param Draftid
	 * @param bean
	 * @return
	 */
	public boolean insertTopicAttachment(long Draftid,TopicAttachmentBean bean)
	{
		try {
			if(bean!=null)
			{
				SQLiteDatabase db =SQLAdapter.getInstance(context).getWriteDatabase();
			    // A one-row transaction; the result is true once it commits, and false for a null
			    // bean or any exception.
			    db.beginTransaction();
				try {
				
				ContentValues values = new ContentValues();
				values.put("Draftid", Draftid);
				values.put("Title", bean.title);
				values.put("Localurl", bean.localurl);
				values.put("Httpurl", bean.httpurl);
				values.put("Httpprevurl", bean.httpprevurl);
				values.put("exrid", bean.exrid);
				values.put("exfiletype", bean.exfiletype);
				values.put("FileSize", bean.filesize);
				values.put("Uploadsize", bean.uploadsize);
				values.put("Status", bean.status);
				values.put("Isshow", bean.isshow);
				values.put("AddTime", System.currentTimeMillis());
				db.insert("t_attachment", null, values);

				db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}
	
	/**
	 * 更新主题草稿箱附件
	 * @return
	 */
	public boolean updateAttachment(int attachId,int status,int uploadsize,String httpurl,String httpprevurl,int exrid)
	{
		// Changes only the upload columns (Status, Uploadsize, Httpurl, Httpprevurl, exrid) of one
		// attachment found by _id; Title, Localurl, FileSize and AddTime stay as stored, so the
		// row keeps its place in getAttachmentList.
		int row = 0;
		
		try {
			SQLiteDatabase db =SQLAdapter.getInstance(context).getWriteDatabase();
			ContentValues values = new ContentValues();
			values.put("Status", status);
			values.put("Uploadsize", uploadsize);	
			values.put("Httpurl", httpurl);
			values.put("exrid", exrid);	
			values.put("Httpprevurl", httpprevurl);				
			row = db.update("t_attachment", values, "_id=?",new String[]{attachId + ""});
			System.out.println("更新一个附件记录,attachId=" + attachId);
			db.close();
		} catch (Exception e) {
		}
		
		// True only if a row with attachId existed and was updated.
		return row > 0;
	}
	
	/**
	 * 更新主题草稿箱附件
	 * @return
	 */
	public boolean updateAttachment(TopicAttachmentBean bean)
	{
		// A null bean throws at the first field access, which the catch turns into false.
		int row = 0;
		
		try {
			SQLiteDatabase db =SQLAdapter.getInstance(context).getWriteDatabase();
			ContentValues values = new ContentValues();
			values.put("Title", bean.title);
			values.put("Localurl", bean.localurl);	
			values.put("Httpurl", bean.httpurl);
			values.put("Httpprevurl",bean.httpprevurl);	
			values.put("exrid", bean.exrid);	
			values.put("exfiletype", bean.exfiletype);	
			values.put("FileSize", bean.filesize);	
			values.put("Uploadsize", bean.uploadsize);	
			values.put("Status", bean.status);	
			values.put("Isshow", bean.isshow);	
			// Unlike the other overload this rewrites every stored column and refreshes AddTime,
			// which moves the attachment to the front of getAttachmentList.
			values.put("AddTime", System.currentTimeMillis());	
			row = db.update("t_attachment", values, "_id=?",new String[]{bean.id + ""});
			System.out.println("更新一个附件记录,attachId=" + bean.id);
		} catch (Exception e) {
		}
		
		return row > 0;
	}
	
	/**
	 * 删除草稿箱附件
	 * @param draftId
	 * @return
	 */
	public int delAttachment(long draftId)
	{
		// Removes every attachment of one draft and returns how many rows went, 0 when none
		// matched or on an exception; the draft row itself is left in place.
		int i = 0;
		
		try {
			
			SQLiteDatabase db =SQLAdapter.getInstance(context).getWriteDatabase();
			i = db.delete("t_attachment", "Draftid=?",new String[]{draftId + ""});
			
		} catch (Exception e) {
		}
		
		return i;
	}
	
	/**
	 * 查询草稿箱上的附件
	 * @param Draftid
	 * @return
	 */
	public List<TopicAttachmentBean> getAttachmentList(int Draftid)
	{
		// Rows come newest AddTime first; draftid is copied from the argument rather than read
		// from the cursor, and exfiletype is not read back into the beans.
		List<TopicAttachmentBean> attachList = new ArrayList<TopicAttachmentBean>();
				
		Cursor cursor = null;
		
		try {
			
			SQLiteDatabase db =SQLAdapter.getInstance(context).getReadableDatabase();
			// A null column list selects every column, which the getColumnIndex calls below depend
			// on.
			cursor = db.query("t_attachment", null, "Draftid=?", new String[]{Draftid + ""}, null, null, "AddTime desc");
			
			while (cursor.moveToNext()) {
				TopicAttachmentBean attach = new TopicAttachmentBean();
				
				attach.draftid = Draftid;
				attach.id = cursor.getInt(cursor.getColumnIndex("_id"));
				attach.title = cursor.getString(cursor.getColumnIndex("Title"));
				attach.localurl = cursor.getString(cursor.getColumnIndex("Localurl"));
				attach.exrid = cursor.getInt(cursor.getColumnIndex("exrid"));
				attach.httpurl = cursor.getString(cursor.getColumnIndex("Httpurl"));
				attach.httpprevurl = cursor.getString(cursor.getColumnIndex("Httpprevurl"));
				attach.filesize = cursor.getInt(cursor.getColumnIndex("FileSize"));
				attach.uploadsize = cursor.getInt(cursor.getColumnIndex("Uploadsize"));
				attach.status = cursor.getInt(cursor.getColumnIndex("Status"));
				attach.isshow = cursor.getInt(cursor.getColumnIndex("Isshow"));
				attach.addtime = cursor.getLong(cursor.getColumnIndex("AddTime"));
				
				attachList.add(attach);
			}
			
		} catch (Exception e) {
			// An exception in the middle of the loop keeps the beans built so far, so the caller
			// can get a partial list; the cursor is closed either way.
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
		}
		return attachList;
	}
	
	/**
	 * 查询是否还有附件没上传完
	 * @return
	 */
	public boolean isAllAttachmentSend(int Draftid)
	{
		// Starts true, so a draft with no attachments, or a query that throws, counts as fully
		// sent.
		boolean send = true;
		
		Cursor cursor = null;
		
		try {

			// SQLite matches column names without regard to case, so status here is the Status
			// column written above. Example: attachments with statuses 2 and 1 give one matching
			// row, so the result is false; statuses 2 and 3 give none, so it stays true.
			cursor = SQLAdapter.getInstance(context).getReadableDatabase().rawQuery("select 1 from t_attachment where Draftid=? and status<2", new String[]{Draftid + ""});
			
			if (cursor.getCount() > 0) {
				send = false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
		}
		return send;
	}
	
	/**
	 * 查询主题草稿箱
	 * @param userid
	 * @param status
	 * @return
	 */
	public List<TopicDraftBean> getDraftTopicList(int userid,int status)
	{
		// Only rows whose UserID and status both equal the arguments are returned, newest AddTime
		// first; status serves as a filter only and is not copied into the beans.
		List<TopicDraftBean> topicList = new ArrayList<TopicDraftBean>();
		
		Cursor cursor = null;
		
		try {
			
			SQLiteDatabase db =SQLAdapter.getInstance(context).getReadableDatabase();
			cursor = db.query("t_topicdraft", null, "UserID=? and status=?", new String[]{userid + "",status + ""}, null, null, "AddTime desc");
			
			while (cursor.moveToNext()) {
				TopicDraftBean topic = new TopicDraftBean();
				
				topic.id = cursor.getInt(cursor.getColumnIndex("_id"));
				topic.userid = cursor.getInt(cursor.getColumnIndex("UserID"));
				topic.forumid = cursor.getInt(cursor.getColumnIndex("ForumID"));
				topic.forumname = cursor.getString(cursor.getColumnIndex("ForumName"));
				topic.title = cursor.getString(cursor.getColumnIndex("Title"));
				topic.content = cursor.getString(cursor.getColumnIndex("Content"));
				topic.cid = cursor.getInt(cursor.getColumnIndex("cid"));
				topic.classid = cursor.getInt(cursor.getColumnIndex("ClassID"));
				topic.addtime = cursor.getLong(cursor.getColumnIndex("AddTime"));
				
				topicList.add(topic);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
		}
		
		return topicList;
	}
	
	/**
	 * 查询新主题草稿箱
	 * @param userid
	 * @param status
	 * @return
	 */
	public List<TopicDraftBean> getNewDraftTopicList(int userid,int status)
	{
		// Same filter and order as getDraftTopicList on t_topicdraft_new; this catch prints
		// nothing, so a failure shows up only as an empty or shortened list.
		List<TopicDraftBean> topicList = new ArrayList<TopicDraftBean>();
		
		Cursor cursor = null;
		
		try {
			
			SQLiteDatabase db =SQLAdapter.getInstance(context).getReadableDatabase();
			cursor = db.query("t_topicdraft_new", null, "UserID=? and status=?", new String[]{userid + "",status + ""}, null, null, "AddTime desc");
			
			while (cursor.moveToNext()) {
				TopicDraftBean topic = new TopicDraftBean();
				
				topic.id = cursor.getInt(cursor.getColumnIndex("_id"));
				topic.userid = cursor.getInt(cursor.getColumnIndex("UserID"));
				topic.forumid = cursor.getInt(cursor.getColumnIndex("ForumID"));
				topic.forumname = cursor.getString(cursor.getColumnIndex("ForumName"));
				topic.writetype = cursor.getInt(cursor.getColumnIndex("writetype"));
				topic.cid = cursor.getInt(cursor.getColumnIndex("cid"));
				topic.classid = cursor.getInt(cursor.getColumnIndex("ClassID"));
				topic.score = cursor.getInt(cursor.getColumnIndex("score"));
				topic.rlyscore = cursor.getInt(cursor.getColumnIndex("rlyscore"));
				topic.title = cursor.getString(cursor.getColumnIndex("Title"));
				topic.content = cursor.getString(cursor.getColumnIndex("Content"));
				topic.thanksuid = cursor.getInt(cursor.getColumnIndex("thanksuid"));
				topic.hideContent = cursor.getString(cursor.getColumnIndex("hideContent"));
				topic.voteContent = cursor.getString(cursor.getColumnIndex("voteContent"));
				topic.votescore = cursor.getInt(cursor.getColumnIndex("votescore"));
				topic.votenums = cursor.getInt(cursor.getColumnIndex("votenums"));
				topic.remark = cursor.getString(cursor.getColumnIndex("remark"));
				topic.addtime = cursor.getLong(cursor.getColumnIndex("AddTime"));
				
				topicList.add(topic);
			}
			
		} catch (Exception e) {
		}finally{
			if(cursor!=null)cursor.close();
		}
		
		return topicList;
	}
	
	/**
	 * 插入进球球分类列表
	 * @param cateList
	 * @return
	 */
	public boolean insertSclubCateList(List<SclubCateBean> cateList)
	{
		SQLiteDatabase db = null;
		try {
			if(cateList != null)
			{
				// Appends every category in one transaction and calls db.close() in the finally
				// after ending it; no existing rows are matched or removed, so loading the same
				// list twice stores each category twice.
				db =SQLAdapter.getInstance(context).getWriteDatabase();
			    db.beginTransaction();
				try {
				for(SclubCateBean bean : cateList)
				{
					ContentValues values = new ContentValues();
					values.put("cateid", bean.cateid);
					values.put("name", bean.name);
					// Each row takes its own currentTimeMillis reading, so rows of one batch often
					// share an AddTime, and the sort in getSclubCateList then leaves their
					// relative order unset.
					values.put("AddTime", System.currentTimeMillis());
					db.insert("t_sclubcate", null, values);
				}
				db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
					db.close();
				}
				return true;
			}
		} catch (Exception e) {
		}
		
		return false;
		
	}
	
	/**
	 * 获取进球球分类列表
	 * @return
	 */
	public List<SclubCateBean> getSclubCateList()
	{
		// Reads every cached category, newest AddTime first, with no filter.
		List<SclubCateBean> cateList = new ArrayList<SclubCateBean>();
				
		Cursor cursor = null;
		
		try {
			
			SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
			cursor = db.query("t_sclubcate", null, null, null, null, null, "AddTime desc");
			
			while (cursor.moveToNext()) {
				SclubCateBean cateBean = new SclubCateBean();
				
				cateBean.cateid = cursor.getInt(cursor.getColumnIndex("cateid"));
				cateBean.name = cursor.getString(cursor.getColumnIndex("name"));
				cateBean.addtime = cursor.getLong(cursor.getColumnIndex("AddTime"));
				cateList.add(cateBean);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
		}
		
		return cateList;
	}
	
	/**
	 * 插入进球球区域列表
	 * @param areaList
	 * @return
	 */
	public boolean insertSclubAreaList(List<SclubAreaBean> areaList)
	{
		SQLiteDatabase db = null;
		try {
			if(areaList != null)
			{
				// Follows the same pattern as insertSclubCateList for areas: one transaction,
				// close in the finally, and no check for rows already stored.
				db =SQLAdapter.getInstance(context).getWriteDatabase();
			    db.beginTransaction();
				try {
				for(SclubAreaBean bean : areaList)
				{
					ContentValues values = new ContentValues();
					values.put("clubid", bean.clubid);
					values.put("areaid", bean.areaid);
					values.put("areaname", bean.areaname);
					values.put("forumid", bean.forumid);
					values.put("AddTime", System.currentTimeMillis());
					db.insert("t_sclubarea", null, values);
				}
				db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
					db.close();
				}
				return true;
			}
		} catch (Exception e) {
		}
		return false;
		
	}
	
	/**
	 * 获取进球球区域列表
	 * @return
	 */
	public List<SclubAreaBean> getSclubAreaList(int forumid)
	{
		// Returns the areas cached for one forumid, ordered by _id descending rather than by
		// AddTime, and leaves addtime unset on the beans.
		List<SclubAreaBean> cateList = new ArrayList<SclubAreaBean>();
				
		Cursor cursor = null;
		
		try {
			
			SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
			cursor = db.query("t_sclubarea", null, "forumid=? ", new String[]{forumid + ""}, null, null, "_id desc");
			
			while (cursor.moveToNext()) {
				SclubAreaBean areaBean = new SclubAreaBean();
				
				areaBean.clubid = cursor.getInt(cursor.getColumnIndex("clubid"));
				areaBean.areaid = cursor.getInt(cursor.getColumnIndex("areaid"));
				areaBean.areaname = cursor.getString(cursor.getColumnIndex("areaname"));
				areaBean.forumid = cursor.getInt(cursor.getColumnIndex("forumid"));
				
				cateList.add(areaBean);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
		}
		
		return cateList;
	}

}
