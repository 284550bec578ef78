package com.allario.datausesmonitor;

import android.app.Application;
import android.content.Context;

import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.PreferenceManager;

/**
 * Keeps the application context for the helpers that the screens build without one, and on the
 * first run stores MB (1) as the unit of the daily, weekly and monthly data limits.
 */
public class App extends Application {

    private static App instance;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceManager preferenceManager = PreferenceManager.getInstance();
        if (preferenceManager.getInt(Constant.oneTime) == 0) {
            preferenceManager.putInt("PREF_MEMORY_DAILY_TYPE", 1);
            preferenceManager.putInt("PREF_MEMORY_WEEKLY_TYPE", 1);
            preferenceManager.putInt("PREF_MEMORY_MONTHLY_TYPE", 1);
            preferenceManager.putInt(Constant.oneTime, 1);
        }
    }
}
