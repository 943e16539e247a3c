package com.lordania.extractcontactphoto;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The start as Android runs it: the App, androidx.startup's provider, the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appLoadsAnalyticsAndShowsTheAppOpenAdAtTheNextStart() {
        // Robolectric builds the manifest's application class, so App.onCreate has already loaded
        // analytics and created AppOpenManager.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // Queued before the launcher starts, so the load made at the first ON_START receives this
        // ad.
        AppOpenAd.deliverNext(new AppOpenAd());
        // Running androidx.startup's provider initializes ProcessLifecycleOwner; without it
        // AppOpenManager's observer would get no process ON_START.
        Robolectric.setupContentProvider(InitializationProvider.class, BuildConfig.APPLICATION_ID + ".androidx-startup");
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // the first ON_START finds no ad loaded, so it asks for one
        assertNull(ShadowDialog.getLatestDialog());

        launcher.get().findViewById(R.id.btn_selectContact).performClick();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("selectContact ") && log.msg.contains("location=US")));

        launcher.pause().stop();
        // ProcessLifecycleOwner reports the process stop only after a short delay. Idling one
        // second lets that delay pass, so the restart counts as a new process ON_START.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        launcher.start().resume();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The ad is shown over the activity recorded by onActivityStarted, which is the launcher.
        assertSame(launcher.get(), ad.getOwnerActivity());
    }
}
