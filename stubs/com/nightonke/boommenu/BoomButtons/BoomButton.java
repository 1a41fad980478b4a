package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for BoomMenu's menu entry: a row that its builder fills. */
public class BoomButton extends LinearLayout {
    public BoomButton(Context context) {
        super(context);
    }
}
