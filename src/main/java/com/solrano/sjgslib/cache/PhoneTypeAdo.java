/*
 * Caches hot phone brands in t_hotphonepp and phone models in t_phonetype, inside the shared
 * database reached through SQLAdapter. The two insert methods stamp each row with the current time
 * and write the whole list in one transaction. They report success as a boolean and swallow any
 * exception. Each reader runs a query, copies each cursor row into a new bean and closes the
 * cursor in a finally block. On failure a reader falls back to an empty list, 0 or null. Inserting
 * hot brands replaces the whole table, while inserting models only appends rows.
 */
package com.solrano.sjgslib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.sjgslib.bean.PhonePPBean;
import com.solrano.sjgslib.bean.PhoneTypeBean;

import java.util.ArrayList;
import java.util.List;

/***
 * 手机型号表的数据库交互操作类
 **/
public class PhoneTypeAdo {
    /**
     * Used only to fetch the SQLAdapter singleton at the start of each call; no database handle is
     * kept between calls.
     */
    private Context context;

    public PhoneTypeAdo(Context _context) {
        this.context = _context;
    }

    /**
     * 插入热门手机品牌
     */
    public boolean insertHotPhonePP(List<PhonePPBean> phonePPList) {
        // Stays false for a null list, an empty list or any exception, so a false result does not
        // tell the caller which of these happened.
        boolean bool = false;

        if (phonePPList != null) {
            int Max = phonePPList.size();
            try {
                // An empty list skips the delete as well, so the brands already cached are kept.
                if (Max > 0) {
                    // The delete runs as its own statement before the transaction begins, so a
                    // failure in the batch below does not bring the old rows back.
                    delAllHotPhonePP();
                    SQLiteDatabase sqdb = SQLAdapter.getInstance(context)
                            .getWriteDatabase();
                    sqdb.beginTransaction();
                    try {
                    for (int i = 0; i < phonePPList.size(); i++) {
                        ContentValues cv = new ContentValues();
                        cv.put("ppid", phonePPList.get(i).ppid);
                        cv.put("ppname", phonePPList.get(i).ppname);
                        cv.put("ppforumid", phonePPList.get(i).ppforumid);
                        cv.put("seqno", phonePPList.get(i).seqno);
                        // Each row calls currentTimeMillis separately, so rows in one batch can
                        // carry slightly different addtime values.
                        cv.put("addtime", System.currentTimeMillis());
                        sqdb.insert("t_hotphonepp", null, cv);
                    }
                    sqdb.setTransactionSuccessful();
                    } finally {
                        // endTransaction and close run even if an insert throws; without
                        // setTransactionSuccessful the batch is rolled back.
                        sqdb.endTransaction();
                        sqdb.close();
                    }
                    bool = true;
                }

            } catch (Exception e) {
            }
        }
        return bool;
    }

    /**
     * 删除热门品牌表所有数据
     */
    public int delAllHotPhonePP() {
        // Gives the number of rows deleted, and 0 both for an empty table and for a swallowed
        // exception. The method closes the shared database itself before returning.
        int rint = 0;
        try {
            SQLiteDatabase sqdb = SQLAdapter.getInstance(context)
                    .getWriteDatabase();
            rint = sqdb.delete("t_hotphonepp", null, null);
            sqdb.close();
        } catch (Exception e) {
        }
        return rint;
    }

    /**
     * 查询热门手机品牌
     */
    public List<PhonePPBean> getHotPhonePP(int n) {
        // Returns at most n brands, highest seqno first. The list is empty, never null, when the
        // table is empty or the query throws.
        List<PhonePPBean> phonePPList = new ArrayList<PhonePPBean>();
        Cursor cursor = null;
        try {
            SQLAdapter sqa = SQLAdapter.getInstance(context);
            SQLiteDatabase sqdb = sqa.getReadableDatabase();
            // The limit string is offset,count. For example, n = 8 gives "0,8", which yields the
            // first eight rows in seqno-descending order.
            cursor = sqdb.query("t_hotphonepp", null, null, null,
                    null, null, "seqno desc", "0," + n);
            while (cursor.moveToNext()) {
                PhonePPBean bean = new PhonePPBean();
                bean.ppid = cursor.getInt(cursor
                        .getColumnIndex("ppid"));
                bean.ppname = cursor.getString(cursor
                        .getColumnIndex("ppname"));
                bean.ppforumid = cursor
                        .getInt(cursor
                                .getColumnIndex("ppforumid"));
                bean.seqno = cursor.getInt(cursor
                        .getColumnIndex("seqno"));
                bean.addtime = cursor.getLong(cursor
                        .getColumnIndex("addtime"));
                phonePPList.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return phonePPList;
    }

    /**
     * Reads the largest pid in t_phonetype by sorting descending and taking one row. It returns 0
     * when the table is empty or the query fails.
     */
    public int getMaxPid() {
        int maxPid = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqdb = SQLAdapter.getInstance(context)
                    .getReadableDatabase();
            String sql = "select pid from t_phonetype order by pid desc limit 0,1 ";
            cursor = sqdb.rawQuery(sql, null);
            if (cursor != null && cursor.moveToNext()) {
                maxPid = cursor.getInt(cursor
                        .getColumnIndex("pid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxPid;
    }

    // 取得数据库中手机型号更新时间
    public long getPhoneTypeLastUpadte() {
        long maxTime = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqdb = SQLAdapter.getInstance(context)
                    .getReadableDatabase();
            // This is the addtime of the row with the highest pid, which need not be the largest
            // addtime in the table. It is 0 when the table is empty.
            String sql = "select addtime from t_phonetype order by pid desc limit 0,1 ";
            cursor = sqdb.rawQuery(sql, null);
            if (cursor != null && cursor.moveToNext()) {
                maxTime = cursor.getLong(cursor
                        .getColumnIndex("addtime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxTime;
    }

    /**
     * 插入型号数据
     */
    public boolean insertPhoneTypeList(List<PhoneTypeBean> phoneList) {
        // Rows are appended without clearing the table first. Whether a repeated pid is rejected
        // depends on the t_phonetype schema built by PhoneBBSData.GetPhoneTypeSql. searchkey is
        // stored here for the LIKE search but is never copied back into a bean by any reader in
        // this class.
        boolean bool = false;

        if (phoneList != null) {
            int Max = phoneList.size();
            try {
                if (Max > 0) {
                    SQLiteDatabase sqdb = SQLAdapter.getInstance(context)
                            .getWriteDatabase();
                    sqdb.beginTransaction();
                    try {
                    for (int i = 0; i < phoneList.size(); i++) {
                        ContentValues cv = new ContentValues();
                        cv.put("pid", phoneList.get(i).pid);
                        cv.put("phonename", phoneList.get(i).phonename);
                        cv.put("ppid", phoneList.get(i).ppid);
                        cv.put("ppname", phoneList.get(i).ppname);
                        cv.put("sptid", phoneList.get(i).sptid);
                        cv.put("forumid", phoneList.get(i).forumid);
                        cv.put("searchkey", phoneList.get(i).searchkey);
                        cv.put("addtime", System.currentTimeMillis());
                        sqdb.insert("t_phonetype", null, cv);
                    }
                    sqdb.setTransactionSuccessful();
                    } finally {
                        sqdb.endTransaction();
                        sqdb.close();
                    }
                    bool = true;
                }

            } catch (Exception e) {
            }
        }
        return bool;
    }

    // 缓存搜索手机
    public List<PhoneTypeBean> SearchPhoneType(String phonename) {
        // Matches the text as a substring of either phonename or searchkey. Newest pid comes
        // first.
        List<PhoneTypeBean> phonetypeList = new ArrayList<PhoneTypeBean>();
        Cursor cursor = null;
        try {
            SQLiteDatabase sqdb = SQLAdapter.getInstance(context)
                    .getReadableDatabase();
            String sql = "select * from t_phonetype where " + "phonename like ? or searchkey like ? order by pid desc";
            // The text is bound as an argument, not spliced into the SQL, but any % or _ it
            // contains still acts as a LIKE wildcard. For example, "note" becomes "%note%",
            // matching any name that contains "note". A null argument becomes the literal
            // "%null%".
            cursor = sqdb.rawQuery(sql, new String[]{"%" + phonename + "%", "%" + phonename + "%"});
            while (cursor.moveToNext()) {
                PhoneTypeBean phone = new PhoneTypeBean();
                phone.pid = cursor.getInt(cursor.getColumnIndex("pid"));
                phone.phonename = cursor.getString(cursor.getColumnIndex("phonename"));
                phone.ppid = cursor.getInt(cursor.getColumnIndex("ppid"));
                phone.ppname = cursor.getString(cursor.getColumnIndex("ppname"));
                phone.sptid = cursor.getInt(cursor.getColumnIndex("sptid"));
                phone.forumid = cursor.getInt(cursor.getColumnIndex("forumid"));
                phonetypeList.add(phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return phonetypeList;
    }

    // 加载品牌下手机型号列表
    public List<PhoneTypeBean> SearchPhoneType(int ppid) {
        // Lists every cached model whose ppid equals the argument, highest pid first. The result
        // is empty when none match.
        List<PhoneTypeBean> phonetypeList = new ArrayList<PhoneTypeBean>();
        Cursor cursor = null;
        try {
            SQLiteDatabase sqdb = SQLAdapter.getInstance(context)
                    .getReadableDatabase();
            String sql = "select * from t_phonetype where ppid=? order by pid desc";
            cursor = sqdb.rawQuery(sql, new String[]{ppid + ""});
            while (cursor.moveToNext()) {
                PhoneTypeBean phone = new PhoneTypeBean();
                phone.pid = cursor.getInt(cursor.getColumnIndex("pid"));
                phone.phonename = cursor.getString(cursor
                        .getColumnIndex("phonename"));
                phone.ppid = cursor.getInt(cursor.getColumnIndex("ppid"));
                phone.ppname = cursor.getString(cursor.getColumnIndex("ppname"));
                phone.sptid = cursor.getInt(cursor.getColumnIndex("sptid"));
                phone.forumid = cursor.getInt(cursor.getColumnIndex("forumid"));
                phonetypeList.add(phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return phonetypeList;
    }

    // 获取手机型号信息
    public PhoneTypeBean GetPhoneType(int pid) {
        // Returns null when no row has this pid. If several rows share the pid, only the first one
        // returned is read.
        Cursor cursor = null;
        PhoneTypeBean phone = null;
        try {
            SQLiteDatabase sqdb = SQLAdapter.getInstance(context).getReadableDatabase();
            String sql = "select * from t_phonetype where pid=?";
            cursor = sqdb.rawQuery(sql, new String[]{pid + ""});
            if (cursor.moveToNext()) {
                phone = new PhoneTypeBean();
                phone.pid = cursor.getInt(cursor.getColumnIndex("pid"));
                phone.phonename = cursor.getString(cursor.getColumnIndex("phonename"));
                phone.ppid = cursor.getInt(cursor.getColumnIndex("ppid"));
                phone.ppname = cursor.getString(cursor.getColumnIndex("ppname"));
                phone.sptid = cursor.getInt(cursor.getColumnIndex("sptid"));
                phone.forumid = cursor.getInt(cursor.getColumnIndex("forumid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return phone;
    }
}
