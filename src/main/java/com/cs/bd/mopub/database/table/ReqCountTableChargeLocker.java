package com.cs.bd.mopub.database.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.commerce.util.io.DatabaseHelper;
import com.cs.bd.mopub.requestcontrol.ReqCountRecord;

/**
 * 充电锁的请求次数表: MOPUB_REQ_COUNT_TABLE, one row per gaid with its mopub request count and time
 * (ReqCountInserter writes the row, ReqCountIncrementer counts on).
 */
public class ReqCountTableChargeLocker {

	public static final String TABLE_NAME = "MOPUB_REQ_COUNT_TABLE";

	public static ReqCountTableChargeLocker instance;

	public final DatabaseHelper dbHelper;

	public ReqCountTableChargeLocker(Context context) {
		dbHelper = new DatabaseHelper(context, "mopub_req_count.db", 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME
						+ " (req_showCount INTEGER, lastOneHourTime INTEGER, gaid TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static ReqCountTableChargeLocker getInstance(Context context) {
		if (instance == null) {
			synchronized (ReqCountTableChargeLocker.class) {
				if (instance == null) {
					instance = new ReqCountTableChargeLocker(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * @return the gaid's row, or null when it has none yet
	 */
	public ReqCountRecord queryByGaid(String gaid) {
		Cursor cursor = dbHelper.query(TABLE_NAME,
				new String[] { "req_showCount", "lastOneHourTime", "gaid" }, "gaid=?",
				new String[] { gaid }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return new ReqCountRecord(cursor.getInt(0), cursor.getLong(1), cursor.getString(2));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Writes the record's count and time to the gaid's row.
	 */
	public void update(ReqCountRecord record) {
		ContentValues values = new ContentValues();
		values.put("req_showCount", Integer.valueOf(record.count));
		values.put("lastOneHourTime", Long.valueOf(record.lastTime));
		dbHelper.getWritableDatabase().update(TABLE_NAME, values, "gaid=?",
				new String[] { record.gaid });
	}
}
