package stackly.internal.sdk.core.bootstrap;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.pax.vas.stackly.useranalysis.receiver.UserAnalysisReceiver;

import org.acra.ACRA;

/**
 * The start analysis switch: start-up time and daily usage.
 */
public class AnalysisConfig {

    public static final AnalysisConfig startAnalysis = new AnalysisConfig();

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
     * Creates the PendingIntent that UserAnalysisReceiver looks up for its daily alarm, and sends
     * it once.
     */
    public void init(Application app) {
        if (isDisabled()) {
            return;
        }
        Intent intent = new Intent(UserAnalysisReceiver.ACTION_USER_ANALYSIS).setClass(app, UserAnalysisReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            ACRA.log.e(ACRA.LOG_TAG, "User analysis could not start", e);
        }
    }
}
