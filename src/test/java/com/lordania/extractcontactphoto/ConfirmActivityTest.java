/*
 * Drives ConfirmActivity through a contact's photo being shown, saved as a JPEG under
 * DCIM/ContactPhoto, failing to save, missing, and replaced by a newly picked contact. It also
 * covers the answers to the storage permission request, the rating prompt and the native ad. Each
 * test starts from TestSupport's contacts setup. Results are read from the files in that folder,
 * from the dialogs shown and from the intents the activity starts.
 */
package com.lordania.extractcontactphoto;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lordania.extractcontactphoto.M.Rating;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfirmActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The photo given to contacts in most tests; the shown and saved images are compared against
     * it.
     */
    private final Bitmap red = TestSupport.solid(Color.RED);

    @Before
    public void setUp() {
        TestSupport.setupContacts();
    }

    /**
     * The contact URI travels as a string extra together with the share flag. setup() takes the
     * activity through create, start and resume, so anything done on opening has already run when
     * this returns.
     */
    private ActivityController<ConfirmActivity> open(Uri contact, boolean fromShare) {
        Intent intent = new Intent(app, ConfirmActivity.class)
                .putExtra(mContactImage.KEY_CONTACT_URI, contact.toString())
                .putExtra(mContactImage.KEY_IS_FROM_SHARE, fromShare);
        return Robolectric.buildActivity(ConfirmActivity.class, intent).setup();
    }

    /**
     * listFiles returns null when the folder does not exist or is a plain file, and that is read
     * here as no saved files.
     */
    private static File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/ContactPhoto").listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Runs main-looper tasks posted up to five seconds ahead, which is how these tests let the
     * delayed save happen.
     */
    private static void waitForTheSave() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Fails with a ClassCastException if the image view holds anything but a BitmapDrawable.
     */
    private static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_confirm)).getDrawable()).getBitmap();
    }

    /**
     * Looks at every dialog shown during the test, not just the latest. A later dialog, such as
     * the rating prompt, can cover the one being checked.
     */
    private static boolean anyShown(int text) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> TestSupport.shows(dialog, text));
    }

    @Test
    public void photoIsShownThenSavedAsJpegWithNoAdDelivered() {
        // Granted before opening so the save that follows the opening can write the file.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ConfirmActivity activity = open(TestSupport.addContact("Ann", "ann", red), false).get();
        assertTrue(shown(activity).sameAs(red));
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.nativeAdContainer)).getChildCount());
        // Nothing is written during setup; the file appears only after the looper is advanced.
        assertEquals(0, saved().length);

        // a zone where it is 14 o'clock now, which a 12-hour clock would write as 02
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        // Example: at 09 UTC the zone becomes GMT+5, and at 20 UTC it becomes GMT-6. The offsets
        // span -9 to +14, so the local hour is 14 in every case.
        waitForTheSave();
        File[] files = saved();
        assertEquals(1, files.length);
        // Eight digits, a dash, then six digits that begin with the 24-hour hour 14.
        assertTrue(files[0].getName(), files[0].getName().matches("Ann-\\d{8}-14\\d{4}\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(red.getWidth(), jpeg.getWidth());
        // The thresholds leave room for JPEG's lossy compression while still telling red apart
        // from other colours.
        assertTrue(Color.red(jpeg.getPixel(12, 12)) > 240 && Color.green(jpeg.getPixel(12, 12)) < 16);
        assertTrue(anyShown(R.string.successfullySaved));
        // The image must also be inserted into MediaStore's external images table and handed to
        // the media scanner under its absolute path.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().stream()
                .anyMatch(insert -> insert.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getAbsolutePath()));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.successLayout).getVisibility());
        // A save leaves the screen open, with the success layout shown in place of the progress
        // bar.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedWriteShowsAnErrorAndNoSuccess() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/ContactPhoto");
        folder.getParentFile().mkdirs();
        // A plain file holds the folder's path, so the folder cannot be created and the write
        // fails.
        assertTrue(folder.createNewFile()); // a file where the folder should be
        open(TestSupport.addContact("Ann", "ann", red), false).get().findViewById(R.id.btn_save).performClick();
        // Checked without advancing the looper, so the click tries the write at once.
        assertTrue(anyShown(R.string.errorFailedToWritePhoto));
        assertFalse(anyShown(R.string.successfullySaved));
    }

    @Test
    public void contactWithoutPhotoGetsTheNoImageDialogWhoseOkClosesAndNothingIsSaved() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // null gives the contact no photo.
        ActivityController<ConfirmActivity> controller = open(TestSupport.addContact("Bob", "bob", null), false);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.shows(dialog, R.string.NoImage));
        TestSupport.click(dialog, R.string.ok);
        assertTrue(controller.get().isFinishing());

        // Advancing the looper after destroy checks that no save runs for the closed screen.
        controller.pause().stop().destroy();
        waitForTheSave();
        assertEquals(0, saved().length);
    }

    @Test
    public void saveButtonFollowsTheStoragePermissionAnswer() {
        // The storage permission is not granted here, so the click requests it instead of saving.
        ConfirmActivity activity = open(TestSupport.addContact("Ann", "ann", red), false).get();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        String[] storage = {WRITE_EXTERNAL_STORAGE};

        // denied: the explanation, whose OK asks again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        // With a rationale due, a denial brings the explanation dialog rather than the settings
        // one.
        activity.onRequestPermissionsResult(124, storage, new int[]{PackageManager.PERMISSION_DENIED});
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.shows(dialog, R.string.permissionDeniedContent));
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        TestSupport.click(dialog, R.string.ok);
        // A new request object shows that the OK button asked again, rather than the earlier
        // request being reused.
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // denied for good: the settings page of this app
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        // Without a rationale the denial counts as permanent, so the dialog offers this package's
        // settings page instead.
        activity.onRequestPermissionsResult(124, storage, new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.click(ShadowDialog.getLatestDialog(), R.string.gotosetting);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Neither denial wrote a file.
        assertEquals(0, saved().length);

        // granted: saved
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // A granted answer saves straight away, with no looper advance.
        activity.onRequestPermissionsResult(124, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, saved().length);
    }

    @Test
    public void startNewAsksForContactsThenShowsThePickedContactsPhoto() {
        Bitmap green = TestSupport.solid(Color.GREEN);
        Uri other = TestSupport.addContact("Cleo", "cleo", green);
        ConfirmActivity activity = open(TestSupport.addContact("Ann", "ann", red), false).get();
        activity.findViewById(R.id.btn_startNew).performClick();
        // The contacts permission is missing, so the click requests it before any picker starts.
        assertEquals(READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(READ_CONTACTS);
        // 235 is the same value as MainActivity's READ_CONTACTS_PERMISSION request code.
        activity.onRequestPermissionsResult(235, new String[]{READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries the other contact's URI, and the image view must switch to that
        // contact's green photo.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(other));
        assertTrue(shown(activity).sameAs(green));
    }

    @Test
    public void cancelledPickShowsNoContactSelectedAndClosesTheAppOnlyWhenShared() {
        // Granted up front, so the button goes straight to the picker.
        shadowOf(app).grantPermissions(READ_CONTACTS);
        Uri ann = TestSupport.addContact("Ann", "ann", red);
        // The same cancellation is checked once on the picker path and once on the share path.
        for (boolean fromShare : new boolean[]{false, true}) {
            ConfirmActivity activity = open(ann, fromShare).get();
            activity.findViewById(R.id.btn_startNew).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
            assertTrue(TestSupport.shows(ShadowDialog.getLatestDialog(), R.string.msgNoContactSelectedContent));
            // Only a screen opened from a share finishes after the alert.
            assertEquals(fromShare, activity.isFinishing());
        }
    }

    @Test
    public void ratingPromptFollowsASaveUntilTheUserRates() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ConfirmActivity activity = open(TestSupport.addContact("Ann", "ann", red), false).get();
        // The first save runs during this advance and is followed by the rating prompt as the
        // latest dialog.
        waitForTheSave();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.shows(prompt, R.string.rateMessage));
        TestSupport.click(prompt, R.string.rateLater);
        // Later leaves the stored flag true, so the next save prompts again.
        assertTrue(Rating.setAskAgain(app));

        activity.findViewById(R.id.btn_save).performClick();
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.shows(prompt, R.string.rateMessage));
        TestSupport.click(prompt, R.string.rateNow);
        // The store page is started through the application context, so its intent is read from
        // the application's shadow.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + BuildConfig.APPLICATION_ID));
        // Rate now clears the flag for good.
        assertFalse(Rating.setAskAgain(app));

        activity.findViewById(R.id.btn_save).performClick();
        // With the flag cleared, the latest dialog after a save is the success message, not the
        // prompt.
        assertTrue(TestSupport.shows(ShadowDialog.getLatestDialog(), R.string.successfullySaved));
    }

    @Test
    public void neverStopsTheRatingPrompt() {
        Rating.askForRating(app);
        TestSupport.click(ShadowDialog.getLatestDialog(), R.string.rateNever);
        // Never clears the flag as well, without opening the store.
        assertFalse(Rating.setAskAgain(app));
    }

    @Test
    public void deliveredNativeAdIsBoundWithAbsentAssetsHiddenAndDestroyedWithTheScreen() {
        Drawable icon = new ColorDrawable(Color.BLUE);
        // A one-element array, so the anonymous ad can record its destroy call from inside its own
        // method.
        boolean[] destroyed = new boolean[1];
        // Queues this ad for the next AdLoader load, which the activity starts when it opens.
        AdLoader.deliverNext(new NativeAd() {
            public String getHeadline() { return "Headline"; }
            public String getBody() { return "Body"; }
            public String getAdvertiser() { return null; }
            public String getPrice() { return null; }
            public String getStore() { return "Store"; }
            public Double getStarRating() { return 4.5; }
            public Image getIcon() { return new Image() { public Drawable getDrawable() { return icon; } }; }
            public String getCallToAction() { return "Install"; }
            public MediaContent getMediaContent() { return null; }
            public void destroy() { destroyed[0] = true; }
        });
        ActivityController<ConfirmActivity> controller = open(TestSupport.addContact("Ann", "ann", red), false);
        ConfirmActivity activity = controller.get();
        FrameLayout container = activity.findViewById(R.id.nativeAdContainer);
        assertEquals(1, container.getChildCount());
        View ad = container.getChildAt(0);
        assertEquals("Headline", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Body", ((TextView) ad.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Store", ((TextView) ad.findViewById(R.id.ad_store)).getText().toString());
        assertEquals("Install", ((TextView) ad.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals(4.5f, ((RatingBar) ad.findViewById(R.id.ad_stars)).getRating(), 0f);
        assertEquals(icon, ((ImageView) ad.findViewById(R.id.ad_icon)).getDrawable());
        // Assets returned as null must hide their views rather than show them empty.
        for (int absent : new int[]{R.id.ad_advertiser, R.id.ad_price, R.id.ad_media}) {
            assertEquals(View.GONE, ad.findViewById(absent).getVisibility());
        }
        assertFalse(destroyed[0]);
        // The ad is destroyed only together with the screen, not while the screen is shown.
        controller.pause().stop().destroy();
        assertTrue(destroyed[0]);
    }
}
