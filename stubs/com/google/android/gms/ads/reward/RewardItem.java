package com.google.android.gms.ads.reward;

/** Stand-in for AdMob's reward of a watched video (an ad service): a fixed amount. */
public class RewardItem {
    public static final int AMOUNT = 5;

    /** getAmount */
    public int i0() {
        return AMOUNT;
    }
}
