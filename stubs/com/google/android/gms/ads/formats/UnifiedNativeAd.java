package com.google.android.gms.ads.formats;

/** Stand-in for AdMob's native ad (an ad service): carries nothing. */
public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
