package com.belnovex.belnovex_plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.concurrent.TaskRunnable;

/**
 * Receives a push as an Intent whose extras are the push data, and hands them to the main thread,
 * where they go to Dart on a background engine.
 */
public final class IntentService extends android.app.IntentService {

    public IntentService() {
        super("IntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null Intent, or one without extras, is ignored.
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            // onHandleIntent runs on the service's worker thread, so the extras go through the
            // main looper.
            new Handler(Looper.getMainLooper()).post(new TaskRunnable(10, this, extras));
        }
    }
}
