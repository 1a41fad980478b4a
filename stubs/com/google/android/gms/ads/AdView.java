package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for AdMob's banner (an ad service): a plain view that the layouts hold. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; AdMob's banner loads and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
