/*
 * Saves each record as a row through the ContentResolver at recordsUri, then queues an upload
 * round on a single daemon thread. A round queries every row ordered by _id and POSTs each one to
 * the URL in the statistics_server_url string resource. A row is deleted only after a 2xx reply,
 * and the round stops at the first failure so the order is kept. Every record triggers a round,
 * but rounds run one at a time and never overlap.
 */
package com.cs.statistic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.base.http.HttpMethod;
import com.base.http.request.HttpRequest;
import com.base.http.response.HttpResponse;
import com.cs.statistic.database.DatabaseManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Takes statistics records (a protocol id such as 45 or 103, a function id and the record text),
 * stores each in the statistics_new table through StatisticsProvider, and uploads the stored
 * records to the statistics server, the address in the string resource "statistics_server_url".
 * Uploads run on one background thread, oldest record first; a record is deleted once the server
 * has accepted it, and one that fails stays for the next round.
 */
public class StatisticsManager {

    /**
     * Set by getInstance; whether it is set is what isQueryEnabled reports.
     */
    public static StatisticsManager instance;

    public final Context context;

    /**
     * content://&lt;package&gt;.statistics/statistics_new
     */
    public final Uri recordsUri;

    /**
     * One thread serialises the rounds, so two rounds never post or delete the same rows together;
     * it is a daemon thread so it does not hold up process exit.
     */
    public final ExecutorService uploader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "statistics-upload");
            thread.setDaemon(true);
            return thread;
        }
    });

    public StatisticsManager(Context context) {
        this.context = context;
        this.recordsUri = Uri.parse("content://" + DatabaseManager.getAuthority(context) + "/statistics_new");
    }

    /**
     * synchronized so that concurrent first calls build one manager; the manager keeps the
     * application context rather than the caller's.
     */
    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * StatisticsProvider answers queries once the statistics manager runs in its process: the
     * manager reads its stored records back through that query to upload them.
     */
    public static boolean isQueryEnabled() {
        // True once any caller in this process has run getInstance.
        return instance != null;
    }

    /**
     * Stores one record, then starts an upload round.
     *
     * @param logId      protocol id of the record, e.g. 103
     * @param funId      function id of the record
     * @param recordTime when the record happened, in ms; null for now
     * @param data       the record's fields as the protocol joins them
     * @param callback   told how the upload round went; may be null
     */
    public void uploadStatisticData(int logId, int funId, Long recordTime, String data, final StatisticCallback callback) {
        ContentValues values = new ContentValues();
        values.put("log_id", logId);
        values.put("fun_id", funId);
        // A null recordTime stamps the row when it is inserted, not when it is uploaded.
        values.put("time", recordTime != null ? recordTime : System.currentTimeMillis());
        values.put("data", data);
        // The row is written before the round is queued, so the round that follows sees it.
        context.getContentResolver().insert(recordsUri, values);
        uploader.execute(new Runnable() {
            @Override
            public void run() {
                // The callback runs on the upload thread, not on the caller's thread.
                boolean uploaded = uploadStoredRecords();
                if (callback != null) {
                    callback.onUploaded(uploaded);
                }
            }
        });
    }

    /**
     * Posts the stored records, oldest first, deleting each one the server accepts. Stops at the
     * first failure. Returns true when no record is left.
     */
    public final boolean uploadStoredRecords() {
        ContentResolver resolver = context.getContentResolver();
        // Ascending _id gives the oldest records first.
        Cursor cursor = resolver.query(recordsUri, new String[]{"_id", "log_id", "fun_id", "time", "data"}, null, null, "_id");
        if (cursor == null) {
            // A null cursor counts as a failed round, and every record stays stored.
            return false;
        }
        try {
            while (cursor.moveToNext()) {
                // Stopping at the first failure keeps the later records behind the failed one for
                // the next round. For example, with rows 1, 2 and 3 and row 2 refused, row 1 is
                // deleted and rows 2 and 3 wait.
                if (!post(cursor.getInt(1), cursor.getInt(2), cursor.getLong(3), cursor.getString(4))) {
                    return false;
                }
                // Deleting only after a successful post means a record posted but not yet deleted
                // is sent again next round.
                resolver.delete(recordsUri, "_id=?", new String[]{String.valueOf(cursor.getLong(0))});
            }
        } finally {
            cursor.close();
        }
        // Reached only when every row was posted and deleted, which includes an empty table.
        return true;
    }

    /**
     * One record, one POST: the ids and the time in the query, the record text as the body.
     */
    public final boolean post(int logId, int funId, long time, String data) {
        // The URL is looked up on every post, so a missing or empty resource makes every round
        // fail and every record stay stored.
        int urlId = context.getResources().getIdentifier("statistics_server_url", "string", context.getPackageName());
        String url = urlId != 0 ? context.getString(urlId) : null;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setUrl(url);
        builder.method = HttpMethod.POST;
        builder.queryParams.put("log_id", String.valueOf(logId));
        builder.queryParams.put("fun_id", String.valueOf(funId));
        builder.queryParams.put("time", String.valueOf(time));
        builder.headers.put("Content-Type", "text/plain; charset=utf-8");
        builder.body = data;
        try {
            HttpResponse response = builder.build().execute();
            // Any 2xx counts as accepted; any other status leaves the row for the next round.
            return response.getStatusCode() >= 200 && response.getStatusCode() < 300;
        } catch (Exception e) {
            // Network and request-building errors are treated like a refused record.
            return false;
        }
    }
}
