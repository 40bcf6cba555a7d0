/*
 * Keeps a local copy of topic resource types in one table. insertResourcesType swaps the whole
 * table's contents: it returns early on a null or empty list, otherwise calls delAllResourcesType
 * and inserts each bean in one transaction with an addtime stamp. getResourcesTypeList reads back
 * the rows for one typeid whose flag is 1, sorted by classid. Exceptions are swallowed and surface
 * as false, 0 or an empty or partial list.
 */
package com.solrano.sjgslib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.sjgslib.bean.TopicResourcesTypeBean;

import java.util.ArrayList;
import java.util.List;

public class TopicResourcesTypeAdo {
    /**
     * Kept only to obtain the SQLAdapter instance on each call.
     */
    private Context context;


    public TopicResourcesTypeAdo(Context _context){
        this.context = _context;
    }


    /**
     * 清空数据，插入最新
     * @param lstTopicResourcesType
     * @return
     */
    public boolean insertResourcesType(List<TopicResourcesTypeBean> lstTopicResourcesType) {
        boolean isSuc = false;
        try {
            if(lstTopicResourcesType == null){
                return isSuc;
            }
            int sourcesTypeCount = lstTopicResourcesType.size();
            if(sourcesTypeCount <= 0){//如果没有数据就退出，不清空旧数据
                return isSuc;
            }
            // The delete is not filtered by typeid, so the list passed in must hold every type;
            // any type missing from it disappears from the table.
            delAllResourcesType();// 清空原数据

            SQLiteDatabase database = SQLAdapter.getInstance(context).getWriteDatabase();
            database.beginTransaction();
            try {
            for (int i = 0; i < lstTopicResourcesType.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("typeid", lstTopicResourcesType.get(i).typeid);
                values.put("typename", lstTopicResourcesType.get(i).typename);
                values.put("shortname", lstTopicResourcesType.get(i).shortname);
                values.put("classid", lstTopicResourcesType.get(i).classid);
                values.put("flag", lstTopicResourcesType.get(i).flag);
                // Stored in epoch milliseconds; getResourcesTypeList does not read it.
                values.put("addtime", System.currentTimeMillis());
                database.insert("t_topic_resources_type", null, values);
            }
            database.setTransactionSuccessful();
            } finally {
            // The commit depends on setTransactionSuccessful having run. An exception in the loop
            // skips that call, so the transaction rolls back and the method returns false.
            database.endTransaction();
            database.close();
            }
            isSuc = true;
        } catch (Exception e) {

        }
        return isSuc;
    }


    /**
     * 清空所有版块资源类型数据
     * @return
     */
    public int delAllResourcesType(){
        int del = 0;
        try {
            SQLiteDatabase database = SQLAdapter.getInstance(context).getWriteDatabase();
            del = database.delete("t_topic_resources_type", null, null);
            database.close();
        } catch (Exception e) {
        }
        return del;
    }

    /**
     * 根据sourcesTypeId查找对应的资料类型数据
     * @param sourcesTypeId
     * @return
     */
    public List<TopicResourcesTypeBean> getResourcesTypeList(int sourcesTypeId) {
        List<TopicResourcesTypeBean> lstTopicResourcesType = new ArrayList<>();
        String selection = "typeid=? and flag=1";
        String[] selectionArgs = new String[]{
                sourcesTypeId + ""
        };
        String orderBy = "classid asc";

        Cursor cursor = null;
        try {
            SQLiteDatabase database = SQLAdapter.getInstance(context).getReadableDatabase();
            cursor = database.query("t_topic_resources_type", null, selection, selectionArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                TopicResourcesTypeBean topicResourcesTypeBean = new TopicResourcesTypeBean();
                topicResourcesTypeBean.typeid = cursor.getInt(cursor.getColumnIndex("typeid"));
                topicResourcesTypeBean.typename = cursor.getString(cursor.getColumnIndex("typename"));
                topicResourcesTypeBean.shortname = cursor.getString(cursor.getColumnIndex("shortname"));
                topicResourcesTypeBean.classid = cursor.getInt(cursor.getColumnIndex("classid"));
                topicResourcesTypeBean.flag = cursor.getInt(cursor.getColumnIndex("flag"));

                lstTopicResourcesType.add(topicResourcesTypeBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return lstTopicResourcesType;
    }

}
