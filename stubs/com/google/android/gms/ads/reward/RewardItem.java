package com.google.android.gms.ads.reward;

/** Stand-in for AdMob's reward of a watched video (an ad service): a fixed amount. */
public class RewardItem {
    /**
     * Fixed here; AdMob takes the amount from ad unit settings.
     */
    public static final int AMOUNT = 5;

    public int getAmount() {
        return AMOUNT;
    }
}
