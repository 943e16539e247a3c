package com.lordania.extractcontactphoto;

import android.app.Application;

import com.lordania.extractcontactphoto.M.Analytics;
import com.lordania.extractcontactphoto.M.AppOpenManager;

/**
 * Loads analytics before any event is logged, and starts the app-open ad.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.loadAnalyticsAndReturnCountry(this);
        new AppOpenManager(this);
    }
}
