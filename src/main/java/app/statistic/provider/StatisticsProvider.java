/*
 * Serves four fixed statistics tables and a few stored ids to other components through the
 * ContentProvider interface. Every entry point first obtains one shared DatabaseManager through
 * getDatabase, and onCreate attaches a SQLite helper to it that the table operations later open.
 * query, insert, delete and update each turn the URI match code 1 to 4 into a table name and run
 * one SQLite call on that table. call handles three named methods: it stores an id under a bare
 * file name, or returns one of two ids in a Bundle. Errors are caught and logged, so callers get
 * null or 0 instead of an exception.
 */
package app.statistic.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.tools.r8.BundleUtil;
import com.cs.statistic.StatisticsManager;
import com.cs.statistic.StatisticsUtil;
import com.cs.statistic.database.DatabaseManager;
import com.cs.statistic.database.StatisticsDbHelper;

import java.io.File;

/**
 * Exposes the statistics tables and the stored ids through a ContentProvider.
 */
public class StatisticsProvider extends ContentProvider {

    /**
     * Set lazily by getDatabase; after that, every method works on this same instance.
     */
    public DatabaseManager database;

    /**
     * Synchronized so that concurrent first calls build only one DatabaseManager and every later
     * call gets that same object.
     */
    public final synchronized DatabaseManager getDatabase() {
        if (database == null) {
            database = new DatabaseManager(this.getContext());
        }
        return database;
    }

    @Override
    public boolean onCreate() {
        DatabaseManager database = getDatabase();
        // The table operations read openHelper later, so it must be set here before any query,
        // insert, delete or update runs.
        database.openHelper = StatisticsDbHelper.getInstance(database.context);
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle bundle = null;
        DatabaseManager database = getDatabase();
        // Method names must match exactly; any other name leaves bundle null, so the caller gets
        // null.
        if ("saveIdToSdCard".equals(method)) {
            String fileName = extras.getString("file_name");
            String id = extras.getString("id");
            // A name with a directory part is skipped silently, and no Bundle is returned either
            // way.
            if (isPlainFileName(fileName)) {
                StatisticsUtil.saveIdToSdCard(database.context, fileName, id);
            }
        } else if ("getGOId".equals(method)) {
            String goId = StatisticsUtil.getGoId(database.context);
            bundle = BundleUtil.stringBundle("go_id", goId);
        } else if ("getGoogleAdvertisingId".equals(method)) {
            String gaId = StatisticsUtil.getGoogleAdvertisingId(database.context);
            bundle = BundleUtil.stringBundle("ga_id", gaId);
        }
        return bundle;
    }

    /**
     * File.getName keeps only the last path segment, so "a/b" yields "b" and is rejected, while
     * "log.txt" passes; ".." is its own last segment, so it is checked explicitly.
     */
    private static boolean isPlainFileName(String name) {
        return name == null || (!"..".equals(name) && new File(name).getName().equals(name));
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor = null;
        DatabaseManager database = getDatabase();
        // When queries are disabled, the database is never opened and the result is null.
        if (StatisticsManager.isQueryEnabled()) {
            String table;
            // The same code-to-table mapping is repeated in insert, delete and update, so a new
            // table must be added to all four switches.
            switch (DatabaseManager.uriMatcher.match(uri)) {
                case 1:
                    table = "statistics_new";
                    break;
                case 2:
                    table = "ctrl_info";
                    break;
                case 3:
                    table = "activity_lifecycle";
                    break;
                case 4:
                    table = "key_value";
                    break;
                default:
                    table = null;
                    break;
            }
            if (table != null) {
                try {
                    SQLiteOpenHelper sqLiteOpenHelper = database.openHelper;
                    if (sqLiteOpenHelper == null) {
                        // Throwing null raises a NullPointerException, which the outer catch logs,
                        // so query returns null.
                        throw null;
                    }
                    try {
                        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
                        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                        // Strict mode makes the builder check the caller's projection and
                        // selection before it runs them.
                        qb.setStrict(true);
                        qb.setTables(table);
                        // GROUP BY and HAVING are never applied. Under the ContentProvider
                        // contract, the caller owns the returned cursor and must close it.
                        cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Null covers three cases: queries are disabled, the URI is unmatched, or the query
        // failed.
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Only makes sure the manager exists; no MIME type is ever reported.
        getDatabase();
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        DatabaseManager database = getDatabase();
        Uri uriAddRow = null;

        String table;
        switch (DatabaseManager.uriMatcher.match(uri)) {
            case 1:
                table = "statistics_new";
                break;
            case 2:
                table = "ctrl_info";
                break;
            case 3:
                table = "activity_lifecycle";
                break;
            case 4:
                table = "key_value";
                break;
            default:
                table = null;
                break;
        }
        if (table != null) {
            try {
                SQLiteDatabase db = database.openHelper.getWritableDatabase();
                // SQLiteDatabase.insert returns -1 on failure and a row id on success, and an
                // exception leaves result at 0, so only a positive id counts as success.
                long result = 0;
                try {
                    result = db.insert(table, null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result > 0) {
                    // The caller gets back the same URI it passed in, with no row id appended.
                    uriAddRow = uri;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uriAddRow;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = 0;
        DatabaseManager database = getDatabase();

        String table;
        switch (DatabaseManager.uriMatcher.match(uri)) {
            case 1:
                table = "statistics_new";
                break;
            case 2:
                table = "ctrl_info";
                break;
            case 3:
                table = "activity_lifecycle";
                break;
            case 4:
                table = "key_value";
                break;
            default:
                table = null;
                break;
        }
        if (table != null) {
            try {
                SQLiteDatabase db = database.openHelper.getWritableDatabase();
                try {
                    // Under SQLiteDatabase.delete, a null selection removes every row of the
                    // table, and count is the number of rows deleted.
                    count = db.delete(table, selection, selectionArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = 0;
        DatabaseManager database = getDatabase();

        String table;
        switch (DatabaseManager.uriMatcher.match(uri)) {
            case 1:
                table = "statistics_new";
                break;
            case 2:
                table = "ctrl_info";
                break;
            case 3:
                table = "activity_lifecycle";
                break;
            case 4:
                table = "key_value";
                break;
            default:
                table = null;
                break;
        }
        if (table != null) {
            try {
                SQLiteDatabase db = database.openHelper.getWritableDatabase();
                try {
                    // count stays 0 when the URI is unmatched or the update throws, so 0 does not
                    // tell a failure apart from no matching rows.
                    count = db.update(table, values, selection, selectionArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }
}
