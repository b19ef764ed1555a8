/*
 * Runs as a started service with no binding; each start request does one pass of onStartCommand
 * and then ends.
 */
package com.talvivia.android.solocleaner.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the home screen to refresh its data ("REFRESH_MAIN_DATA_EVENT") and stops.
 */
public class PollingService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, PollingService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EventBus.getDefault().post("REFRESH_MAIN_DATA_EVENT");
        // Stopping by startId ends the service only if no later start request has arrived since;
        // START_NOT_STICKY means the system does not restart it after killing it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
