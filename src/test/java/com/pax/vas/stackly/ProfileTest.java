/*
 * Each crash upload's answer names a profile version. When it is newer than the stored one, the
 * profile is fetched and stored, and its flags then decide what happens to Java reports. Version 5
 * turns Java reports off and a crash is dropped. Version 6 asks for Wi-Fi only and a crash is kept
 * in the table. An equal version fetches nothing, and a stored profile without a version is
 * replaced.
 */
package com.pax.vas.stackly;

import android.app.Application;

import com.pax.vas.stackly.common.db.CrashReportDao;
import com.pax.vas.stackly.common.db.GlobalDatabase;
import com.pax.vas.stackly.profile.bean.ExceptionProfile;
import com.pax.vas.stackly.reporter.Stackly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.preference.PreferenceHelper;
import stackly.stub.StubServer;

import static app.config.StacklyConfig.CRASH_REPORT_PATH;
import static app.config.StacklyConfig.EXCEPTION_PROFILE_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A newer profile version in an upload's answer is fetched, and its flags decide per type. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Sends one report so that an upload's answer carries the served version. It then waits for
     * the running total of uploads, for example 2 on the second call, and polls preferences until
     * the stored profile has that version.
     */
    private static void uploadThenAwaitProfile(StubServer server, Application app, int uploads, long version) throws Exception {
        Stackly.handleException(new RuntimeException("operation " + uploads));
        assertEquals(uploads, server.await(CRASH_REPORT_PATH, uploads, 10000).size());
        TestApp.waitFor(() -> {
            ExceptionProfile stored = PreferenceHelper.getObject(app, EXCEPTION_PROFILE_KEY, ExceptionProfile.class, null);
            // Long.valueOf(version).equals compares without unboxing, so a stored profile with a
            // null version reads as false instead of throwing.
            return stored != null && Long.valueOf(version).equals(stored.getVersion());
        });
    }

    @Test
    public void storedProfileDropsOrKeepsJavaReports() throws Exception {
        try (StubServer server = TestApp.start(Stackly.I)) {
            Application app = Stackly.I.getApplication();
            CrashReportDao dao = GlobalDatabase.getInstance(app).crashReportDao();

            server.setProfile("{\"version\":5,\"javaEnable\":false}");
            uploadThenAwaitProfile(server, app, 1, 5);
            TestApp.crashOnThread(new IllegalStateException("dropped"));
            // Still one upload: the crash under javaEnable false was not sent.
            assertEquals(1, server.received(CRASH_REPORT_PATH).size());
            // Nor was it stored for later.
            assertTrue(dao.loadAll().isEmpty());

            // Wi-Fi only, and the device is on a mobile network: kept for later.
            server.setProfile("{\"version\":6,\"javaWifiOnly\":true}");
            uploadThenAwaitProfile(server, app, 2, 6);
            TestApp.crashOnThread(new IllegalStateException("kept"));
            assertEquals(2, server.received(CRASH_REPORT_PATH).size());
            assertEquals(1, dao.loadAll().size());
            assertTrue(dao.loadAll().get(0).reportContent.contains("kept"));

            // The stored profile is as new as the answer's: no fetch.
            Stackly.handleException(new RuntimeException("same version"));
            server.await(CRASH_REPORT_PATH, 3, 10000);
            // A fetch, if one were triggered, gets time to happen before the fetch count is read.
            Thread.sleep(500);
            // Two fetches, one for each newer version; the equal version added none.
            assertEquals(2, server.received("exception_profile").size());

            // A stored profile without a version counts as outdated.
            PreferenceHelper.putObject(app, EXCEPTION_PROFILE_KEY, new ExceptionProfile());
            // The fourth upload in all, and version 6 must be fetched again because the stored
            // profile has no version.
            uploadThenAwaitProfile(server, app, 4, 6);
        }
    }
}
