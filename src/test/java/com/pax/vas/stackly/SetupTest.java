package com.pax.vas.stackly;

import android.app.Application;

import com.pax.vas.stackly.reporter.Stackly;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import network.client.StacklyApiClient;
import stackly.stub.StubServer;

import static app.config.StacklyConfig.CRASH_REPORT_PATH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Set-up, re-initialising and developer logging; a fresh process for this class (see surefire). */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void setUpChecksItsInputsThenStartsTheReporterAgainstTheServer() throws Exception {
        Stackly stackly = Stackly.I;
        try {
            stackly.install(null);
            fail("install(null) must throw");
        } catch (IllegalArgumentException expected) {
        }
        // Re-initialising before init only logs.
        stackly.reinitialize("other.cfg");
        assertFalse(ACRA.isInitialised());

        // No secret: nothing starts, nothing is thrown.
        Application app = RuntimeEnvironment.getApplication();
        stackly.install(app).setFormUri("http://127.0.0.1:9" + CRASH_REPORT_PATH).init();
        assertFalse(stackly.isInitialised());
        // A secret but no access key in the app's meta-data: the same.
        stackly.setSecret(TestApp.SECRET).init();
        assertFalse(stackly.isInitialised());

        try (StubServer server = TestApp.start(stackly)) {
            assertTrue(stackly.isInitialised());
            assertEquals(TestApp.KEY, stackly.getAppKey());
            assertSame(ACRA.getErrorReporter(), Thread.getDefaultUncaughtExceptionHandler());
            // The API client was pointed at the form URI's host and signs its calls.
            assertTrue(StacklyApiClient.INSTANCE.getConfigEvents().execute().isSuccessful());
            assertEquals(1, server.received("event/config").size());

            // A second install changes nothing.
            Application other = new Application();
            assertSame(stackly, stackly.install(other));
            assertSame(app, stackly.getApplication());

            // Re-initialised, the reporter keeps its values in the new preference file; with the
            // developer log on, the sender's debug lines appear.
            stackly.enableDevLog(true).reinitialize("other.cfg");
            Stackly.handleException(new IllegalStateException("after reinitialize"));
            assertEquals(1, server.await(CRASH_REPORT_PATH, 1, 10000).size());
            for (int i = 0; i < 100 && !app.getSharedPreferences("other.cfg", 0).contains("last_upload_time"); i++) {
                Thread.sleep(50);
            }
            assertTrue(app.getSharedPreferences("other.cfg", 0).contains("last_upload_time"));
            assertFalse(app.getSharedPreferences("error-report.cfg", 0).contains("last_upload_time"));
            assertTrue(ShadowLog.getLogsForTag(ACRA.LOG_TAG).stream().anyMatch(log -> log.msg.startsWith("Connect to ")));
        }
    }
}
