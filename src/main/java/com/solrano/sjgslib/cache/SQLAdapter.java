/*
 * A single process-wide SQLAdapter owns the one SQLiteOpenHelper for lxphonebbs.db, and every Ado
 * class in this package gets its handles from it. getInstance builds it lazily under a static
 * lock, so the Context passed on the first call is the one kept and later Contexts are ignored.
 * The helper builds every cache table from SQL supplied by PhoneBBSData. When the stored schema
 * version differs, it empties t_phonetype and reruns table creation.
 */
package com.solrano.sjgslib.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLAdapter {
    private Context context;

    private static Object INSTANCE_LOCK = new Object();
    private static SQLAdapter INSTANCE;

    public static SQLAdapter getInstance(Context _context) {
        synchronized (INSTANCE_LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new SQLAdapter(_context);
            }
            return INSTANCE;
        }
    }

    /**
     * With one helper, repeated get calls hand back the helper's cached SQLiteDatabase while it is
     * open. If a caller closes it, the next get call reopens it.
     */
    private final DBHelper mDBhelper;

    private SQLAdapter(Context _context) {
        this.context = _context;
        mDBhelper = new DBHelper(context);
    }

    public SQLiteDatabase getWriteDatabase() {
        return mDBhelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return mDBhelper.getReadableDatabase();
    }

    class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        static final String DB_NAME = "lxphonebbs.db";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open for databases
         * created with an older value.
         */
        static final int DB_VERSION = 6;

        @Override
        public void onCreate(SQLiteDatabase db) {
            /** 存草稿 */
            db.execSQL(PhoneBBSData.GetDraftBoxSql());
            /** 存热门手机厂商列表 */
            db.execSQL(PhoneBBSData.GetHotPhonePPSql());
            /** 资源话题类型 */
            db.execSQL(PhoneBBSData.GetTopicResTypeSql());
            /** 手机型号 */
            db.execSQL(PhoneBBSData.GetPhoneTypeSql());
            /** 存话题的附件 */
            db.execSQL(PhoneBBSData.GetAttachmentSql());
            /** 已回复数 */
            db.execSQL(PhoneBBSData.GetRlyCountSql());
            /** 存圈子列表 */
            db.execSQL(PhoneBBSData.GetSclubCateSql());
            /** 存草稿 */
            db.execSQL(PhoneBBSData.GetNewDraftBoxSql());
            /** 搜索记录 */
            db.execSQL(PhoneBBSData.GetSearchRecordSql());
            /** 话题列表缓存 */
            db.execSQL(PhoneBBSData.GetForumSql());
            /** 话题详细缓存 */
            db.execSQL(PhoneBBSData.GetTopicSql());
            /** 话题投票记录缓存 */
            db.execSQL(PhoneBBSData.GetTopicVoteRecordSql());
            /** 资源首页元素内容 */
            db.execSQL(PhoneBBSData.GetResourcePageSql());
            /** 存圈子分区列表 */
            db.execSQL(PhoneBBSData.GetSclubAreaSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                db.execSQL("delete from  t_phonetype");
                // Resets the AUTOINCREMENT counter for t_phonetype so new row ids start again from
                // 1. If the table has no sqlite_sequence entry, the update matches nothing.
                db.execSQL("update sqlite_sequence SET seq = 0 where name = 't_phonetype'");
                onCreate(db);
            } catch (Exception e) {
                e.printStackTrace();
                // If the delete or reset throws, table creation is still attempted, so the tables
                // are created even when the old database lacked t_phonetype.
                onCreate(db);
            }

        }
    }
}
