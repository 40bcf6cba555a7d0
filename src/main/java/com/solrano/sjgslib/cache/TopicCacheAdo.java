/*
 * Caches forum topic lists and per-user vote records in local SQLite tables reached through the
 * SQLAdapter singleton. Topic rows are grouped by a cache tag plus a forum id. insertTopicList
 * replaces one group by calling delTopic and then inserting every bean inside one transaction, and
 * getTopicList reads that group back into fresh beans. Vote rows live in a separate table:
 * insertTopicVoteRecord adds them and hasVote looks them up by user and topic. Each data method
 * gets its database from SQLAdapter and catches exceptions, so callers see false, 0 or an empty or
 * partial list instead of an error.
 */
package com.solrano.sjgslib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.sjgslib.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子 数据存储层
 */
public class TopicCacheAdo {
    /**
     * Used only to reach the SQLAdapter instance on every call.
     */
    private Context context;

    public TopicCacheAdo(Context _context) {
        this.context = _context;
    }


    /**
     * 插入帖子到本地数据库
     *
     * @param cacheTag             缓存标识
     * @param forumid              论坛ID
     * @param lstTopicBeanGroupAll
     * @return
     */
    public boolean insertTopicList(int cacheTag, int forumid, List<TopicBean> lstTopicBeanGroupAll) {
        boolean isSuc = false;
        try {
            if (lstTopicBeanGroupAll == null || lstTopicBeanGroupAll.size() == 0)
                return isSuc;
            // Clears the existing rows for this cacheTag and forumid pair first, so the group ends
            // up holding just the new list instead of the old rows plus the new ones.
            delTopic(cacheTag, forumid);
            SQLiteDatabase database = SQLAdapter.getInstance(context).getWriteDatabase();
            // Wrapping the loop in one transaction lets all rows commit together; if any step
            // throws, the commit below is skipped.
            database.beginTransaction();
            try {
            for (int i = 0; i < lstTopicBeanGroupAll.size(); i++) {
                TopicBean topicbean = lstTopicBeanGroupAll.get(i);
                ContentValues values = new ContentValues();
                values.put("topicid", topicbean.topicid);
                values.put("userid", topicbean.userid);
                values.put("nick", topicbean.nick);
                // forumid is stored from each bean, while delTopic and getTopicList filter on the
                // method's forumid argument. A bean whose forumid differs from the argument is
                // therefore stored where this pair will neither delete nor read it.
                values.put("forumid", topicbean.forumid);
                values.put("forumname", topicbean.forumname);
                values.put("title", topicbean.title);
                values.put("credate", topicbean.credate);
                values.put("istop", topicbean.istop);
                values.put("isgood", topicbean.isgood);
                values.put("prevpath", topicbean.prevpath);
                values.put("state", topicbean.state);
                values.put("topictype", topicbean.topictype);
                values.put("rlydate", topicbean.rlydate);
                values.put("readtotal", topicbean.readtotal);
                values.put("rlycount", topicbean.rlycount);
                values.put("isFoot", topicbean.isFoot);
                values.put("rank", topicbean.rank);
                values.put("pid", topicbean.pid);
                values.put("fromapp", topicbean.fromapp);
                values.put("score", topicbean.score);
                values.put("tstate", topicbean.tstate);
                values.put("cid", topicbean.cid);
                values.put("classid", topicbean.classid);
                values.put("reason", topicbean.reason);
                values.put("freescore", topicbean.freescore);
                values.put("rlyuserid", topicbean.rlyuserid);
                values.put("rlynick", topicbean.rlynick);
                values.put("headimg", topicbean.headimg);
                values.put("descrip", topicbean.descrip);
                values.put("actscore", topicbean.actscore);
                values.put("lat", topicbean.lat);
                values.put("lng", topicbean.lng);
                values.put("addr", topicbean.addr);
                values.put("distance", topicbean.distance);
                // The tag comes from the argument rather than the bean, so every row in this batch
                // carries the tag that getTopicList later filters on.
                values.put("cachetag", cacheTag);
                // Insert time in epoch milliseconds. getTopicList does not read it back.
                values.put("AddTime", System.currentTimeMillis());

                database.insert("t_topic", null, values);
            }
            // Marks the transaction for commit. endTransaction in the finally block commits only
            // when this line was reached and rolls back otherwise.
            database.setTransactionSuccessful();
            } finally {
            database.endTransaction();
            database.close();
            }
            // Reached only when no exception escaped the block above; an exception jumps to the
            // catch and leaves isSuc false.
            isSuc = true;
        } catch (Exception e) {

        }
        return isSuc;
    }

    /**
     * 删除帖子
     *
     * @param cacheTag
     * @param forumid
     * @return
     */
    public int delTopic(int cacheTag, int forumid) {
        int del = 0;
        String whereClause = "cachetag=? and forumid=?";
        // The int keys are bound as strings because the query API only accepts String selection
        // arguments.
        String[] whereArgs = new String[]{
                cacheTag + "",
                forumid + "",
        };
        try {
            SQLiteDatabase database = SQLAdapter.getInstance(context).getWriteDatabase();
            del = database.delete("t_topic", whereClause, whereArgs);
            database.close();
        } catch (Exception e) {
        }
        return del;
    }

    /**
     * 查询帖子
     *
     * @param cacheTag 缓存标示
     * @param forumid  论坛ID
     * @return
     */
    public List<TopicBean> getTopicList(int cacheTag, int forumid) {
        List<TopicBean> lstTopicBeanGroupAll = new ArrayList<TopicBean>();
        String selection = "cachetag=? and forumid=?";
        String[] selectionArgs = new String[]{
                cacheTag + "",
                forumid + ""
        };
        String orderBy = "_id asc";

        Cursor cursor = null;
        try {
            SQLiteDatabase database = SQLAdapter.getInstance(context).getReadableDatabase();
            cursor = database.query("t_topic", null, selection, selectionArgs, null, null, orderBy);
            // The columns mirror those written by insertTopicList: dates are read as long, lat,
            // lng and distance as double, and text fields as String. A missing column makes
            // getColumnIndex return -1, and the getter then throws, which ends the loop through
            // the catch.
            while (cursor.moveToNext()) {
                TopicBean topicbean = new TopicBean();
                topicbean.topicid = cursor.getInt(cursor.getColumnIndex("topicid"));
                topicbean.userid = cursor.getInt(cursor.getColumnIndex("userid"));
                topicbean.nick = cursor.getString(cursor.getColumnIndex("nick"));
                topicbean.forumid = cursor.getInt(cursor.getColumnIndex("forumid"));
                topicbean.forumname = cursor.getString(cursor.getColumnIndex("forumname"));
                topicbean.title = cursor.getString(cursor.getColumnIndex("title"));
                topicbean.credate = cursor.getLong(cursor.getColumnIndex("credate"));
                topicbean.istop = cursor.getInt(cursor.getColumnIndex("istop"));
                topicbean.isgood = cursor.getInt(cursor.getColumnIndex("isgood"));
                topicbean.prevpath = cursor.getString(cursor.getColumnIndex("prevpath"));
                topicbean.state = cursor.getInt(cursor.getColumnIndex("state"));
                topicbean.topictype = cursor.getInt(cursor.getColumnIndex("topictype"));
                topicbean.rlydate = cursor.getLong(cursor.getColumnIndex("rlydate"));
                topicbean.readtotal = cursor.getInt(cursor.getColumnIndex("readtotal"));
                topicbean.rlycount = cursor.getInt(cursor.getColumnIndex("rlycount"));
                topicbean.isFoot = cursor.getInt(cursor.getColumnIndex("isFoot"));
                topicbean.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                topicbean.pid = cursor.getInt(cursor.getColumnIndex("pid"));
                topicbean.fromapp = cursor.getInt(cursor.getColumnIndex("fromapp"));
                topicbean.score = cursor.getInt(cursor.getColumnIndex("score"));
                topicbean.tstate = cursor.getInt(cursor.getColumnIndex("tstate"));
                topicbean.cid = cursor.getInt(cursor.getColumnIndex("cid"));
                topicbean.classid = cursor.getInt(cursor.getColumnIndex("classid"));
                topicbean.reason = cursor.getString(cursor.getColumnIndex("reason"));
                topicbean.freescore = cursor.getInt(cursor.getColumnIndex("freescore"));
                topicbean.rlyuserid = cursor.getInt(cursor.getColumnIndex("rlyuserid"));
                topicbean.rlynick = cursor.getString(cursor.getColumnIndex("rlynick"));
                topicbean.headimg = cursor.getString(cursor.getColumnIndex("headimg"));
                topicbean.descrip = cursor.getString(cursor.getColumnIndex("descrip"));
                topicbean.actscore = cursor.getInt(cursor.getColumnIndex("actscore"));
                topicbean.lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                topicbean.lng = cursor.getDouble(cursor.getColumnIndex("lng"));
                topicbean.addr = cursor.getString(cursor.getColumnIndex("addr"));
                topicbean.distance = cursor.getDouble(cursor.getColumnIndex("distance"));

                lstTopicBeanGroupAll.add(topicbean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here whether the loop finished or threw; it stays null if
            // getReadableDatabase or query failed.
            if (cursor != null)
                cursor.close();
        }

        return lstTopicBeanGroupAll;
    }


    /**
     * 插入一条投票记录
     *
     * @param userid  用户ID
     * @param topicid 帖子ID
     * @param itemid  投票ID
     * @return
     */
    public boolean insertTopicVoteRecord(int userid, int topicid, int itemid) {
        boolean isSuc = false;
        try {
            SQLiteDatabase database = SQLAdapter.getInstance(context).getWriteDatabase();
            ContentValues values = new ContentValues();
            values.put("TopicID", topicid);
            values.put("userid", userid);
            values.put("itemid", itemid);
            values.put("AddTime", System.currentTimeMillis());
            database.insert("t_topic_vote", null, values);
            database.close();
            isSuc = true;
        } catch (Exception e) {
        }
        return isSuc;
    }

    /**
     * 查询是否已经投票
     *
     * @param userid
     * @param topicid
     * @return true:已经投过票；false：未投票
     */
    public boolean hasVote(int userid, int topicid) {
        boolean hasvote = false;
        Cursor cursor = null;
        String selection = "userid=? and TopicID=?";
        String[] selectionArgs = new String[]{
                userid + "",
                topicid + ""
        };
        try {
            SQLiteDatabase database = SQLAdapter.getInstance(context).getReadableDatabase();
            cursor = database.query("t_topic_vote", null, selection, selectionArgs, null, null, null);
            if (cursor.moveToNext()) {
                hasvote = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return hasvote;
    }
}
