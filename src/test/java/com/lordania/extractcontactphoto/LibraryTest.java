/*
 * Exercises the analytics, debug-log, dialog and contact helpers directly. A plain Application is
 * used so that no analytics load happens before the first test line, and the fr-rCA qualifier sets
 * the locale. Analytics events are read back as FirebaseAnalytics log lines, dialogs through their
 * shown texts and buttons, and contact data from the provider that TestSupport fills.
 */
package com.lordania.extractcontactphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.ContentUris;

import com.lordania.extractcontactphoto.M.Analytics;
import com.lordania.extractcontactphoto.M.Debug;
import com.lordania.extractcontactphoto.M.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The library calls of M and mContactImage, with a plain Application so that nothing loads analytics first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "fr-rCA")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The newest FirebaseAnalytics line, or null when nothing was logged under that tag.
     */
    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void analyticsSendsNothingBeforeLoadingThenEventsCarryCountryAndLanguage() {
        Analytics.logEvent("early", "category");
        // An event logged before loading produces no line at all.
        assertEquals(null, lastEvent());

        // The country comes from the fr-rCA qualifier. Every later event carries it as location,
        // together with the language fr.
        assertEquals("CA", Analytics.loadAnalyticsAndReturnCountry(app));
        Analytics.logEvent("save", "photo", 5);
        String event = lastEvent();
        assertTrue(event, event.startsWith("save ") && event.contains("category=photo")
                && event.contains("value=5") && event.contains("location=CA") && event.contains("language=fr"));

        // Keys and values are paired by position: a with 1, b with 2.
        Analytics.logDetailedEvent(app, "detail", new String[]{"a", "b"}, new String[]{"1", "2"});
        event = lastEvent();
        assertTrue(event, event.startsWith("detail ") && event.contains("a=1") && event.contains("b=2")
                && event.contains("location=CA"));

        Analytics.logCrash(new Exception("x"), "where", "message");
        event = lastEvent();
        // The place becomes the event name and the message its category, marked with
        // item_name=crash.
        assertTrue(event, event.startsWith("where ") && event.contains("item_name=crash") && event.contains("category=message"));
    }

    @Test
    public void debugLogsUnlessAnErrorIsSilenced() {
        Debug.d(app, "debug line");
        Debug.e(app, "error line");
        Debug.e(app, "silenced line", false);
        assertEquals("debug line", ShadowLog.getLogsForTag("*** - Debug").get(0).msg);
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("*** - Error");
        // Exactly one entry under the error tag: the call passing false logs nothing.
        assertEquals(1, errors.size());
        assertEquals("error line", errors.get(0).msg);
    }

    /**
     * Each button must run its own Runnable when one is given, and must dismiss the dialog.
     */
    @Test
    public void dialogButtonsRunTheirRunnableAndDismiss() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Slots record which Runnable ran: 0 for the two-button and first yes/no dialogs, 1 for
        // the cancel of the runtime-text dialog, 2 for the three-button dialog.
        boolean[] ran = new boolean[3];

        Dialog.messageTwoButtons(activity, R.string.errorMessageTitle, R.string.NoImage, R.string.ok, R.string.cancel,
                () -> ran[0] = true, null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.shows(dialog, R.string.errorMessageTitle) && TestSupport.shows(dialog, R.string.NoImage));
        // Cancel dismisses even though its Runnable is null, and the first Runnable must not run.
        TestSupport.click(dialog, R.string.cancel); // a null second Runnable is a no-op
        assertFalse(dialog.isShowing() || ran[0]);

        Dialog.messageYesNo(activity, R.string.permissionDeniedtitle, R.string.permissionDeniedContent, R.string.ok,
                R.string.cancel, () -> ran[0] = true, null);
        dialog = ShadowDialog.getLatestDialog();
        TestSupport.click(dialog, R.string.ok);
        assertTrue(ran[0] && !dialog.isShowing());

        // This overload takes plain strings, so text made at runtime is shown instead of
        // resources.
        Dialog.messageYesNo(activity, "Runtime title", "Runtime message", R.string.ok, R.string.cancel,
                null, () -> ran[1] = true);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog.getWindow().getDecorView()).innerText().contains("Runtime message"));
        TestSupport.click(dialog, R.string.cancel);
        assertTrue(ran[1] && !dialog.isShowing());

        Dialog.messagethreebutton(activity, R.string.rateTitle, R.string.rateMessage, R.string.rateNow,
                R.string.rateLater, R.string.rateNever, null, null, () -> ran[2] = true);
        dialog = ShadowDialog.getLatestDialog();
        TestSupport.click(dialog, R.string.rateNever);
        assertTrue(ran[2] && !dialog.isShowing());
    }

    @Test
    public void singleButtonAndAlertDialogsShowTheirTexts() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        boolean[] ran = new boolean[1];

        Dialog.messageOK(activity, R.string.errorMessageTitle, R.string.NoImage, R.string.ok, () -> ran[0] = true);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.shows(dialog, R.string.NoImage));
        TestSupport.click(dialog, R.string.ok);
        assertTrue(ran[0] && !dialog.isShowing());

        // The text argument is not what appears; the dialog shows the success title and message
        // resources.
        Dialog.messageSuccess(activity, "ignored");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.shows(dialog, R.string.success) && TestSupport.shows(dialog, R.string.successfullySaved));
        TestSupport.click(dialog, R.string.ok);
        assertFalse(dialog.isShowing());

        Dialog.messageAlert(activity, R.string.msgNoContactSelectedTitle, R.string.msgNoContactSelectedContent);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.shows(dialog, R.string.msgNoContactSelectedTitle)
                && TestSupport.shows(dialog, R.string.msgNoContactSelectedContent));
    }

    @Test
    public void contactNameAndPhotoComeFromTheContactsProvider() {
        TestSupport.setupContacts();
        Bitmap photo = TestSupport.solid(Color.RED);
        Uri withPhoto = TestSupport.addContact("Ann", "ann-key", photo);
        Uri withoutPhoto = TestSupport.addContact("Bob", "bob-key", null);
        Bitmap placeholder = BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_boy);
        Activity activity = Robolectric.setupActivity(Activity.class);

        assertEquals("Ann", mContactImage.getContactName(withPhoto, app));
        // An id with no contact gives the fixed placeholder name instead of failing.
        assertEquals("*****", mContactImage.getContactName(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 99), app));

        assertTrue(mContactImage.getContactPhoto(app, withPhoto).sameAs(photo));
        // A contact without a photo gets the decoded ic_boy drawable as its photo.
        assertTrue(mContactImage.getContactPhoto(app, withoutPhoto).sameAs(placeholder));

        // extractContactPhoto, called with an activity, must give the same images as
        // getContactPhoto.
        assertTrue(mContactImage.extractContactPhoto(activity, withPhoto).sameAs(photo));
        assertTrue(mContactImage.extractContactPhoto(activity, withoutPhoto).sameAs(placeholder));
        // Each provider query made by these helpers must have closed its cursor.
        assertTrue(TestSupport.allCursorsClosed());
    }
}
