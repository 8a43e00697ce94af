/*
 * Does the same usage handling as UsageJobService but as an IntentService, passing each intent on
 * its worker thread to a UsageHandler made in onCreate.
 */
package com.pax.vas.stackly.useranalysis.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import sdk.internal.core.base.analysis.handler.UsageHandler;

public class UsageService extends IntentService {
    private static String TAG = UsageService.class.getSimpleName();
    private UsageHandler handler;

    public UsageService() {
        // TAG becomes the name of the IntentService worker thread.
        super(TAG);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, UsageService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new UsageHandler(this);
    }

    /**
     * The intent may be null and is handed over unchanged, so the handler must cope with null.
     */
    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        handler.handleIntent(intent);
    }
}
