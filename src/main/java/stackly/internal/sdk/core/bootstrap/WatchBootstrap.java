package stackly.internal.sdk.core.bootstrap;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pax.vas.stackly.ANRError;
import com.pax.vas.stackly.reporter.NativeHideNotificationService;

import org.acra.ACRA;

/**
 * Starts the native crash watch and the ANR watchdog that the app asked for.
 */
public class WatchBootstrap {

    public static final WatchBootstrap watcher = new WatchBootstrap();

    /**
     * How long the main thread may leave a posted message unanswered.
     */
    private static final long ANR_TIMEOUT_MILLIS = 5000;

    private boolean anrEnabled;
    private boolean nativeEnabled;
    private BaseConfig config;
    private Thread anrWatchdog;
    private volatile boolean ticked = true;

    public void enableAnr(boolean enable) {
        this.anrEnabled = enable;
    }

    public void enableNative(boolean enable) {
        this.nativeEnabled = enable;
    }

    public synchronized void init(BaseConfig config) {
        this.config = config;
        Application app = config.getApplication();
        if (nativeEnabled) {
            Intent intent = new Intent(app, NativeHideNotificationService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                app.startForegroundService(intent);
            } else {
                app.startService(intent);
            }
        }
        if (anrEnabled && anrWatchdog == null) {
            anrWatchdog = new Thread(new Runnable() {
                @Override
                public void run() {
                    watchMainThread();
                }
            }, "Stackly-ANR-Watchdog");
            anrWatchdog.setDaemon(true);
            anrWatchdog.start();
        }
    }

    /**
     * Sets the watchers up again; the preference file is the reporter's.
     */
    public void init(String fileName) {
        init(config);
    }

    /**
     * Posts a tick to the main thread and waits; a tick still waiting after the timeout gives one
     * ANR report, and the next tick is posted once that one has run.
     */
    private void watchMainThread() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                ticked = true;
            }
        };
        boolean reported = false;
        while (true) {
            if (ticked) {
                ticked = false;
                reported = false;
                mainHandler.post(tick);
            }
            try {
                Thread.sleep(ANR_TIMEOUT_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            if (!ticked && !reported) {
                reported = true;
                ACRA.getErrorReporter().handleException(new ANRError());
            }
        }
    }
}
