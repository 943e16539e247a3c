package com.lordania.extractcontactphoto;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Host setting (robolectric.properties): Robolectric answers MediaStore.Images.Media.getBitmap with
 * an empty 100x100 bitmap; this shadow does what Android does, decoding the stream that the
 * content provider serves, so that a contact's photo is read for real.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaGetBitmap {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        try (InputStream input = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
