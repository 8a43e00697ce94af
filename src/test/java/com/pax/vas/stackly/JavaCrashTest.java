/*
 * Checks that an uncaught exception on a background thread reaches the stub server as a single
 * JAVA report and is then passed to the handler that was the default before set-up. crashOnThread
 * joins the thread, and the test reads the received uploads at once without waiting.
 */
package com.pax.vas.stackly;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pax.vas.stackly.reporter.Stackly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stackly.stub.StubServer;

import static app.config.StacklyConfig.CRASH_REPORT_PATH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** An uncaught exception is uploaded, then handed on to the previous handler. */
@RunWith(RobolectricTestRunner.class)
public class JavaCrashTest {

    @Test
    public void uncaughtExceptionIsUploadedThenHandedOn() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // Set before TestApp.start so that set-up finds this handler as the previous one and hands
        // the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.set(e));
        try (StubServer server = TestApp.start(Stackly.I)) {
            IllegalStateException crash = new IllegalStateException("boom");
            TestApp.crashOnThread(crash);

            List<StubServer.Received> uploads = server.received(CRASH_REPORT_PATH);
            assertEquals(1, uploads.size());
            // The upload is signed with the access key taken from the app's meta-data.
            assertEquals(TestApp.KEY, uploads.get(0).headers.get("access-key"));
            JsonArray reports = uploads.get(0).reports();
            assertEquals(1, reports.size());
            JsonObject report = reports.get(0).getAsJsonObject();
            assertEquals("JAVA", report.get("STACK_TYPE").getAsString());
            assertEquals("android", report.get("OS_TYPE").getAsString());
            // A first occurrence is counted once.
            assertEquals(1, report.get("COUNT").getAsInt());
            assertTrue(report.get("STACK_TRACE").getAsString().contains("IllegalStateException: boom"));
            // The very same exception object must reach the previous handler, not a copy or a
            // wrapper.
            assertSame(crash, handedOn.get());
        }
    }
}
