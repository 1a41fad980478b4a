package com.google.android.gms.ads;

/** Stand-in for AdMob's AdRequest (an ad service): carries nothing. */
public class AdRequest {

    public static class Builder {
        /** build */
        public AdRequest d() {
            return new AdRequest();
        }
    }
}
