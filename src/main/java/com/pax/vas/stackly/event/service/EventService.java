/*
 * IntentService version of event handling: createIntent builds an explicit intent for this class,
 * and each delivered intent goes on a background thread to the EventWorker created in onCreate.
 */
package com.pax.vas.stackly.event.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import stackly.internal.sdk.core.event.worker.EventWorker;

public class EventService extends IntentService {

    private EventWorker worker;

    public EventService() {
        super("EventService");
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, EventService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new EventWorker();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        worker.handle(intent, this);
    }
}
