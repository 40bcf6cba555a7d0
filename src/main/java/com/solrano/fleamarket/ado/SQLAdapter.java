/*
 * Holds one process-wide SQLiteOpenHelper for the lxphonebbs00.db file and hands out readable or
 * writable handles to the data-access classes. The first call to getInstance fixes the context and
 * helper, and later contexts are ignored. Opening the file runs onCreate on first use and
 * onUpgrade when DB_VERSION exceeds the stored version; onUpgrade reruns the same creation
 * statements.
 */
package com.solrano.fleamarket.ado;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLAdapter {

	private static SQLAdapter INSTANCE;
	private static Object INSTANCE_LOCK = new Object();
	private Context context;

	// 内部类，数据库创建，版本升级
	private final DBHelper mDBhelper;

	public static SQLAdapter getInstance(Context _context) {
		// The lock ensures that concurrent first calls build only one instance.
		synchronized (INSTANCE_LOCK) {
			if (null == INSTANCE) {
				INSTANCE = new SQLAdapter(_context);
			}
		}
		return INSTANCE;
	}

	private SQLAdapter(Context _context) {
		this.context = _context;
		mDBhelper = new DBHelper(context);

	}

	/**
	 * 创建可写的数据库
	 * 
	 * @return
	 */
	public SQLiteDatabase getWriteDatabase() {
		return mDBhelper.getWritableDatabase();
	}

	/**
	 * 创建可读的数据库
	 * 
	 * @return
	 */
	public SQLiteDatabase getReadableDatabase() {
		return mDBhelper.getReadableDatabase();
	}

	/**
	 * DBHelper 数据库帮助类
	 */
	class DBHelper extends SQLiteOpenHelper {

		static final String DB_NAME = "lxphonebbs00.db";

		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing file
		 * is opened.
		 */
		static final int DB_VERSION = 6;

		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.v(DB_NAME, DB_NAME + "    onCreate");
			db.execSQL(PhoneData.setTopicRes());
			String sql = PhoneData.getRlyPushSql();
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				// If a creation statement throws, for instance because its table already exists,
				// the statements after it are skipped. The exception is printed, and the upgrade
				// still completes with the new version recorded.
				onCreate(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
