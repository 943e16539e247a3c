/*
 * Static helpers for contact photos with no shared state beyond the key constants. The helpers
 * read a contact's photo as a Bitmap, either by contact id or through a query URI, and fall back
 * to the bundled ic_boy image. They save a Bitmap both into MediaStore and as a JPEG under
 * DCIM/ContactPhoto, then report the result through dialogs, analytics and a rating prompt. They
 * also look up a contact's display name and open ConfirmActivity with the name, URI and share flag
 * stored under the KEY_ constants. Private helpers resolve a raw contact id, check for Photo data
 * rows and write photo bytes into a raw contact's display photo.
 */
package com.lordania.extractcontactphoto;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.lordania.extractcontactphoto.M.Analytics;
import com.lordania.extractcontactphoto.M.Debug;
import com.lordania.extractcontactphoto.M.Dialog;
import com.lordania.extractcontactphoto.M.Rating;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class mContactImage {


    /**
     * The contact URI is stored as a String extra, so whatever reads it must parse it back into a
     * Uri.
     */
    public static final String  KEY_CONTACT_URI = "com.lordania.extractcontactphoto.imageUri";
    public static final String   KEY_CONTACT_NAME ="contactName";

    public static final String   KEY_IS_SUCCESS="isSuccess";
    public static final String   KEY_IS_FROM_SHARE="fromShare";

    private static final String TAG = "***_ mContactImage";

    /**
     * Opens ConfirmActivity on top of the given activity; contactURI must be non-null because
     * toString is called on it.
     */
    static void successDialog(Activity mActivity,Uri contactURI,String contactName,boolean isFromSharing){

        Intent sucessIntent=new Intent(mActivity,ConfirmActivity.class);
        sucessIntent.putExtra(KEY_CONTACT_NAME,contactName);

        sucessIntent.putExtra(KEY_CONTACT_URI,contactURI.toString());
        sucessIntent.putExtra(KEY_IS_FROM_SHARE,isFromSharing);
        mActivity.startActivity(sucessIntent);

    }

    /**
     * The file name is contactName + "-" + timestamp + ".jpg". For example, "Ann" saved at 3:07:09
     * gives "Ann-<yyyyMMdd>-030709.jpg", and at 15:07:09 "Ann-<yyyyMMdd>-150709.jpg". HH is the
     * 24-hour clock, so only a save within the same second replaces the older file at the delete
     * below.
     */
    public static void saveImage(Context context, Bitmap b, String contactName) {
        String contactSTR=contactName+"-";
        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
        String mImageName=contactSTR+timeStamp+".jpg";
        // mkdirs returns false when the folder already exists, which is normal after the first
        // save; if the folder can't be created, the FileOutputStream below throws and the catch
        // shows the error dialog.
        String path = Environment.getExternalStorageDirectory().toString()+"/DCIM/ContactPhoto";
        OutputStream fOut;
        File dir = new File(path);
        dir.mkdirs();
        // This MediaStore copy is made before and outside the try, so it is added even when the
        // file write below fails.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), b,  "alternative - "+mImageName, "saved from contacts using ExtractContactPhoto");
        File file = new File(dir, mImageName);
        if (file.exists ()) file.delete ();
        Log.d(TAG, "saveImage: entered");
        try {
            // Any exception from opening, compressing or closing goes to the catch; the success
            // dialog, media scan, analytics and rating all run only after the stream has closed.
            fOut = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            Dialog.messageSuccess(context, context.getResources().getString(R.string.ok));
            // Registers the new file path with the media scanner so gallery apps can list it; no
            // MIME types or callback are passed.
            MediaScannerConnection.scanFile(context,new String[]{file.getAbsolutePath()},null,null);
            Log.d(TAG, "saveImage: "+file.getAbsolutePath());
            Analytics.logEvent("SaveImage","Saved");
            // The rating prompt is shown only when Rating.setAskAgain returns true.
            if (Rating.setAskAgain(context)){
                Rating.askForRating(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "saveImage: "+e );
            Analytics.logEvent("SaveImage","Error");
            Dialog.messageAlert(context, R.string.errorMessageTitle, R.string.errorFailedToWritePhoto);
        }
    }
    /**
     * Starts from the bundled ic_boy image, which is returned when the contact has no photo or
     * reading fails with an IOException. parseId reads the trailing numeric id segment of
     * contactUri.
     */
    public static Bitmap extractContactPhoto(Activity mActivity,Uri contactUri){
        Bitmap bitmapContactImage;
        bitmapContactImage = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.ic_boy);
        // parseId throws on a URI whose last segment isn't a number, and that isn't caught here
        // since the catch below handles only IOException.
        Long id = ContentUris.parseId(contactUri);
        try {
            // openContactPhotoInputStream returns null when the contact has no photo, which leaves
            // the ic_boy fallback; decodeStream returns null for data it can't decode, and that
            // null is then returned.
            InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(
                    mActivity.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
            if (photoStream != null) {
                bitmapContactImage  = BitmapFactory.decodeStream(photoStream);
            }
            if(photoStream!=null) {
                photoStream.close();
            }} catch (IOException ex) {
            ex.printStackTrace();
        }
        return bitmapContactImage;
    }
    /**
     * Reads PHOTO_URI from every row of the query. A row with a photo that loads replaces the
     * bitmap, so the last such row wins. For example, with rows (null, uriA, uriB) the image from
     * uriB is returned. With no usable row, ic_boy is returned.
     */
    public static Bitmap getContactPhoto (Context myContext, Uri uri) {
    Bitmap bitmapContactImage = BitmapFactory.decodeResource(myContext.getResources(),R.drawable.ic_boy);

        Cursor cursor = myContext.getContentResolver().query(uri, null, null, null, null);

    while(cursor.moveToNext()){

        String photo_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
        if(photo_uri!=null) {
            try {
                // A load that fails only prints the stack trace and keeps the bitmap from an
                // earlier row or the fallback.
                bitmapContactImage=(MediaStore.Images.Media.getBitmap(myContext.getContentResolver(),Uri.parse(photo_uri)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    cursor.close();
    return bitmapContactImage;
}

    /**
     * Returns the _ID of the first raw contact linked to contactId, or 0 when none is found; with
     * no sort order, which raw contact comes first is up to the provider.
     */
    private static int getRawContactId(Activity mActivity, int contactId) {
        String[] projection = new String[] { ContactsContract.RawContacts._ID };
        String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
        String[] selectionArgs = new String[] { String.valueOf(contactId) };
        Cursor c = mActivity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {
            int rawContactID = c.getInt(c.getColumnIndex(ContactsContract.RawContacts._ID));
            Debug.d(mActivity,"getRawContactID: "+rawContactID,false);
            return rawContactID;
        }
        Debug.e(mActivity,"getRawContactID: NO Contact ID -- curser error");
        return 0;
    }
    /**
     * Opens the raw contact's display photo entry in "rw" mode and writes the bytes as given. It
     * returns true once both the stream and the descriptor are closed, and false on an
     * IOException.
     */
    private static boolean writeDisplayPhoto(Activity mActivity,int rawContactId, byte[] photo)
    {
        Uri rawContactPhotoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId),
                ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
        Debug.d(mActivity,"write photo -- contactID: "+rawContactId+"rawContactPhotoUri: "+rawContactPhotoUri);
        try {
            AssetFileDescriptor fd = mActivity.getContentResolver().openAssetFileDescriptor(rawContactPhotoUri, "rw");
            OutputStream os = fd.createOutputStream();
            os.write(photo);
            os.close();
            fd.close();
            return true;
        } catch (IOException e) {
            Debug.e(mActivity,"Write Photo EXCEPTION: "+e);
            return false;
        }
    }
    /**
     * Reports a photo when at least one Data row for this contact has the Photo MIME type; the
     * selection is built by concatenating the numeric id into the SQL string.
     */
    private static boolean hasPhoto(Activity mActivity,long contactId) {
        Cursor cursor = mActivity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + "="
                + contactId + " AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                + "'", null, null);
        if (cursor != null) {
            if(!cursor.moveToFirst()){
                Debug.d(mActivity,"No Photo",false);
                return false;
            }}
        Debug.d(mActivity,"yes photo",false);
        return true;
    }
    /**
     * contactId is used as a row position in the visible contacts sorted by localized display
     * name, not as a contact _ID. For example, 0 selects the first name alphabetically. The photo
     * URI is built from the _ID in that row.
     */
    private static boolean getPhotoUri(Activity mActivity, Integer contactId){
        Cursor cur=mActivity.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,null,
                "in_visible_group = '1'",null,
                "display_name COLLATE LOCALIZED ASC");
        cur.moveToPosition(contactId);
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID)));
        final Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        if(photoUri!=null){
            Debug.d(mActivity,"yes Photo");
        }
        // The result does not depend on the lookup above; the method returns true whenever it
        // completes.
        return true;
    }
    /**
     * Returns "*****" when the query or read fails; the exception goes to Analytics.logCrash and
     * the cursor is closed in the catch.
     */
    public static String  getContactName(Uri contactURI, Context context ){
        String contactName="*****";
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(contactURI, null, null, null, null);
            // The moveToFirst result is not checked, so an empty cursor makes getString throw,
            // which the catch handles by keeping "*****".
            cursor.moveToFirst();
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            cursor.close();
            Debug.d(context, "Name: " + contactName + " ,ID: " + ContentUris.parseId(contactURI)+" ,URI: "+contactURI,false);
        }
        catch (Exception e){
        Analytics.logCrash(e,"getCNameCrash","Failed");
        if (cursor != null) cursor.close();
        }
    return contactName;
    }
}
