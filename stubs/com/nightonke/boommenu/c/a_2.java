package com.nightonke.boommenu.c;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for BoomMenu's menu entry: a row that its builder fills. */
public class a_2 extends LinearLayout {
    public a_2(Context context) {
        super(context);
    }
}
