/*
 * Logging helpers that write to logcat under fixed error and debug tags. The three-argument forms
 * also show a toast through Dialog when isMessage is true.
 */
package com.lordania.extractcontactphoto.M;

import android.content.Context;
import android.util.Log;

public class Debug {
    private static final boolean isToastEnabled=false;
    private static final boolean isAnalyticsEnabled=false;
    public static final boolean isLogEnabled=true;

    public static void e (Context context,String message){
        Log.e("*** - Error",message);
    }
    /**
     * Unlike the two-argument e and the three-argument d, this logs only when isMessage is true,
     * so a false flag produces no output at all.
     */
    public static void e (Context context,String message,boolean isMessage){
        if (isMessage){
            Dialog.errorDebugToast(context,message);
        }
        if (isLogEnabled && isMessage){
            Log.e("*** - Error",message);
        }
    }

    public static void d (Context context,String message){
        Log.d("*** - Debug",message);
    }

    public static void d (Context context,String message,boolean isMessage){
        if (isMessage){
            Dialog.infoDebugToast(context,message);
        }
        Log.d("*** - Debug",message);
    }



}
