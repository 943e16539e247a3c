/*
 * Reads the device locale into two static fields, creates the Firebase Analytics instance, and
 * then tags every event with that country and language. Until loadAnalyticsAndReturnCountry has
 * run, mFirebaseAnalytics is null, so each logging method returns without sending anything. The
 * logEvent overloads differ only in which of category and value they add. logDetailedEvent takes
 * caller-chosen keys, and logCrash sends an event named by its where argument.
 */
package com.lordania.extractcontactphoto.M;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class Analytics {
    //analytics helper
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Both start as the literal text "null", which events carry if no locale could be read.
     */
    static String localeLocation="null";
    static String localeLang="null";



    /**
     * The locale fields are filled before the instance is created, so the first events already
     * carry them, and the false flag on Debug.d means a log line with no toast. For a device set
     * to English (United States), localeLocation becomes "US", localeLang becomes "en", and "US"
     * is returned.
     */
    public static String loadAnalyticsAndReturnCountry(Context context){
        try{
        Locale Clocale = getLocale(context);
        if (Clocale!=null) {
            localeLocation = Clocale.getCountry();
        }
        if (Clocale!=null) {
            localeLang = Clocale.getLanguage();
        }
    }catch (Exception e){
        e.printStackTrace();
    }
        Debug.d(context,localeLocation+localeLang,false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return localeLocation;
    }

    /**
     * On API 24 and later this takes the first entry of the locale list, and on earlier versions
     * the single configuration locale. Any exception leaves the result null.
     */
    private static Locale getLocale(Context context){
        Locale Clocale=null;
        try{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Clocale = context.getResources().getConfiguration().getLocales().get(0);
        } else{
            Clocale= context.getResources().getConfiguration().locale;
        }
    }catch (Exception e){e.printStackTrace();}
        return Clocale;
        }
    public static void loadOneSignal(Context context){
    }

    public static void logEvent(String eventName, String category, int value) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("location",localeLocation);
        params.putString("language",localeLang);
        // The int is sent as text, so 5 arrives as "5".
        params.putString("value", String.valueOf(value));
        mFirebaseAnalytics.logEvent(eventName, params);
    }
    public static void logEvent(String eventName, String category, String value) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("location",localeLocation);
        params.putString("language",localeLang);
        params.putString("value", String.valueOf(value));
        mFirebaseAnalytics.logEvent(eventName, params);
    }
    public static void logEvent(String eventName, String category) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("location",localeLocation);
        params.putString("language",localeLang);
        mFirebaseAnalytics.logEvent(eventName, params);
    }
    public static void logEvent(String eventName) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("location",localeLocation);
        params.putString("language",localeLang);
        mFirebaseAnalytics.logEvent(eventName, params);
    }
    /**
     * category and value are parallel arrays paired by index, so {"a","b"} with {"1","2"} gives
     * a=1 and b=2. If the lengths differ, nothing is sent: an error toast is shown and logCrash
     * records an "arrays not equal" event instead. location and language are put after the loop,
     * so a category key with either name is replaced.
     */
    public static void logDetailedEvent(Context context,String eventName,String[] category, String[] value) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        Bundle params = new Bundle();
        if (category.length==value.length) {
            for (int i = 0; i < category.length; i++) {
                params.putString(category[i], value[i]);
                Debug.d(context,"logDetailedEvent category: "+category[i]+" value: "+value[i]);
            }
        } else {
            Debug.e(context,"logging: "+eventName+" failed , arrays not equal",true);
            logCrash(new Exception("arrays not equal"),eventName,"");
            return;
        }
        params.putString("location",localeLocation);
        params.putString("language",localeLang);

        mFirebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * Sends an event named by where, with item_name "crash" and the message as category.
     */
    public static void logCrash(Exception e, String where, String message) {
        if (mFirebaseAnalytics==null){
            return;
        }
       Bundle params = new Bundle();
        params.putString("item_name","crash");
        params.putString("location",localeLocation);
        params.putString("language",localeLang);
        params.putString("category",message);

        mFirebaseAnalytics.logEvent(where,params);

    }
}
