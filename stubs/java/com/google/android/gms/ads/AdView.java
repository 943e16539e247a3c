package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.lordania.extractcontactphoto.R;

/**
 * Stand-in for Google Mobile Ads' banner AdView (the SDK is not served here, and no ad server is
 * reached). Its size and unit id come from the XML attributes adSize and adUnitId. No banner is
 * ever delivered: a load ends in onAdFailedToLoad with no fill, and the view stays empty.
 */
public class AdView extends View {
    private AdListener adListener;
    private String adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdView);
        adSize = a.getString(R.styleable.AdView_adSize);
        adUnitId = a.getString(R.styleable.AdView_adUnitId);
        a.recycle();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** As the SDK does, a load needs the size and unit id; its answer comes later on the main thread. */
    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL));
                }
            }
        });
    }
}
