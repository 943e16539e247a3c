package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for Google Mobile Ads' AppOpenAd (the SDK is not served here, and no ad server is
 * reached). A load answers later on the main thread: with the ad that a test handed to
 * {@link #deliverNext} if there is one (once), else with onAdFailedToLoad and no fill. A shown ad
 * is a plain dialog over the given activity.
 */
public class AppOpenAd {
    private static AppOpenAd nextAd;

    /** For tests only: the next load delivers this ad. */
    public static void deliverNext(AppOpenAd ad) {
        nextAd = ad;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final AppOpenAdLoadCallback callback) {
        final AppOpenAd ad = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL));
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }

    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText("Ad");
        dialog.setContentView(text);
        dialog.setOwnerActivity(activity);
        dialog.show();
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
