package com.google.android.gms.ads;

/** Stand-in for AdMob's AdListener (an ad service); B() is called when an interstitial closes. */
public abstract class AdListener {
    public void u() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void M() {
    }

    public void B() {
    }

    public void O() {
    }

    public void P() {
    }
}
