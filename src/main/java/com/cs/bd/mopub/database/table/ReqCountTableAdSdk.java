package com.cs.bd.mopub.database.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.commerce.util.io.DatabaseHelper;
import com.cs.bd.mopub.requestcontrol.DilutedReqCountRecord;

/**
 * 补量的请求次数表: MOPUB_REQ_COUNT_TABLE_ADSDK, one row per gaid and dilute position with its mopub
 * request count and time (DilutedReqCountInserter writes the row, DilutedReqCountIncrementer
 * counts on).
 */
public class ReqCountTableAdSdk {

	public static final String TABLE_NAME = "MOPUB_REQ_COUNT_TABLE_ADSDK";

	public static ReqCountTableAdSdk instance;

	public final DatabaseHelper dbHelper;

	public ReqCountTableAdSdk(Context context) {
		dbHelper = new DatabaseHelper(context, "mopub_req_count_adsdk.db", 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (req_showCount INTEGER,"
						+ " lastOneHourTime INTEGER, gaid TEXT, dilute_position INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static ReqCountTableAdSdk getInstance(Context context) {
		if (instance == null) {
			synchronized (ReqCountTableAdSdk.class) {
				if (instance == null) {
					instance = new ReqCountTableAdSdk(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * @return the row of the gaid at the dilute position, or null when it has none yet
	 */
	public DilutedReqCountRecord queryByGaidAndPosition(String gaid, int dilutePos) {
		Cursor cursor = dbHelper.query(TABLE_NAME,
				new String[] { "req_showCount", "lastOneHourTime", "gaid", "dilute_position" },
				"gaid=? AND dilute_position=?", new String[] { gaid, String.valueOf(dilutePos) },
				null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return new DilutedReqCountRecord(cursor.getInt(0), cursor.getLong(1),
						cursor.getString(2), cursor.getInt(3));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Writes the record's count and time to its gaid and dilute position row.
	 */
	public void update(DilutedReqCountRecord record) {
		ContentValues values = new ContentValues();
		values.put("req_showCount", Integer.valueOf(record.count));
		values.put("lastOneHourTime", Long.valueOf(record.lastTime));
		dbHelper.getWritableDatabase().update(TABLE_NAME, values, "gaid=? AND dilute_position=?",
				new String[] { record.gaid, String.valueOf(record.dilutePosition) });
	}
}
