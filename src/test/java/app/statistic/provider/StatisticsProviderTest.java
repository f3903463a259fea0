/*
 * Robolectric tests of the statistics content provider, reached through the ContentResolver at the
 * com.evdano.master2022.statistics authority. Each test clears the StatisticsDbHelper and
 * StatisticsManager singletons first. The first test checks that every table takes an insert,
 * update, query and delete. The second checks that queries return null until StatisticsManager
 * exists and that unknown paths are refused. The third checks that the go id from the provider's
 * getGOId call comes back after its key_value row is deleted.
 */
package app.statistic.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.database.StatisticsDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsProviderTest {

    static final String AUTHORITY = "com.evdano.master2022.statistics";

    ContentResolver resolver;

    @Before
    public void freshDatabase() {
        // Without this, the static helper from an earlier test, tied to that test's application,
        // would be reused.
        StatisticsDbHelper.instance = null;
        StatisticsManager.instance = null;
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void declaredProviderServesItsFourTables() {
        // Fails at once when no provider is declared for the authority.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveContentProvider(AUTHORITY, 0));
        // Made first, because queries give null until the manager exists, as the next test shows.
        StatisticsManager.getInstance(RuntimeEnvironment.getApplication());
        // Each pair names a table and a text column in it. The loop writes a, changes it to b,
        // reads it back and deletes it.
        String[][] tables = {{"statistics_new", "data"}, {"ctrl_info", "info"}, {"activity_lifecycle", "event"}, {"key_value", "key"}};
        for (String[] table : tables) {
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + table[0]);
            ContentValues values = new ContentValues();
            values.put(table[1], "a");
            // insert returns the table URI itself, not one with the new row id appended.
            assertEquals(uri, resolver.insert(uri, values));
            values.put(table[1], "b");
            assertEquals(1, resolver.update(uri, values, table[1] + "=?", new String[]{"a"}));
            Cursor cursor = resolver.query(uri, new String[]{table[1]}, null, null, null);
            cursor.moveToFirst();
            assertEquals(table[0], "b", cursor.getString(0));
            // Each table starts empty, so a single row means the one inserted above was changed in
            // place.
            assertEquals(1, cursor.getCount());
            cursor.close();
            assertEquals(1, resolver.delete(uri, table[1] + "=?", new String[]{"b"}));
        }
    }

    @Test
    public void queriesWaitForTheStatisticsManagerAndUnknownTablesAreRefused() {
        Uri records = Uri.parse("content://" + AUTHORITY + "/statistics_new");
        // Before StatisticsManager.getInstance, the provider answers a query with null.
        assertNull(resolver.query(records, null, null, null, null));
        StatisticsManager.getInstance(RuntimeEnvironment.getApplication());
        // Afterwards the query returns a cursor; calling close on it would throw if it were null.
        resolver.query(records, null, null, null, null).close();

        Uri unknown = Uri.parse("content://" + AUTHORITY + "/other");
        ContentValues values = new ContentValues();
        values.put("data", "a");
        // For an unmatched path, insert and query give null, and update and delete report 0 rows.
        assertNull(resolver.insert(unknown, values));
        assertNull(resolver.query(unknown, null, null, null, null));
        assertEquals(0, resolver.update(unknown, values, null, null));
        assertEquals(0, resolver.delete(unknown, null, null));
    }

    @Test
    public void goIdSurvivesTheLossOfTheDatabaseThroughExternalStorage() {
        Uri provider = Uri.parse("content://" + AUTHORITY);
        String goId = resolver.call(provider, "getGOId", null, null).getString("go_id");
        // 32 is a UUID's 36 characters without its four dashes.
        assertEquals(32, goId.length());
        // With every key_value row removed, the second call can only find the same id through the
        // copy saved outside the database.
        resolver.delete(Uri.parse("content://" + AUTHORITY + "/key_value"), null, null);

        assertEquals(goId, resolver.call(provider, "getGOId", null, null).getString("go_id"));
    }
}
