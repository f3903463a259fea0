/*
 * Holds what StatisticsProvider needs to serve the statistics database. It also builds the URI
 * matcher that maps the four table paths to codes. The matcher is static and is built only once,
 * under a class lock, by the first instance. Later instances reuse it even when made from another
 * context.
 */
package com.cs.statistic.database;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics database as StatisticsProvider serves it: its context, its open helper and the
 * matcher of the provider's table URIs, content://&lt;package&gt;.statistics/&lt;table&gt;.
 */
public class DatabaseManager {

    /**
     * Codes 1 to 4 for the tables statistics_new, ctrl_info, activity_lifecycle and key_value.
     * Built by the first DatabaseManager, whose package names the authority.
     */
    public static UriMatcher uriMatcher;

    public Context context;

    /**
     * Set by StatisticsProvider.onCreate.
     */
    public SQLiteOpenHelper openHelper;

    public DatabaseManager(Context context) {
        this.context = context;
        // The lock keeps two threads from both building a matcher. The static field is assigned
        // only after all four URIs are added.
        synchronized (DatabaseManager.class) {
            if (uriMatcher == null) {
                String authority = getAuthority(context);
                UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
                matcher.addURI(authority, "statistics_new", 1);
                matcher.addURI(authority, "ctrl_info", 2);
                matcher.addURI(authority, "activity_lifecycle", 3);
                matcher.addURI(authority, "key_value", 4);
                uriMatcher = matcher;
            }
        }
    }

    /**
     * The provider's authority, as the manifest declares it: the package name plus ".statistics".
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".statistics";
    }
}
