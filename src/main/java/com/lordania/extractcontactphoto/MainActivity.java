/*
 * Starts the contact flow from a contact shared into the app or from the system contact picker. In
 * both cases it hands the contact URI, its name and a from-share flag to
 * mContactImage.successDialog. Picking needs READ_CONTACTS first: the button requests it when it
 * is missing, and the pick starts only once the grant comes back through
 * onRequestPermissionsResult. The picked URI then arrives in onActivityResult.
 */
package com.lordania.extractcontactphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lordania.extractcontactphoto.M.Analytics;
import com.lordania.extractcontactphoto.M.Dialog;

/**
 * The launcher: picks a contact, or takes one shared to the app as a vCard, and opens
 * ConfirmActivity for it. Also opens the about screen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request codes that tie the permission answer and the picker result back to this activity;
     * callbacks with other codes are ignored.
     */
    private static final int READ_CONTACTS_PERMISSION = 235;
    private static final int SELECT_CONTACT_FOR_RESULT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            // The contacts app shares content://com.android.contacts/contacts/as_vcard/<lookup key>.
            Uri vcardUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            // The shared URI's last segment is taken as a lookup key and resolved through
            // CONTENT_LOOKUP_URI. A missing stream or an unknown key leaves contactUri null, which
            // shows the no-contact alert instead.
            Uri contactUri = vcardUri == null ? null : ContactsContract.Contacts.lookupContact(getContentResolver(),
                    ContactsContract.Contacts.CONTENT_LOOKUP_URI.buildUpon().appendPath(vcardUri.getLastPathSegment()).build());
            if (contactUri == null) {
                Dialog.messageAlert(this, R.string.msgNoContactSelectedTitle, R.string.msgNoContactSelectedContent);
            } else {
                Analytics.logEvent("selectContact", "shared");
                // true marks the share path; the picker path passes false.
                mContactImage.successDialog(this, contactUri, mContactImage.getContactName(contactUri, this), true);
            }
        }
    }

    public void btnSelectContact(View view) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_PERMISSION);
        } else {
            pickContact();
        }
        // Logged whether or not the permission had to be requested first.
        Analytics.logEvent("selectContact", "mainActivity");
    }

    public void btnAbout(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void pickContact() {
        try {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), SELECT_CONTACT_FOR_RESULT);
        } catch (Exception e) {
            Dialog.messageAlert(this, R.string.errorMessageTitle, R.string.errorFailedToWritePhoto);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request can deliver an empty result array, so index 0 is read only when
        // it exists.
        if (requestCode != READ_CONTACTS_PERMISSION || grantResults.length <= 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContact();
        } else {
            Dialog.messageAlert(this, R.string.permissionDeniedtitle, R.string.contactspermissionDeniedContent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SELECT_CONTACT_FOR_RESULT) {
            return;
        }
        // A cancelled pick gives a result other than RESULT_OK or no data URI; either way the
        // no-contact alert is shown.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Analytics.logEvent("selectContact", "selected");
            Uri uri = data.getData();
            mContactImage.successDialog(this, uri, mContactImage.getContactName(uri, this), false);
        } else {
            Analytics.logEvent("selectContact", "canceled");
            Dialog.messageAlert(this, R.string.msgNoContactSelectedTitle, R.string.msgNoContactSelectedContent);
        }
    }
}
