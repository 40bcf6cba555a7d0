/*
 * Keeps a search-keyword history per search type in t_searchrecord, with a hit count and a
 * last-used time for each keyword. Saving a keyword first looks it up by type and text. A hit gets
 * its count raised and its time refreshed, and a miss is inserted with a count of 1. Lists come
 * back most recently used first. Deletes remove one row or every row of a type. The writers
 * swallow exceptions, but both read methods let them propagate to the caller.
 */
package com.solrano.sjgslib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.sjgslib.bean.SearchRecordBean;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordAdo {
    private Context context;

    public SearchRecordAdo(Context _context) {
        this.context = _context;
    }

    public boolean insertSearchRecord(int type, String textContent) {
        boolean bool = true;
        // Null or empty text returns false before the database is touched.
        if (textContent == null || textContent.length() == 0) return false;

        // Single quotes are stripped before both lookup and storage, so the saved text and the key
        // it is matched by agree. For example, "it's" is stored and found as "its".
        textContent = textContent.replace("'", "");
        {
            // The lookup sits outside the try, so an exception from reading propagates instead of
            // turning into false.
            SearchRecordBean bean = getSearchRecord(type, textContent);

            try {
                SQLiteDatabase sqdb = SQLAdapter.getInstance(context).getWriteDatabase();
                if (bean != null) {
                    ContentValues cv = new ContentValues();
                    cv.put("keyword", textContent);
                    // The new count is based on the value just read. The row is matched by _id
                    // only, and its searchtype is left unchanged.
                    cv.put("times", bean.times + 1);
                    cv.put("AddTime", System.currentTimeMillis());
                    sqdb.update("t_searchrecord", cv, "_id=?", new String[]{bean.id + ""});
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("keyword", textContent);
                    cv.put("searchtype", type);
                    cv.put("times", 1);
                    cv.put("AddTime", System.currentTimeMillis());
                    sqdb.insert("t_searchrecord", null, cv);
                }
            } catch (Exception e) {
                bool = false;
            }
        }
        return bool;
    }

    public int delSearchRecord(int type, int id) {
        int rint = 0;
        String where = "";
        String[] whereargs = null;
        // An id of zero or less drops the id condition. For example, delSearchRecord(2, 0) clears
        // every record of type 2, while delSearchRecord(2, 15) removes only row 15, and only if
        // that row has type 2.
        if (id > 0) {
            where = "searchtype=? and _id=?";
            whereargs = new String[]{type + "", id + ""};
        } else {
            where = "searchtype=?";
            whereargs = new String[]{type + ""};
        }
        try {
            SQLiteDatabase sqdb = SQLAdapter.getInstance(context).getWriteDatabase();
            // Returns the number of rows removed, which is also 0 if an exception was swallowed.
            rint = sqdb.delete("t_searchrecord", where, whereargs);
        } catch (Exception e) {
        }
        return rint;
    }

    // 获取所有的搜索记录
    public List<SearchRecordBean> getAllSearchRecord(int type) {
        List<SearchRecordBean> searchRecordList = new ArrayList<SearchRecordBean>();
        Cursor cursor = null;
        try {
            SQLiteDatabase sqdb = SQLAdapter.getInstance(context).getReadableDatabase();
            String where = "searchtype=?";
            String[] whereargs = new String[]{type + ""};
            // Sorting by AddTime puts keywords that were just searched again at the top, because
            // each repeat refreshes their AddTime.
            cursor = sqdb.query("t_searchrecord", null, where, whereargs, null, null, "AddTime desc");
            while (cursor.moveToNext()) {
                SearchRecordBean bean = new SearchRecordBean();
                bean.id = cursor.getInt(cursor.getColumnIndex("_id"));
                bean.keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                bean.times = cursor.getInt(cursor.getColumnIndex("times"));
                bean.addtime = cursor.getLong(cursor.getColumnIndex("AddTime"));
                searchRecordList.add(bean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return searchRecordList;
    }

    // 获取某条搜索记录
    public SearchRecordBean getSearchRecord(int sType, String keyword) {
        SearchRecordBean bean = null;
        Cursor cursor = null;
        // The keyword must not be null, or replace throws before the try.
        keyword = keyword.replace("'", "");
        try {
            SQLiteDatabase sqdb = SQLAdapter.getInstance(context).getReadableDatabase();
            String where = "searchtype=? and keyword=?";
            String[] whereargs = new String[]{sType + "",
                    keyword
            };
            cursor = sqdb.query("t_searchrecord", null, where, whereargs, null, null, "AddTime desc");
            // If several rows share the type and keyword, the most recently used one is returned.
            // The result is null when none match.
            if (cursor.moveToNext()) {
                bean = new SearchRecordBean();
                bean.id = cursor.getInt(cursor.getColumnIndex("_id"));
                bean.keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                bean.times = cursor.getInt(cursor.getColumnIndex("times"));
                bean.addtime = cursor.getLong(cursor.getColumnIndex("AddTime"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }
}
