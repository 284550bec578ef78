/*
 * Runs once per start: the matching extra opens the usage-access settings, and any other start
 * just stops the service.
 */
package com.allario.datausesmonitor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

/**
 * On "service_action" = "service_action_check", opens the usage-access settings screen.
 */
public class AppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check covers a start without an intent.
        if (intent != null && "service_action_check".equals(intent.getStringExtra("service_action"))) {
            Intent settings = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // Starting an activity from a service needs a new task.
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settings);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
