package com.google.android.gms.ads;

/** Stand-in for AdMob's AdListener (an ad service); onAdClosed() is called when an interstitial closes. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }
}
