package com.pax.vas.stackly;

import android.os.Looper;

import com.pax.vas.stackly.reporter.Stackly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stackly.stub.StubServer;

import static app.config.StacklyConfig.CRASH_REPORT_PATH;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A main thread blocked past the limit gives one ANR report; a running one gives none. */
@RunWith(RobolectricTestRunner.class)
public class AnrWatchTest {

    @Test
    public void blockedMainThreadGivesOneAnrReport() throws Exception {
        Stackly.I.watchANR(true);
        try (StubServer server = TestApp.start(Stackly.I)) {
            // The main thread keeps running its messages.
            long end = System.currentTimeMillis() + 6000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(0, server.received(CRASH_REPORT_PATH).size());

            // The main thread is blocked for more than twice the limit.
            Thread.sleep(11000);
            List<StubServer.Received> uploads = server.await(CRASH_REPORT_PATH, 1, 5000);
            assertEquals(1, uploads.size());
            assertEquals("ANR", uploads.get(0).reports().get(0).getAsJsonObject().get("STACK_TYPE").getAsString());
        }
    }
}
