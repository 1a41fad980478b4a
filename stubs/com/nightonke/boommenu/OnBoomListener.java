package com.nightonke.boommenu;

import com.nightonke.boommenu.BoomButtons.BoomButton;

/**
 * Stand-in for BoomMenu's listener: onBoomWillShow() when the menu opens, onBoomDidHide() when it closes, onClicked(i)
 * for entry i.
 */
public interface OnBoomListener {
    void onBackgroundClick();

    void onBoomWillHide();

    void onBoomDidHide();

    void onBoomWillShow();

    void onBoomDidShow();

    void onClicked(int index, BoomButton boomButton);
}
