package com.lordania.extractcontactphoto.M;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordania.extractcontactphoto.AboutActivity;
import com.lordania.extractcontactphoto.BuildConfig;
import com.lordania.extractcontactphoto.R;

/**
 * The rating prompt. Asking goes on until the user rates the app or answers never; the flag is
 * kept in SharedPreferences.
 */
public class Rating {
    private static final String PREFS = "rating";
    private static final String KEY_ASK_AGAIN = "askAgain";
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;

    /**
     * Returns whether the prompt may still be shown.
     */
    public static boolean setAskAgain(Context context) {
        return prefs(context).getBoolean(KEY_ASK_AGAIN, true);
    }

    /**
     * Rate opens the store page and stops asking, later keeps asking, never stops asking.
     */
    public static void askForRating(final Context context) {
        Analytics.logEvent("rating", "asked");
        Dialog.messagethreebutton(context, R.string.rateTitle, R.string.rateMessage,
                R.string.rateNow, R.string.rateLater, R.string.rateNever, new Runnable() {
                    @Override
                    public void run() {
                        Analytics.logEvent("rating", "rate");
                        stopAsking(context);
                        AboutActivity.openURLInBrowser(context, STORE_URL);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Analytics.logEvent("rating", "later");
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Analytics.logEvent("rating", "never");
                        stopAsking(context);
                    }
                });
    }

    private static void stopAsking(Context context) {
        prefs(context).edit().putBoolean(KEY_ASK_AGAIN, false).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
