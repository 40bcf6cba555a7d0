/*
 * Keeps a history of visited forum sections in the t_forum table, where rows with cachetag 1 mark
 * visits. insertVisitRecord first asks isVisited whether a visit row exists, then updates it or
 * inserts a new one, stamping AddTime with the current milliseconds. getAllVisitRecord returns
 * those rows newest first by AddTime, and delVisitRecord removes one forum's visit row or all of
 * them. Every method gets its database from the SQLAdapter singleton through the stored context.
 */
package com.solrano.sjgslib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.sjgslib.bean.ForumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类针对论坛的增删、读取的操作
 */
public class ForumAdo {
    /**
     * Used only to fetch the SQLAdapter instance on each call; no database handle is kept between
     * calls.
     */
    private Context context;

    /**
     * 构造函数
     * @param c 上下文对象
     */
    public ForumAdo(Context c) {
        context = c;
    }

    /**
     * 插入或者更新版区浏览记录
     * @param forum 论坛对象
     * @return true为操作成功；false为操作失败
     */
    public boolean insertVisitRecord(ForumBean forum) {
        boolean boo = false;
        if (forum != null) {
            // This check runs on its own readable connection before the writable one is opened,
            // and its answer alone picks update or insert.
            boolean isExits = isVisited(forum.forumid);
            SQLiteDatabase db = null;
            try {
                db = SQLAdapter.getInstance(context).getWriteDatabase();
                if (isExits) {
                    // 更新
                    ContentValues values = new ContentValues();
                    // An update rewrites only these fields; forumid, tableid, forumtype,
                    // parent_forumId, sptid, tptid and yptid keep the values from the first
                    // insert.
                    values.put("forumname", forum.forumname);
                    values.put("topiccount", forum.topiccount);
                    values.put("referid", forum.referid);
                    values.put("remark", forum.remark);
                    values.put("isopen", forum.isopen);
                    values.put("online", forum.online);
                    // Refreshing AddTime moves a revisited forum to the top of the list from
                    // getAllVisitRecord.
                    values.put("AddTime", System.currentTimeMillis());
                    // Matches only visit rows for this forum; for example, forumid 12 is bound as
                    // the string "12".
                    db.update("t_forum", values, "cachetag=" + 1 + " and forumid=?", new String[] { forum.forumid + "" });
                }
                else {
                    // 新增
                    ContentValues values = new ContentValues();
                    values.put("forumid", forum.forumid);
                    values.put("forumname", forum.forumname);
                    values.put("tableid", forum.tableid);
                    values.put("topiccount", forum.topiccount);
                    values.put("forumtype", forum.forumtype);
                    values.put("referid", forum.referid);
                    values.put("parent_forumId", forum.parent_forumId);
                    values.put("remark", forum.remark);
                    values.put("isopen", forum.isopen);
                    values.put("sptid", forum.sptid);
                    values.put("tptid", forum.tptid);
                    values.put("yptid", forum.yptid);
                    values.put("online", forum.online);
                    // Every query in this class filters on cachetag 1, so rows with other tags are
                    // never read, updated or deleted here.
                    values.put("cachetag", 1);
                    values.put("AddTime", System.currentTimeMillis());

                    db.insert("t_forum", null, values);
                }
                db.close();
                // True means the write call returned without throwing; a null forum or any
                // exception leaves it false.
                boo = true;
            }
            catch (Exception ex) {
            }
        }
        return boo;
    }

    /**
     * 删除版区的浏览记录
     * @param forumid 需要删除的版区ID（小于等于0，删除所有版区浏览记录）
     * @return 返回删除记录条数；函数异常或没有删除任何记录；为0
     */
    public int delVisitRecord(int forumid) {
        String where = "";
        String[] whereArgs = null;
        // For example, forumid 5 deletes only forum 5's visit row, while 0 or -1 deletes every
        // visit row.
        if (forumid > 0) {
            where = "cachetag=? and forumid=?";
            whereArgs = new String[] { "1", forumid + "" };
        }
        else {
            where = "cachetag=?";
            whereArgs = new String[] { "1" };
        }

        int result = 0;
        SQLiteDatabase db = null;
        try {
            db = SQLAdapter.getInstance(context).getWriteDatabase();
            // delete returns the number of rows removed; on an exception result stays 0, so 0
            // covers both no match and failure.
            result = db.delete("t_forum", where, whereArgs);
            db.close();
        }
        catch (Exception ex) {
        }
        return result;
    }

    /**
     * 获取版区信息的标记为浏览的记录
     * @return List<ForumBean> 版区集合
     */
    public List<ForumBean> getAllVisitRecord() {
        List<ForumBean> lst = new ArrayList<ForumBean>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
            String where = "cachetag =" + 1 + " ";

            // A null column list selects every column, and ordering by AddTime descending puts the
            // most recently visited forum first.
            cursor = db.query("t_forum", null, where, null, null, null, "AddTime desc");
            while (cursor.moveToNext()) {
                ForumBean bean = new ForumBean();
                bean.forumid = cursor.getInt(cursor.getColumnIndex("forumid"));
                bean.forumname = cursor.getString(cursor.getColumnIndex("forumname"));
                bean.tableid = cursor.getInt(cursor.getColumnIndex("tableid"));
                bean.topiccount = cursor.getInt(cursor.getColumnIndex("topiccount"));
                bean.forumtype = cursor.getInt(cursor.getColumnIndex("forumtype"));
                bean.referid = cursor.getInt(cursor.getColumnIndex("referid"));
                bean.parent_forumId = cursor.getInt(cursor.getColumnIndex("parent_forumId"));
                bean.remark = cursor.getString(cursor.getColumnIndex("remark"));
                bean.isopen = cursor.getInt(cursor.getColumnIndex("isopen"));
                bean.sptid = cursor.getInt(cursor.getColumnIndex("sptid"));
                bean.tptid = cursor.getInt(cursor.getColumnIndex("tptid"));
                bean.yptid = cursor.getInt(cursor.getColumnIndex("yptid"));
                bean.online = cursor.getInt(cursor.getColumnIndex("online"));

                lst.add(bean);
            }

        }
        catch (Exception ex) {
            // The list is still returned, holding any rows read before the failure, so callers get
            // an empty list rather than null.
            ex.printStackTrace();
        }
        finally {
            // Closed in finally so the cursor is released whether reading succeeded or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return lst;
    }

    /**
     * 判断版区是否是浏览记录
     * @param forumid 版区ID
     * @return true为是浏览记录；false为不是浏览记录
     */
    public boolean isVisited(int forumid) {
        boolean truth = false;// true代表存在
        Cursor cursor = null;
        try {
            SQLiteDatabase db = SQLAdapter.getInstance(context).getReadableDatabase();
            cursor = db.query("t_forum", null, "cachetag=" + 1 + " and forumid=?", new String[] { forumid + "" }, null, null, null);
            // Only the existence of at least one matching row matters; a fresh cursor's first
            // moveToNext lands on row one.
            if (cursor.moveToNext()) {
                truth = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A failed query also yields false, which sends insertVisitRecord down the insert path.
        return truth;
    }

}
