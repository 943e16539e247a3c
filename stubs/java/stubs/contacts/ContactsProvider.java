/*
 * Keeps contacts in a list where a contact's id is its position plus one, and builds each answer
 * as a MatrixCursor from that list.
 */
package stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It holds contacts in memory, each a display name, a lookup key and the photo's bytes
 * (columns Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY and Photo.PHOTO of an insert into
 * Contacts.CONTENT_URI), and answers what the app asks of it: a contact's row (with PHOTO_URI
 * when it has a photo), its photo row, a lookup by key, and the photo's bytes as a file.
 * Tests and tries register it with Robolectric.setupContentProvider.
 */
public class ContactsProvider extends ContentProvider {
    private static final int CONTACT = 1;
    private static final int CONTACT_PHOTO = 2;
    private static final int LOOKUP = 3;
    private static final String[] CONTACT_COLUMNS =
            {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY, Contacts.PHOTO_URI};

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final List<ContentValues> contacts = new ArrayList<>();

    @Override
    public boolean onCreate() {
        matcher.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        matcher.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
        matcher.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", LOOKUP);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        contacts.add(new ContentValues(values));
        // Any insert URI is taken as a new contact, with ids counting up from 1. The platform's
        // provider, by contrast, rejects inserts into Contacts.CONTENT_URI.
        return ContentUris.withAppendedId(Contacts.CONTENT_URI, contacts.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        switch (matcher.match(uri)) {
            case CONTACT:
                return contactCursor(projection, id(uri));
            case CONTACT_PHOTO:
                MatrixCursor cursor = new MatrixCursor(new String[]{Photo.PHOTO});
                byte[] photo = photo(id(uri));
                if (photo != null) {
                    cursor.addRow(new Object[]{photo});
                }
                return cursor;
            case LOOKUP:
                for (int i = 0; i < contacts.size(); i++) {
                    if (uri.getLastPathSegment().equals(contacts.get(i).getAsString(Contacts.LOOKUP_KEY))) {
                        return contactCursor(projection, i + 1);
                    }
                }
                return contactCursor(projection, 0);
            default:
                return null;
        }
    }

    private MatrixCursor contactCursor(String[] projection, long id) {
        MatrixCursor cursor = new MatrixCursor(projection == null ? CONTACT_COLUMNS : projection);
        ContentValues contact = contact(id);
        if (contact == null) {
            return cursor;
        }
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Contacts._ID, id);
        row.add(Contacts.DISPLAY_NAME, contact.getAsString(Contacts.DISPLAY_NAME));
        row.add(Contacts.LOOKUP_KEY, contact.getAsString(Contacts.LOOKUP_KEY));
        if (photo(id) != null) {
            Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
            row.add(Contacts.PHOTO_URI, Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY).toString());
        }
        return cursor;
    }

    /** The contact id of contacts/#, or of contacts/#/photo. */
    private static long id(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    private ContentValues contact(long id) {
        return id >= 1 && id <= contacts.size() ? contacts.get((int) id - 1) : null;
    }

    private byte[] photo(long id) {
        ContentValues contact = contact(id);
        return contact == null ? null : contact.getAsByteArray(Photo.PHOTO);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        byte[] photo = matcher.match(uri) == CONTACT_PHOTO ? photo(id(uri)) : null;
        if (photo == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(getContext().getCacheDir(), "contact-photo-" + id(uri));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Always null, unlike the platform provider, which gives MIME types for contact URIs.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // update and delete change nothing and return 0, whereas the platform provider changes
        // rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
