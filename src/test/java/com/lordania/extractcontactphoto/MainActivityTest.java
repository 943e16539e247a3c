/*
 * Robolectric tests of MainActivity that click its select and about buttons, feed it picker and
 * permission results, and check which screen it starts next. Before each test, setUp registers a
 * fresh in-memory contacts provider, so contacts added in one test are not seen in another. Each
 * test adds its contacts and grants READ_CONTACTS before the activity is built. The two helpers
 * read the shadow's queue of started activities, and each call takes the next intent from it.
 */
package com.lordania.extractcontactphoto;

import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Permissions are granted through this application's shadow, which is where the activity's
     * permission checks are answered.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.setupContacts();
    }

    /**
     * Takes the next intent started for result, so a second call sees the one after it. The checks
     * require a pick from Contacts.CONTENT_URI, and the intent is returned so that receiveResult
     * can answer it.
     */
    private static Intent clickSelectAndGetThePicker(Activity activity) {
        activity.findViewById(R.id.btn_selectContact).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Contacts.CONTENT_URI, pick.getData());
        return pick;
    }

    private static void assertOpensConfirm(Activity from, Uri contact, boolean fromShare) {
        Intent confirm = shadowOf(from).getNextStartedActivity();
        assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(contact.toString(), confirm.getStringExtra(mContactImage.KEY_CONTACT_URI));
        // The default is the opposite of the expected value, so a missing extra fails in both
        // cases: when true is expected, an absent extra reads false.
        assertEquals(fromShare, confirm.getBooleanExtra(mContactImage.KEY_IS_FROM_SHARE, !fromShare));
    }

    @Test
    public void pickedContactOpensTheConfirmScreen() {
        Uri ann = TestSupport.addContact("Ann", "ann", null);
        shadowOf(app).grantPermissions(READ_CONTACTS);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent pick = clickSelectAndGetThePicker(activity);
        // The picked contact comes back as the result's data URI, here contacts/1, since Ann is
        // the first contact added.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ann));
        assertOpensConfirm(activity, ann, false);
    }

    @Test
    public void contactsPermissionIsAskedAndItsGrantStartsThePicker() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_selectContact).performClick();
        // No permission was granted, so the click requests READ_CONTACTS instead of opening the
        // picker.
        assertEquals(READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The answer is passed straight to the callback, first as a denial, which must bring up
        // the denied-permission dialog.
        activity.onRequestPermissionsResult(235, new String[]{READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(TestSupport.shows(ShadowDialog.getLatestDialog(), R.string.contactspermissionDeniedContent));

        // The grant is also made on the shadow, so any check the activity makes agrees with the
        // granted result passed below.
        shadowOf(app).grantPermissions(READ_CONTACTS);
        activity.onRequestPermissionsResult(235, new String[]{READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void cancelledPickShowsNoContactSelected() {
        shadowOf(app).grantPermissions(READ_CONTACTS);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A cancelled pick carries no data intent, so null is delivered as the result.
        shadowOf(activity).receiveResult(clickSelectAndGetThePicker(activity), Activity.RESULT_CANCELED, null);
        assertTrue(TestSupport.shows(ShadowDialog.getLatestDialog(), R.string.msgNoContactSelectedContent));
    }

    @Test
    public void sharedContactOpensTheConfirmScreenAsAShare() {
        // Bob is added first, so Ann becomes contacts/2. A confirm screen for contacts/2 shows
        // that the shared vCard was resolved by its lookup key 0r2-ann rather than by taking the
        // first contact.
        TestSupport.addContact("Bob", "0r1-bob", null);
        Uri ann = TestSupport.addContact("Ann", "0r2-ann", null);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/x-vcard")
                .putExtra(Intent.EXTRA_STREAM, Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI, "0r2-ann"));
        // The share is the launch intent, so the confirm screen is started during setup, with no
        // click and no permission granted in this test.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        assertOpensConfirm(activity, ann, true);
    }

    @Test
    public void aboutButtonOpensTheAboutScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
