/*
 * Defines the schema of statistics.db at version 1 and hands out one shared helper. onCreate runs
 * when a missing database file is first opened and creates all four tables in one pass.
 */
package com.cs.statistic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics database: records waiting for upload (statistics_new), upload control per
 * function id (ctrl_info), activity lifecycle events (activity_lifecycle) and stored values such as
 * the statistics id (key_value).
 */
public class StatisticsDbHelper extends SQLiteOpenHelper {

    public static StatisticsDbHelper instance;

    public StatisticsDbHelper(Context context) {
        super(context, "statistics.db", null, 1);
    }

    /**
     * One helper per process, on the application context.
     */
    public static synchronized StatisticsDbHelper getInstance(Context context) {
        // Holding the application context keeps an activity from being kept alive through the
        // static field. The provider test sets instance to null to start over.
        if (instance == null) {
            instance = new StatisticsDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE statistics_new (_id INTEGER PRIMARY KEY AUTOINCREMENT, log_id INTEGER, fun_id INTEGER, time INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE ctrl_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, fun_id INTEGER, info TEXT)");
        db.execSQL("CREATE TABLE activity_lifecycle (_id INTEGER PRIMARY KEY AUTOINCREMENT, activity TEXT, event TEXT, time INTEGER)");
        // key is the primary key, which lets StatisticsUtil's insert with CONFLICT_REPLACE
        // overwrite a value by its key.
        db.execSQL("CREATE TABLE key_value (key TEXT PRIMARY KEY, value TEXT)");
    }

    /**
     * While the constructor passes version 1, an existing file is never older than the requested
     * version, so this is not reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
