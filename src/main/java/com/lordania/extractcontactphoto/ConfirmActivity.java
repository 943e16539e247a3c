/*
 * Shows the photo of a contact picked earlier, saves it automatically after a delay, and lets the
 * user save again or pick another contact. onCreate reads the contact Uri and share flag from the
 * extras and loads the name and photo through mContactImage. It starts the ads and schedules
 * counterDone, which saves and then swaps the progress bar for the buttons. Saving and picking
 * both pass a runtime-permission check, and onRequestPermissionsResult resumes the same action
 * once granted. The bitmap and contactName fields are shared state: each new pick overwrites them,
 * and each save writes what they hold at that moment.
 */
package com.lordania.extractcontactphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lordania.extractcontactphoto.M.Analytics;
import com.lordania.extractcontactphoto.M.Debug;
import com.lordania.extractcontactphoto.M.Dialog;
import com.lordania.extractcontactphoto.M.Main;

import de.hdodenhof.circleimageview.CircleImageView;

public class ConfirmActivity extends AppCompatActivity {
    private static final String TAG = "***_ ConfirmActivity";
    /**
     * Ad unit handed to AdLoader.Builder for the native ad shown in nativeAdContainer.
     */
    private static final String ADMOB_NATIVE_BAN_AD_UNIT = "ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN";
    /**
     * Request codes that the result callbacks match on, so the three values 235, 3 and 124 must
     * stay distinct.
     */
    private static final int READ_CONTACTS_PERMISSION = 235;
    private static final int SELECT_CONTACT_FOR_RESULT = 3; // Access  Contact Result
    private static final int ACCESS_STORAGE_PERMISSION = 124;
    CircleImageView imageView;
    /**
     * Current photo and its contact name. saveImage and the permission callback read them, and
     * onActivityResult replaces them when another contact is picked.
     */
    Bitmap bitmap;

    // after result of selecting contact
    Uri contactUri;
    String contactName;

    ProgressBar progressBar;
    Button buttonSave, buttonNew;
    View buttonsLayout;

    /**
     * Set to true once counterDone has run.
     */
    boolean isCounterDone;
    /**
     * Taken from the extras. When true, cancelling a later contact pick closes the whole task
     * through finishAffinity.
     */
    boolean isFromShare;
    /**
     * Checked by the native-ad load callback, which can arrive after the screen has closed.
     * onDestroy sets it.
     */
    boolean isActivityDestroyed = false;
    /**
     * The ad currently attached to the screen, kept so that onDestroy can release it.
     */
    NativeAd nativeAd;
    final Handler counterHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);

        imageView = findViewById(R.id.iv_confirm);

        if (null != getIntent()) {

            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {

                // Both extra keys are constants on mContactImage, so whatever starts this screen
                // must put the Uri string and flag under those same keys.
                contactUri = Uri.parse(bundle.getString(mContactImage.KEY_CONTACT_URI));
                isFromShare = bundle.getBoolean(mContactImage.KEY_IS_FROM_SHARE);
                Debug.d(this, "uriFromConfirm: " + contactUri);

                contactName = mContactImage.getContactName(contactUri, this);
                bitmap = mContactImage.getContactPhoto(this, contactUri);
                // The loaded photo is compared pixel by pixel with a freshly decoded ic_boy
                // drawable. A match is treated as no photo: the user sees a message, and OK goes
                // back instead of showing the placeholder.
                if (bitmap.sameAs(BitmapFactory.decodeResource(getResources(), R.drawable.ic_boy))) {
                    Dialog.messageOK(ConfirmActivity.this, R.string.errorMessageTitle, R.string.NoImage, R.string.ok, new Runnable() {
                        @Override
                        public void run() {
                            ConfirmActivity.super.onBackPressed();

                        }
                    });

                } else {
                    imageView.setImageBitmap(bitmap);
                }

                //**Analytics
                Analytics.logEvent("confirmActivity", "success");
            }

        } else {
            Analytics.logEvent("confirmActivity", "failed");
            finishAffinity();
        }


        // Both ad loads complete asynchronously and never block the delayed save below.
        loadBannerAd();
        loadNativeAd();

        // These views must be found before the delayed callback reads them. That holds because the
        // callback runs at least 5000 ms later on this same thread.
        progressBar = findViewById(R.id.progressBar);
        buttonSave = findViewById(R.id.btn_save);
        buttonNew = findViewById(R.id.btn_startNew);
        buttonsLayout = findViewById(R.id.successLayout);

        // After 5000 ms, counterDone saves the photo and swaps the progress bar for the buttons.
        // The Handler is created on the UI thread, so the callback runs there. onDestroy cancels it,
        // so it never fires on a closed screen.
        counterHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                counterDone();
            }
        }, 5000);

    }

    /**
     * Requests one native ad. Once it loads, the callback builds the big ad layout, registers each
     * asset view with the NativeAdView, and fills each asset the ad provides while hiding each one
     * it lacks. It then swaps the result into the container.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, ADMOB_NATIVE_BAN_AD_UNIT);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Load callbacks can arrive after onDestroy. In that case the ad is released at
                // once and never attached, because the layout it would go into is gone.
                if (isActivityDestroyed) {
                    Log.d(TAG, "onNativeAdLoaded: activity is destroyed");
                    nativeAd.destroy();
                    return;
                }
                Log.d(TAG, "onNativeAdLoaded: ");

                FrameLayout frameLayout = findViewById(R.id.nativeAdContainer);

                // Inflated with no parent; it is added to the FrameLayout only after every asset
                // is filled.
                NativeAdView view = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_layout_big, null);

                // Every asset view is registered on the NativeAdView before setNativeAd is called,
                // so each one is known when the ad is bound. The null checks below then show or
                // hide each view.
                view.setBodyView(view.findViewById(R.id.ad_body));
                view.setAdvertiserView(view.findViewById(R.id.ad_advertiser));
                view.setStarRatingView(view.findViewById(R.id.ad_stars));
                view.setIconView(view.findViewById(R.id.ad_icon));
                view.setCallToActionView(view.findViewById(R.id.ad_call_to_action));
                view.setMediaView(view.findViewById(R.id.ad_media));
                view.setHeadlineView(view.findViewById(R.id.ad_headline));
                view.setPriceView(view.findViewById(R.id.ad_price));
                view.setStoreView(view.findViewById(R.id.ad_store));

                // The call-to-action view registered above, cast to Button so its label can be
                // set.
                Button button = (Button) view.getCallToActionView();

                // Any asset may be null. GONE removes its view from the layout instead of leaving
                // an empty gap, and VISIBLE is set explicitly so the shown state never depends on
                // the layout default.
                if (null != nativeAd.getStore()) {
                    view.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) view.getStoreView()).setText(nativeAd.getStore());
                } else {
                    view.getStoreView().setVisibility(View.GONE);
                }

                if (null != nativeAd.getPrice()) {
                    view.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) view.getPriceView()).setText(nativeAd.getPrice());
                } else {
                    view.getPriceView().setVisibility(View.GONE);
                }

                if (null != nativeAd.getHeadline()) {
                    view.getHeadlineView().setVisibility(View.VISIBLE);
                    ((TextView) view.getHeadlineView()).setText(nativeAd.getHeadline());
                } else {
                    view.getHeadlineView().setVisibility(View.GONE);
                }

                if (null != nativeAd.getMediaContent()) {
                    view.getMediaView().setVisibility(View.VISIBLE);
                    view.getMediaView().setMediaContent(nativeAd.getMediaContent());
                    // FIT_XY stretches the media to fill the view on both axes without keeping its
                    // aspect ratio.
                    view.getMediaView().setImageScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    view.getMediaView().setVisibility(View.GONE);
                }

                if (null != nativeAd.getBody()) {
                    view.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) view.getBodyView()).setText(nativeAd.getBody());
                } else {
                    view.getBodyView().setVisibility(View.GONE);
                }

                if (null != nativeAd.getAdvertiser()) {
                    view.getAdvertiserView().setVisibility(View.VISIBLE);
                    ((TextView) view.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                } else {
                    view.getAdvertiserView().setVisibility(View.GONE);
                }

                if (null != nativeAd.getStarRating()) {
                    // The rating arrives as a Double while the RatingBar takes a float, hence
                    // floatValue.
                    view.getStarRatingView().setVisibility(View.VISIBLE);
                    ((RatingBar) view.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                } else {
                    view.getStarRatingView().setVisibility(View.GONE);
                }

                if (null != nativeAd.getIcon()) {
                    view.getIconView().setVisibility(View.VISIBLE);
                    ((ImageView) view.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                } else {
                    view.getIconView().setVisibility(View.GONE);
                }

                if (null != nativeAd.getCallToAction()) {
                    button.setVisibility(View.VISIBLE);
                    button.setText(nativeAd.getCallToAction());
                } else {
                    button.setVisibility(View.GONE);
                }

                // setNativeAd runs only after all assets are filled. The ad is stored so onDestroy
                // can release it. removeAllViews clears whatever the container held before the new
                // view is added.
                view.setNativeAd(nativeAd);
                ConfirmActivity.this.nativeAd = nativeAd;
                frameLayout.removeAllViews();
                frameLayout.addView(view);
            }
        });

        // These overrides only call super or log. A failed load leaves the container as the layout
        // defines it.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d(TAG, "onAdNativeFailedToLoad: " + loadAdError.getCode());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "onAdNativeListenerLoaded: ");

            }
        });

        AdLoader adLoader = builder.build();
        // Asks for a single ad, so the load callback above runs at most once per call.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Runs once, from the delayed callback. Saving comes first, so the save, or its permission
     * request, starts before the buttons appear. Then the progress bar is hidden, and the runnable
     * passed to Main.hideView shows the button layout.
     */
    private void counterDone() {
        isCounterDone = true;

        saveImage();

        Debug.d(this, "counterDone");
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Main.showView(buttonsLayout, null);
            }
        };

        Main.hideView(progressBar, run);
    }

    /**
     * Loads the banner placed in the layout. Its listener is attached after loadAd and only logs.
     */
    private void loadBannerAd() {
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "onAdBannerLoaded: ");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Starting a new contact runs the same permission check as the first pick. The result updates
     * this screen in place instead of opening a new one.
     */
    public void btnStartNew(View view) {
        Analytics.logEvent("startNewFromConfirm");
        selectContact();
    }

    /**
     * Opens the system contact picker, whose answer returns to onActivityResult under
     * SELECT_CONTACT_FOR_RESULT. If starting it throws, for example because no app handles the
     * intent, an error dialog appears instead.
     */
    private void pickContact() {
        try {
            Intent intent_contact =
                    new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent_contact, SELECT_CONTACT_FOR_RESULT);

        } catch (Exception e) {
            Dialog.messageAlert(this, R.string.errorMessageTitle, R.string.errorFailedToWritePhoto);

        }

    }

    /**
     * From API 23 on, READ_CONTACTS is granted at run time. If it is missing, it is requested and
     * the pick continues in onRequestPermissionsResult. If it is already granted, or on older
     * versions where the install-time grant is enough, the picker opens directly. The analytics
     * event is logged in every branch.
     */
    private void selectContact() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_PERMISSION);

                Debug.d(this, "contact-Should Ask for permission");

            } else {
                Debug.d(this, "contact-Permission Already granted");

                pickContact();
            }
        } else {
            Debug.d(this, "contact-Permission not required");

            pickContact();
        }

        Analytics.logEvent("selectContact", "confirmActivity");

    }

    /**
     * Only the contact-pick request is handled. On RESULT_OK, the name and photo fields are
     * replaced, so any later save writes the new contact, and the same placeholder check as
     * onCreate applies. On any other result the user is told that nothing was picked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_CONTACT_FOR_RESULT) {
            if (resultCode == RESULT_OK) {

                Analytics.logEvent("selectContact", "selected");
                // The picker's result Uri identifies the chosen contact and is passed to both
                // mContactImage lookups.
                Uri uri = data.getData();

                contactName = mContactImage.getContactName(uri, this);
                bitmap = mContactImage.getContactPhoto(this, uri);

                if (bitmap.sameAs(BitmapFactory.decodeResource(getResources(), R.drawable.ic_boy))) {
                    Analytics.logEvent("noPhoto");
                    Dialog.messageOK(ConfirmActivity.this, R.string.errorMessageTitle, R.string.NoImage, R.string.ok, new Runnable() {
                        @Override
                        public void run() {
                            ConfirmActivity.super.onBackPressed();

                        }
                    });

                } else {
                    imageView.setImageBitmap(bitmap);
                }

                imageView.setImageBitmap(bitmap);
            } else {
                Analytics.logEvent("selectContact", "canceled");

                Dialog.messageAlert(this, R.string.msgNoContactSelectedTitle, R.string.msgNoContactSelectedContent);


                // A screen reached from a share has nothing to return to once the pick is
                // cancelled, so the whole task is closed.
                if (isFromShare) finishAffinity();
            }
        }

    }

    /**
     * Manual save. It writes the current bitmap and contactName again through the same permission
     * check as the automatic save.
     */
    public void btnSave(View view) {

        saveImage();

    }

    /**
     * From API 23 on, writing needs WRITE_EXTERNAL_STORAGE at run time. When the permission is
     * missing it is requested, and the save resumes in onRequestPermissionsResult with whatever
     * bitmap and name the fields hold then. Otherwise mContactImage.saveImage runs at once.
     */
    void saveImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ACCESS_STORAGE_PERMISSION);
            } else {
                mContactImage.saveImage(this, bitmap, contactName);
            }
        } else {
            mContactImage.saveImage(this, bitmap, contactName);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {


        // An empty result array means the request ended without an answer. Nothing is decided
        // then, and this return keeps the grantResults[0] reads below from running past the end.
        if (grantResults.length <= 0) {
            return;
        }


        // Both request codes follow the same three-way pattern. Granted resumes the waiting
        // action. Denied with no rationale to show means a permanent denial, so the app settings
        // are offered. Any other denial explains the need and offers to ask again. Only index 0 is
        // read because each request asks for exactly one permission.
        if (requestCode == ACCESS_STORAGE_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //permission granted
                Debug.d(this, "Permission  granted Succesfully");

                // Resumes the save that saveImage could not finish, using the current field
                // values.
                mContactImage.saveImage(this, bitmap, contactName);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !shouldShowRequestPermissionRationale(permissions[0])) {
                // permission permanently denied: offer to open the app settings

                Debug.d(this, "Permission request  Not Allowed--request to open setting");

                // Yes opens this app's details page in system settings, where the user can turn
                // the permission on. If that screen cannot be opened, a plain alert is shown. The
                // trailing null means No only closes the dialog.
                Dialog.messageYesNo(this, R.string.permissionDeniedtitle,
                        R.string.permissionDeniedContent, R.string.gotosetting, R.string.cancel, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //** go to setting to allow
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Dialog.messageAlert(ConfirmActivity.this, R.string.permissionDeniedtitle,
                                            R.string.permissionDeniedContent);
                                }
                            }
                        }, null
                );

            } else {// to  ask permission again

                Debug.d(this, "Permission Denied -- ask again with explanation");

                // Yes repeats the request under the same code, so the answer returns to this
                // method and runs through the same branches again.
                Dialog.messageYesNo(this, R.string.permissionDeniedtitle,
                        R.string.permissionDeniedContent, R.string.ok, R.string.cancel, new Runnable() {
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    try {
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ACCESS_STORAGE_PERMISSION);
                                    } catch (Exception e) {
                                        Analytics.logCrash(e, "crash", "requestPermission");
                                    }

                                }

                            }
                        }, null
                );

            }

        } else if (requestCode == READ_CONTACTS_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //permission granted
                Debug.d(this, "Permission  granted Succesfully");

                // Resumes the contact pick that selectContact had to put off until the permission
                // was granted.
                pickContact();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !shouldShowRequestPermissionRationale(permissions[0])) {
                // permission permanently denied: offer to open the app settings

                Debug.d(this, "Permission request  Not Allowed--request to open setting");

                Dialog.messageYesNo(this, R.string.permissionDeniedtitle,
                        R.string.permissionDeniedContent, R.string.gotosetting, R.string.cancel, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //** go to setting to allow

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    }

                                } catch (Exception e) {
                                    Dialog.messageAlert(ConfirmActivity.this, R.string.permissionDeniedtitle,
                                            R.string.permissionDeniedContent);
                                }
                            }
                        }, null
                );

            } else {// to  ask permission again

                Debug.d(this, "Permission Denied -- ask again with explanation");

                // Same retry flow as for storage, but with the message that explains why contacts
                // access is needed.
                Dialog.messageYesNo(this, R.string.permissionDeniedtitle,
                        R.string.contactspermissionDeniedContent, R.string.ok, R.string.cancel, new Runnable() {
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    try {
                                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_PERMISSION);
                                    } catch (Exception e) {
                                        Analytics.logCrash(e, "crash", "requestPermission");
                                    }

                                }

                            }
                        }, null
                );

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityDestroyed = false;
    }

    /**
     * Marks the screen destroyed so a late native-ad callback discards its ad. It also drops the
     * pending counter callback (the null token removes every pending message and runnable on this
     * Handler) and releases the attached native ad.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityDestroyed = true;
        counterHandler.removeCallbacksAndMessages(null);
        if (nativeAd != null) nativeAd.destroy();
    }
}
