package com.cs.bd.mopub.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.commerce.util.io.DatabaseHelper;
import com.cs.bd.mopub.dilute.DiluteConfig.DiluteConfigItem;

/**
 * 补量位置表: MOPUB_DILUTE_POSITION_TABLE, one row per dilute position with the video ad group ids
 * (comma-separated) of its config.
 */
public class DilutePositionTable {

    public static final String TABLE_NAME = "MOPUB_DILUTE_POSITION_TABLE";

    public static DilutePositionTable instance;

    public final DatabaseHelper dbHelper;

    public DilutePositionTable(Context context) {
        dbHelper = new DatabaseHelper(context, "mopub_dilute_position.db", 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_NAME
                        + " (dilute_position INTEGER, video_group_id TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DilutePositionTable getInstance(Context context) {
        if (instance == null) {
            synchronized (DilutePositionTable.class) {
                if (instance == null) {
                    instance = new DilutePositionTable(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * @return the config of the dilute position, or null when the position has none
     */
    public DiluteConfigItem queryDilutePosition(int position) {
        Cursor cursor = dbHelper.query(TABLE_NAME, new String[] { "video_group_id" },
                "dilute_position=?", new String[] { String.valueOf(position) }, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                DiluteConfigItem item = new DiluteConfigItem();
                item.videoGroupId = cursor.getString(0);
                return item;
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
