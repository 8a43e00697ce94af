/*
 * Checks start-up time reporting under its switches. With the custom strategy on, a resume sends
 * nothing, and with start analysis disabled, handleStartInfo sends nothing. With both off, a
 * resume sends one start record carrying alias and version, after which the stored start rows are
 * cleared. A further resume and handleStartInfo in the same process send nothing more.
 */
package com.pax.vas.stackly;

import android.app.Application;
import android.os.Parcel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pax.vas.stackly.common.db.GlobalDatabase;
import com.pax.vas.stackly.reporter.Stackly;
import com.pax.vas.stackly.useranalysis.bean.AppStartInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stackly.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start-up time is reported once, on resume or, with the custom strategy, by hand. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void startUpTimeIsReportedOnceAsTheSwitchesSay() throws Exception {
        // Set before TestApp.start, so the custom strategy is already in force at the first
        // resume.
        Stackly.I.customStartAnalysisStrategy(true);
        try (StubServer server = TestApp.start(Stackly.I)) {
            Application app = Stackly.I.getApplication();
            // Custom strategy: a resume sends nothing.
            Stackly.I.onResume(app);
            // Disabled: handleStartInfo sends nothing.
            Stackly.I.disableStartAnalysis(true);
            Stackly.handleStartInfo();
            // An absent send can only be checked after waiting, since sends happen asynchronously.
            Thread.sleep(500);
            assertEquals(0, server.received("app_start").size());

            Stackly.I.disableStartAnalysis(false).customStartAnalysisStrategy(false);
            Stackly.I.onResume(app);
            // The single upload holds one entry in startRequestList.
            JsonArray starts = server.await("app_start", 1, 10000).get(0).json().getAsJsonArray("startRequestList");
            assertEquals(1, starts.size());
            JsonObject start = starts.get(0).getAsJsonObject();
            // The alias is the one TestApp.start sets.
            assertEquals("shop-42", start.get("alias").getAsString());
            assertEquals("1.0", start.get("versionName").getAsString());
            assertEquals(1, start.get("versionCode").getAsLong());
            assertTrue(start.get("startTime").getAsLong() >= 0);
            // An AppStartInfo with no times set goes through a parcel.
            Parcel parcel = Parcel.obtain();
            new AppStartInfo().writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            assertNull(AppStartInfo.CREATOR.createFromParcel(parcel).getStartTime());
            // The stored start rows are removed once the upload has gone.
            TestApp.waitFor(() -> GlobalDatabase.getInstance(app).startupInfoDao().loadAll().isEmpty());

            // Once a process.
            Stackly.I.onResume(app);
            Stackly.handleStartInfo();
            Thread.sleep(500);
            // Still one upload, so the start-up time is sent once per process whichever way it is
            // triggered.
            assertEquals(1, server.received("app_start").size());
        }
    }
}
