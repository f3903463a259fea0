/*
 * Keeps one statistics id per install and also reads the Google advertising id. getGoId looks the
 * id up in the key_value table through the shared StatisticsDbHelper. If it is not there, getGoId
 * tries the copy in the statistics folder on external storage, and only then makes a new one. Any
 * id that was not already in the table is written to both the table and the file. saveIdToSdCard
 * and readIdFromSdCard are the two halves of that file copy, keyed by the same name, GO_ID.
 * getGoogleAdvertisingId stands apart and reaches Play services through reflection.
 */
package com.cs.statistic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.cs.statistic.database.StatisticsDbHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * The ids that statistics and the other SDKs identify this install by. The statistics id (go id)
 * is made once, kept in the key_value table and copied to external storage, so that a reinstall
 * finds it again.
 */
public class StatisticsUtil {

    /**
     * The file and the key_value key that hold the statistics id.
     */
    public static final String GO_ID = "go_id";

    /**
     * Folder on external storage for the ids saved there.
     */
    public static final String SD_CARD_DIR = "statistics";

    /**
     * The statistics id: the stored one, else the one saved on external storage, else a new one.
     * A found or new id is stored in both places.
     */
    public static synchronized String getGoId(Context context) {
        // The synchronized method and the single shared helper keep two callers of this method
        // from both seeing an empty table and storing different new ids.
        SQLiteDatabase db = StatisticsDbHelper.getInstance(context).getWritableDatabase();
        String goId = null;
        Cursor cursor = db.query("key_value", new String[]{"value"}, "key=?", new String[]{GO_ID}, null, null, null);
        try {
            // key is the table's primary key, so at most one row matches. No row leaves goId null.
            if (cursor.moveToFirst()) {
                goId = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        // Null and empty both count as missing, so an empty stored value is replaced as well.
        if (TextUtils.isEmpty(goId)) {
            goId = readIdFromSdCard(GO_ID);
            if (TextUtils.isEmpty(goId)) {
                // A random UUID is 36 characters; dropping its four dashes leaves 32 hex digits,
                // the length the provider test checks.
                goId = UUID.randomUUID().toString().replace("-", "");
            }
            ContentValues values = new ContentValues();
            values.put("key", GO_ID);
            values.put("value", goId);
            // CONFLICT_REPLACE overwrites a row with the same key instead of failing on the
            // primary key.
            db.insertWithOnConflict("key_value", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // The file is written even when the id was just read from it, with the same content.
            saveIdToSdCard(context, GO_ID, goId);
        }
        return goId;
    }

    /**
     * Writes id to the file fileName in the statistics folder on external storage. Failures (no
     * storage, no permission) leave the id only in the database.
     */
    public static void saveIdToSdCard(Context context, String fileName, String id) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(id)) {
            return;
        }
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), SD_CARD_DIR);
            // The result of mkdirs is ignored. A folder that cannot be made shows up as an
            // exception from FileOutputStream, caught below.
            dir.mkdirs();
            // FileOutputStream truncates an existing file, so the file holds only the latest id.
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                out.write(id.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id saved by saveIdToSdCard under fileName, or null.
     */
    public static String readIdFromSdCard(String fileName) {
        File file = new File(new File(Environment.getExternalStorageDirectory(), SD_CARD_DIR), fileName);
        if (!file.exists()) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                // Only the first line is read and trimmed, so a trailing newline or spaces do not
                // change the id. A blank first line gives an empty string, which getGoId treats as
                // missing.
                String line = reader.readLine();
                return line != null ? line.trim() : null;
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The Google advertising id from Google Play services when the app carries its client, else "".
     * Play services refuse the main thread, which also gives "".
     */
    public static String getGoogleAdvertisingId(Context context) {
        try {
            // The class is looked up by name. Without the Play services ads client on the
            // classpath this throws, and the catch turns that into "".
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id != null ? id.toString() : "";
        } catch (Throwable e) {
            return "";
        }
    }
}
