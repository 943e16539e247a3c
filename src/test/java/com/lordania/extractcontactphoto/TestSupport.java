/*
 * Helpers for the app's tests: they register an in-memory contacts provider, add contacts with
 * optional photos, build plain bitmaps, and read or click text in a shown dialog. setupContacts
 * must run before contacts are added. It also empties the shared cursor list, so allCursorsClosed
 * judges only the cursors handed out since then.
 */
package com.lordania.extractcontactphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.contacts.ContactsProvider;

/**
 * Test helpers: contacts held by the contacts stand-in, and what a shown dialog says.
 */
final class TestSupport {
    /**
     * Static because Robolectric, not the test, constructs the provider, so its instances can
     * reach only shared state. The list lasts across tests until setupContacts clears it.
     */
    private static final List<Cursor> cursors = new ArrayList<>();

    /** The contacts stand-in, keeping each cursor that it hands out. */
    public static class TrackedContactsProvider extends ContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    static void setupContacts() {
        cursors.clear();
        Robolectric.setupContentProvider(TrackedContactsProvider.class, ContactsContract.AUTHORITY);
    }

    static boolean allCursorsClosed() {
        // With no cursor handed out yet, allMatch gives true.
        return cursors.stream().allMatch(Cursor::isClosed);
    }

    /** Adds a contact; photo may be null. Returns its content://com.android.contacts/contacts/<id>. */
    static Uri addContact(String name, String lookupKey, Bitmap photo) {
        ContentValues values = new ContentValues();
        values.put(Contacts.DISPLAY_NAME, name);
        values.put(Contacts.LOOKUP_KEY, lookupKey);
        // Photo.PHOTO is set only when there is a photo, and that is what makes the provider
        // report a PHOTO_URI and serve the photo file.
        if (photo != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect and the stored bytes
            // decode to the same pixels.
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
            values.put(Photo.PHOTO, png.toByteArray());
        }
        // The provider numbers contacts in insertion order, so the first contact added after
        // setupContacts is contacts/1 and the second is contacts/2.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Contacts.CONTENT_URI, values);
    }

    static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static boolean shows(Dialog dialog, int text) {
        // Uses contains rather than equality, because the decor view's text also holds the title
        // and the button labels.
        return dialog.isShowing() && shadowOf(dialog.getWindow().getDecorView()).innerText()
                .contains(RuntimeEnvironment.getApplication().getString(text));
    }

    static void click(Dialog dialog, int text) {
        find(dialog.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(text)).performClick();
    }

    private static View find(View view, String text) {
        // The whole text must match exactly. Buttons are TextViews, so dialog buttons are found by
        // their label.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Searches depth-first over the children in order, so the first matching view wins. A view
        // that is not a ViewGroup ends the loop at once and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
