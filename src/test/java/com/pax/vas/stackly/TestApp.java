package com.pax.vas.stackly;

import android.app.Application;
import android.os.Bundle;

import com.pax.vas.stackly.reporter.Stackly;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stackly.stub.StubServer;

import static app.config.StacklyConfig.ACCESS_KEY_NAME;
import static app.config.StacklyConfig.CRASH_REPORT_PATH;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's part in the tests: its manifest meta-data and its set-up against the stub server.
 */
public final class TestApp {
    public static final String KEY = "test-access-key";
    public static final String SECRET = "test-secret";

    private TestApp() {
    }

    /** The Robolectric app, with the access key in its manifest meta-data as an app would put it. */
    public static Application withAccessKey() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(ACCESS_KEY_NAME, KEY);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        return app;
    }

    /** Starts the stub server and sets Stackly up against it as an app does. */
    public static StubServer start(Stackly stackly) throws IOException {
        StubServer server = new StubServer(KEY, SECRET);
        stackly.install(withAccessKey())
                .setSecret(SECRET)
                .setFormUri(server.url() + CRASH_REPORT_PATH)
                .setAlias("shop-42")
                .init();
        return server;
    }
}
