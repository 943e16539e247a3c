/*
 * Checks that each link control of the about screen starts a VIEW intent for its own address. This
 * includes the two icons of the contribution dialog, whose unused icons must be hidden.
 */
package com.lordania.extractcontactphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up activity.
     */
    private final AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);

    private void assertOpens(View clicked, String url) {
        clicked.performClick();
        // getNextStartedActivity removes the intent it returns, so each assertOpens sees only the
        // intent of its own click; if the click starts nothing, the next line fails on null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void eachLinkButtonOpensItsUrl() {
        assertOpens(activity.findViewById(R.id.btn_appPrivacy), "https://docs.example/privacy-policy");
        assertOpens(activity.findViewById(R.id.btn_fabricPrivacy), "https://fabric.io/terms");
        assertOpens(activity.findViewById(R.id.btn_firebasePrivacy), "https://firebase.google.com/support/privacy/");
        assertOpens(activity.findViewById(R.id.btn_translate), "https://forms.example/translate");
    }

    @Test
    public void contributionDialogShowsTwoIconsThatOpenTheirLinks() {
        activity.findViewById(R.id.btn_farsiContribution).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("PersianHelper", ((TextView) dialog.findViewById(R.id.tv_dialog_att_title)).getText().toString());
        // Only the first two icons carry links for this contribution; the other two must be GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.imageView3).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.imageView4).getVisibility());
        assertOpens(dialog.findViewById(R.id.imageView1), "https://t.me/PersianHelper");
        assertOpens(dialog.findViewById(R.id.imageView2), "https://instagram.com/PersianHelper");
    }
}
