package com.pax.vas.stackly.example;

import android.app.Application;
import android.os.Bundle;

import com.pax.vas.stackly.bean.EventInfo;
import com.pax.vas.stackly.event.service.EventJobService;
import com.pax.vas.stackly.reporter.Stackly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stackly.stub.StubServer;

import static app.config.StacklyConfig.ACCESS_KEY_NAME;
import static app.config.StacklyConfig.CRASH_REPORT_PATH;
import static org.robolectric.Shadows.shadowOf;

/**
 * An app's use of Stackly, run under Robolectric against the server stand-in:
 * mvn -B -ntp -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the app's manifest holds: <meta-data android:name="Stackly_Access_Key" android:value="demo-key" />
        Bundle metaData = new Bundle();
        metaData.putString(ACCESS_KEY_NAME, "demo-key");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        try (StubServer server = new StubServer("demo-key", "demo-secret")) {
            server.setEvents(1, Collections.singletonList("pay"));

            // Application.onCreate
            Stackly.I.install(app)
                    .setSecret("demo-secret")
                    .setFormUri(server.url() + CRASH_REPORT_PATH)
                    .setAlias("demo-shop")
                    .watchANR(true)
                    .watchNative(true)
                    .init();
            // The host runs the event job that init queued: it fetches the event list.
            Robolectric.buildService(EventJobService.class).create().get().onHandleWork(EventJobService.createIntent(app));

            // An activity's onResume and onPause
            Stackly.I.onResume(app);
            Thread.sleep(200);
            Stackly.I.onPause(app);

            Stackly.handleEvent(new EventInfo("pay", Collections.singletonMap("amount", "9.99")));
            // The host runs the event job that handleEvent queued: it uploads the event.
            Robolectric.buildService(EventJobService.class).create().get().onHandleWork(EventJobService.createIntent(app));

            Stackly.handleException(new IllegalStateException("printer out of paper"));
            server.await(CRASH_REPORT_PATH, 1, 10000);
            server.await("app_start", 1, 10000);

            System.out.println("The Stackly server received:");
            for (StubServer.Received call : server.received("")) {
                System.out.println(call.path + "\n    " + (call.fields.isEmpty() ? call.body : call.fields.get("clientCrashReport")));
            }
        }
    }
}
