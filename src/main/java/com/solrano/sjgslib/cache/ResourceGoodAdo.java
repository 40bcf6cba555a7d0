/*
 * Keeps the resource home-page elements cached in t_resource_page. insertPageElement empties the
 * table and then writes the new batch inside one transaction, stamping each row with the current
 * time. getAllPageElement reads the rows back ordered by TypeID. Write errors are swallowed, while
 * read errors are printed and give an empty list. Unlike PhoneTypeAdo, these methods never close
 * the shared database.
 */
package com.solrano.sjgslib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.sjgslib.bean.ResourcePageElementBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源首页元素数据库交互类
 */
public class ResourceGoodAdo {
    private Context context;

    public ResourceGoodAdo(Context _context) {
        this.context = _context;
    }

    /**
     * 插入话题资源首页元素内容
     */
    public boolean insertPageElement(List<ResourcePageElementBean> elementlist) {
        boolean bool = false;

        if (elementlist != null) {
            // An empty list returns before the delete, leaving the cached elements in place. A
            // null list skips the whole block and also returns false.
            if (elementlist.size() == 0) return false;
            try {
                // The clear runs outside the transaction below, so if the batch fails the table is
                // left without the old rows.
                delPageElement();
                SQLiteDatabase sqdb = SQLAdapter.getInstance(context).getWriteDatabase();
                sqdb.beginTransaction();
                try {
                for (int i = 0; i < elementlist.size(); i++) {
                    ResourcePageElementBean bean = elementlist.get(i);
                    ContentValues cv = new ContentValues();
                    cv.put("TypeID", bean.typeid);
                    cv.put("param", bean.param);
                    cv.put("icon", bean.icon);
                    cv.put("name", bean.name);
                    cv.put("AddTime", System.currentTimeMillis());
                    sqdb.insert("t_resource_page", null, cv);
                }
                sqdb.setTransactionSuccessful();
                } finally {
                    sqdb.endTransaction();
                }
                // Reached only after the transaction committed and no exception escaped.
                bool = true;
            } catch (Exception e) {
            }
        }
        return bool;
    }

    /**
     * 删除资源首页元素列表
     */
    public void delPageElement() {
        // Any exception is ignored, and nothing is returned, so a caller cannot tell whether the
        // clear happened.
        try {
            SQLiteDatabase sqdb = SQLAdapter.getInstance(context).getWriteDatabase();
            sqdb.delete("t_resource_page", null, null);
        } catch (Exception e) {
        }
    }

    /**
     * 读取本地资源首页元素内容列表
     */
    public List<ResourcePageElementBean> getAllPageElement() {
        List<ResourcePageElementBean> visitRecordList = new ArrayList<ResourcePageElementBean>();
        Cursor cursor = null;
        try {
            SQLAdapter sqa = SQLAdapter.getInstance(context);
            SQLiteDatabase sqdb = sqa.getReadableDatabase();
            // Rows with equal TypeID come back in no guaranteed order. The returned list is empty
            // rather than null on error.
            cursor = sqdb.query("t_resource_page", null, null, null, null, null, "TypeID asc");
            while (cursor.moveToNext()) {
                ResourcePageElementBean bean = new ResourcePageElementBean();
                bean.typeid = cursor.getInt(cursor.getColumnIndex("TypeID"));
                bean.param = cursor.getInt(cursor.getColumnIndex("param"));
                bean.icon = cursor.getString(cursor.getColumnIndex("icon"));
                bean.name = cursor.getString(cursor.getColumnIndex("name"));
                bean.addtime = cursor.getLong(cursor.getColumnIndex("AddTime"));
                visitRecordList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return visitRecordList;
    }
}
