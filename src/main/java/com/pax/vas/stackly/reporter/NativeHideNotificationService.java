/*
 * Short-lived launcher for the native watcher. On each start command it first puts itself in the
 * foreground with a notification when running on Android O or later, then starts
 * NativeWatchService and stops itself. Binding instead returns a binder that exposes this service
 * instance.
 */
package com.pax.vas.stackly.reporter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.pax.vas.stackly.R;

public class NativeHideNotificationService extends Service {
    private static final String TAG = NativeHideNotificationService.class.getSimpleName();

    private void startWatchService() {
        Intent intentWatch = new Intent(this, NativeWatchService.class);
        startService(intentWatch);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotification();
        }
        // The watch service is started as its own service, so it keeps running after stopSelf ends
        // this one.
        startWatchService();
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel id is TAG, the same id the builder below uses; IMPORTANCE_NONE keeps the
        // notification out of the shade.
        NotificationChannel notificationChannel = new NotificationChannel(TAG, "Native", NotificationManager.IMPORTANCE_NONE);
        Notification notification = new NotificationCompat.Builder(this, TAG).setSmallIcon(R.mipmap.logo_stackly_white).build();

        notificationManager.createNotificationChannel(notificationChannel);
        // The channel must exist before startForeground posts a notification on it; id 1 is
        // nonzero, as startForeground requires.
        startForeground(1, notification);
    }

    public class ServiceBinder extends Binder {
        public final NativeHideNotificationService service = NativeHideNotificationService.this;

        public NativeHideNotificationService getService() {
            return service;
        }
    }
}
