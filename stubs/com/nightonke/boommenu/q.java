package com.nightonke.boommenu;

import android.content.res.Resources;

/** Stand-in for BoomMenu's unit helper. */
public class q {
    /** dp to px */
    public static int b(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
