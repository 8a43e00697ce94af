/*
 * Holds the switches for start-up and usage analysis in one shared static instance. It starts
 * analysis by broadcasting to the receiver unless analysis is disabled.
 */
package stackly.internal.sdk.core.bootstrap;

import android.app.Application;
import android.content.Intent;

import com.pax.vas.stackly.useranalysis.receiver.UserAnalysisReceiver;

/**
 * The start analysis switch: start-up time and daily usage.
 */
public class AnalysisConfig {

    public static final AnalysisConfig startAnalysis = new AnalysisConfig();

    /**
     * Volatile, so a change made on one thread is seen by others. Analysis stays on until
     * setDisabled(true) is called.
     */
    private volatile boolean disabled;
    private volatile boolean customStrategy;

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isEnabled() {
        return !disabled;
    }

    public void setCustomStrategy(boolean customStrategy) {
        this.customStrategy = customStrategy;
    }

    public boolean isCustomStrategy() {
        return customStrategy;
    }

    /**
     * Sends UserAnalysisReceiver its first broadcast; the receiver then sets the daily alarm.
     */
    public void init(Application app) {
        if (isDisabled()) {
            return;
        }
        // Naming the receiver class makes this an explicit broadcast to the app's own
        // UserAnalysisReceiver.
        app.sendBroadcast(new Intent(UserAnalysisReceiver.ACTION_USER_ANALYSIS).setClass(app, UserAnalysisReceiver.class));
    }
}
