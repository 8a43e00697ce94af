package stackly.internal.sdk.core.common.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the alarm that fires PENDING_INTENT after DELAY ms, or cancels it when "start" is false.
 */
public class AlarmWorker {

    public void handle(Intent intent, Context context) {
        PendingIntent pendingIntent = intent.getParcelableExtra("PENDING_INTENT");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (intent.getBooleanExtra("start", false)) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intent.getLongExtra("DELAY", 0), pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }
}
