/*
 * Checks offline caching end to end. With no active network, two identical exceptions collapse
 * into one stored row with a count of 2. A failed upload leaves that row in place. The next
 * successful upload carries the kept report first and the new one second, and then the table is
 * emptied. Rows and listener calls arrive asynchronously, so the test waits on the DAO and on the
 * Recorder rather than asserting at once.
 */
package com.pax.vas.stackly;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pax.vas.stackly.common.db.CrashReportDao;
import com.pax.vas.stackly.common.db.GlobalDatabase;
import com.pax.vas.stackly.reporter.Stackly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import data.entity.CrashReportEntity;
import stackly.stub.StubServer;

import static app.config.StacklyConfig.CRASH_REPORT_PATH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports that cannot go now are kept, counted by hash, and sent with the next report. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void offlineReportsAreKeptThenSentWithTheNextOne() throws Exception {
        TestApp.Recorder listener = new TestApp.Recorder();
        Stackly.I.setReportSenderListener(listener);
        try (StubServer server = TestApp.start(Stackly.I)) {
            Application app = Stackly.I.getApplication();
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Saved so that the same network info can be restored once the test goes back online.
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            CrashReportDao dao = GlobalDatabase.getInstance(app).crashReportDao();

            // A null active network is what makes the reports unsendable, so they are stored
            // instead.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            // Both throws come from the same line with the same message, so the traces match and
            // the test expects one row counted twice, not two rows.
            for (int i = 0; i < 2; i++) {
                Stackly.handleException(new IllegalStateException("offline"));
            }
            TestApp.waitFor(() -> {
                List<CrashReportEntity> rows = dao.loadAll();
                return rows.size() == 1 && rows.get(0).count == 2;
            });

            // Back online, but the server fails: the kept rows stay.
            shadowOf(connectivity).setActiveNetworkInfo(network);
            // A 500 answer makes the upload fail. Waiting for "error" proves the attempt ended
            // before the row count is checked.
            server.setStatus(500);
            Stackly.handleException(new IllegalArgumentException("server down"));
            listener.await("error");
            assertEquals(1, dao.loadAll().size());

            server.setStatus(0);
            Stackly.handleException(new IllegalArgumentException("back online"));
            JsonArray reports = server.await(CRASH_REPORT_PATH, 1, 10000).get(0).reports();
            // Two reports in one upload: the kept one and the new one, in that order.
            assertEquals(2, reports.size());
            JsonObject kept = reports.get(0).getAsJsonObject();
            assertEquals(2, kept.get("COUNT").getAsInt());
            assertTrue(kept.get("STACK_TRACE").getAsString().contains("offline"));
            assertTrue(reports.get(1).getAsJsonObject().get("STACK_TRACE").getAsString().contains("back online"));
            // The rows are deleted only after a successful send, so the test waits for "completed"
            // before checking the table is empty.
            listener.await("completed");
            assertTrue(dao.loadAll().isEmpty());
        }
    }
}
