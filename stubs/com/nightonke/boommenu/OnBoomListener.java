package com.nightonke.boommenu;

import com.nightonke.boommenu.c.a_2;

/** Stand-in for BoomMenu's listener: d() when the menu opens, a() when it closes, onClicked(i) for entry i. */
public interface OnBoomListener {
    void a();

    void b();

    void c();

    void d();

    void e();

    void onClicked(int index, a_2 button);
}
