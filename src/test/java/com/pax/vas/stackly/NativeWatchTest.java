/*
 * With native watching on, set-up starts two services in order: a hide-notification service and
 * the watch service. The test runs the first and checks the icon of its foreground notification.
 * It then writes "1" to the flag file, starts the watch service, and expects a NATIVE report and
 * the flag set back to "0". The file is deleted in finally so later runs start without a raised
 * flag.
 */
package com.pax.vas.stackly;

import android.app.Application;
import android.content.Intent;

import com.pax.vas.stackly.reporter.NativeHideNotificationService;
import com.pax.vas.stackly.reporter.NativeWatchService;
import com.pax.vas.stackly.reporter.Stackly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stackly.stub.StubServer;

import static app.config.StacklyConfig.CRASH_REPORT_PATH;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The native watch starts, and a raised flag gives a NATIVE report. */
@RunWith(RobolectricTestRunner.class)
public class NativeWatchTest {

    @Test
    public void raisedFlagGivesNativeReport() throws Exception {
        // Must be switched on before set-up for the services to be started at all.
        Stackly.I.watchNative(true);
        try (StubServer server = TestApp.start(Stackly.I)) {
            Application app = Stackly.I.getApplication();
            // Started services are returned in the order they were started, and the hide service
            // comes first.
            Intent hide = shadowOf(app).getNextStartedService();
            assertEquals(NativeHideNotificationService.class.getName(), hide.getComponent().getClassName());
            NativeHideNotificationService hideService = Robolectric.buildService(NativeHideNotificationService.class, hide)
                    .create().startCommand(0, 1).get();
            assertEquals(R.mipmap.logo_stackly_white,
                    shadowOf(hideService).getLastForegroundNotification().getSmallIcon().getResId());
            Intent watch = shadowOf(app).getNextStartedService();
            assertEquals(NativeWatchService.class.getName(), watch.getComponent().getClassName());

            // The native crash handler (outside this code) raises the flag that the service polls.
            File flag = new File("data/data/" + app.getPackageName() + "/files/nativewatch.txt");
            // The directory may not exist under the test's working directory, so it is created
            // before writing.
            flag.getParentFile().mkdirs();
            // The flag is written before the service starts, so its first poll already sees it
            // raised.
            Files.write(flag.toPath(), "1\n".getBytes(StandardCharsets.US_ASCII));
            try {
                Robolectric.buildService(NativeWatchService.class, watch).create().startCommand(0, 1);
                String type = server.await(CRASH_REPORT_PATH, 1, 15000).get(0).reports().get(0).getAsJsonObject()
                        .get("STACK_TYPE").getAsString();
                assertEquals("NATIVE", type);
                // After reporting, the service writes "0" back into the flag file.
                assertEquals("0", Files.readAllLines(flag.toPath()).get(0));
            } finally {
                flag.delete();
            }
        }
    }
}
