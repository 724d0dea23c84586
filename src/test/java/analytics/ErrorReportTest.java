/*
 * Checks error reporting against Bugly's own local store. It counts rows in Bugly's crash table
 * and sends two errors through the app's two entry points. It then expects exactly one stored
 * report, plus the scene tag left by the first call.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.tencent.bugly.crashreport.CrashReport;

import im.fenqi.ctl.TestSupport;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Alone in its class: Bugly keeps the first application of a JVM, and surefire gives each class its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    /**
     * Reads Bugly's database read-only; while the file or table doesn't exist yet the
     * SQLiteException counts as zero rows, so waitFor keeps polling.
     */
    private static int postedErrors() {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("bugly_db_");
        try (SQLiteDatabase bugly = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = bugly.rawQuery("select count(*) from t_cr", null)) {
            return rows.moveToFirst() ? rows.getInt(0) : 0;
        } catch (SQLiteException e) {
            return 0;
        }
    }

    @Test
    public void errorsAreTaggedAndPostedButTheCameraMessageAt40815() throws Exception {
        Thread.sleep(2000); // Bugly takes posts once its start-up has run
        // Tags the report scene with the given number, which the next line reads back from Bugly.
        Analytics.onError(new RuntimeException("Fail to connect to camera service"), 40815);
        assertEquals(40815, CrashReport.getUserSceneTagId(RuntimeEnvironment.getApplication()));
        // Goes to the handler RxJavaPlugins has installed, which AppTest checks is the app's
        // RxErrorHandler.
        RxJavaPlugins.onError(new IllegalStateException("undelivered"));
        // Posting happens off the main thread, so the test waits until the first row lands.
        TestSupport.waitFor(() -> postedErrors() > 0);
        // The extra half second lets a second report land if one were sent; exactly one row means
        // one of the two errors was not stored.
        Thread.sleep(500);
        assertEquals(1, postedErrors());
    }
}
