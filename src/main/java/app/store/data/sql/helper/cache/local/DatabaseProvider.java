/*
 * Gives the buy-channel code one process-wide SQLite database, buychannel.db at version 1, through
 * a lazily built singleton. The DatabaseHelper base opens the file and calls onCreate the first
 * time, which makes the single-column table.
 */
package app.store.data.sql.helper.cache.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.commerce.util.io.DatabaseHelper;

/**
 * The buy-channel SDK's local database. Table buychannel_45_table keeps 45 statistics (one text
 * per row, column statics45) until they can be uploaded.
 */
public class DatabaseProvider extends DatabaseHelper {

    /**
     * Assigned only under the class lock in getInstance, and never changed once set.
     */
    public static DatabaseProvider instance;

    public DatabaseProvider(Context context) {
        super(context, "buychannel.db", 1);
    }

    /**
     * The first caller's context builds the instance; later context arguments are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseProvider.class) {
                if (instance == null) {
                    // Keeps the application context rather than the caller's, so an activity
                    // passed in is not held by the singleton.
                    instance = new DatabaseProvider(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Runs only when buychannel.db does not exist yet; an existing install never runs it again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE buychannel_45_table (statics45 TEXT)");
    }

    /**
     * Empty because the version is fixed at 1 in the constructor, so no installed database is
     * older than the code.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
