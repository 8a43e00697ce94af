package com.pax.vas.stackly;

import android.app.Application;
import android.os.Bundle;

import com.pax.vas.stackly.reporter.Stackly;
import com.pax.vas.stackly.sender.ReportSenderListener;

import org.acra.collector.CrashReportData;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stackly.stub.StubServer;

import static app.config.StacklyConfig.ACCESS_KEY_NAME;
import static app.config.StacklyConfig.CRASH_REPORT_PATH;
import static org.junit.Assert.assertTrue;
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

    /** Waits up to ten seconds for the condition, then asserts it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Throws on a thread of its own, as an app's crash does. */
    public static void crashOnThread(RuntimeException crash) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        thread.join();
    }

    /** A sender listener that notes each call: start, bypass, completed, error. */
    public static class Recorder implements ReportSenderListener<CrashReportData> {
        public final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        public volatile boolean bypass;

        @Override
        public void onSendStart() {
            calls.add("start");
        }

        @Override
        public boolean bypass(CrashReportData data) {
            boolean answer = bypass;
            calls.add("bypass");
            return answer;
        }

        @Override
        public void onSendCompleted() {
            calls.add("completed");
        }

        @Override
        public void onSendError(Throwable t) {
            calls.add("error");
        }

        /** Waits for the call, passing over the others before it. */
        public void await(String call) throws InterruptedException {
            String next;
            do {
                next = calls.poll(10, TimeUnit.SECONDS);
            } while (next != null && !next.equals(call));
            assertTrue("no " + call, call.equals(next));
        }
    }
}
