package com.nightonke.boommenu;

import android.content.res.Resources;

/** Stand-in for BoomMenu's unit helper. */
public class Util {
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
