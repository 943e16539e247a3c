/*
 * Shows an app-open ad each time the whole process comes back to the foreground, through one
 * instance kept alive by the two registrations made in the constructor. Activity callbacks record
 * which activity is on screen. The process lifecycle's ON_START either shows the ad loaded earlier
 * over that activity, or, with no ad or no activity at hand, starts an asynchronous load whose
 * result waits in appOpenAd for the next ON_START. So the very first start only loads, and an ad
 * can appear at the second.
 */
package com.lordania.extractcontactphoto.M;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * The app-open ad. Made with the Application; each time the app comes to the foreground (ON_START
 * of the process, forwarded by AppOpenManager_LifecycleAdapter) it shows the loaded ad over the
 * current activity, or loads one for the next time.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "***_ AppOpenManager";
    private final Application myApplication;
    /**
     * Set only by a successful load and cleared once shown; null means the next ON_START loads
     * instead of showing.
     */
    private AppOpenAd appOpenAd;
    private Activity currentActivity;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Both are needed: show takes an activity, and without a loaded ad there is nothing to
        // show. After a show no load starts, so the next start loads and the one after it shows
        // again.
        if (appOpenAd != null && currentActivity != null) {
            appOpenAd.show(currentActivity);
            appOpenAd = null;
        } else {
            fetchAd();
        }
    }

    private void fetchAd() {
        AppOpenAd.load(myApplication, Ads.APP_OPEN_UNIT_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Only the error code is logged and appOpenAd stays as it was, so the next
                        // ON_START simply tries again.
                        Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getCode());
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the recorded one, so a newer activity
        // started meanwhile stays the target and no destroyed activity is kept for show.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
