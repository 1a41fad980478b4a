package com.google.android.gms.ads.reward;

/** Stand-in for AdMob's rewarded video listener (an ad service). */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdFailedToLoad(int errorCode);

    /** closed */
    void P0();

    void R0();

    /** opened */
    void S0();

    void U();

    void W();

    /** loaded */
    void a1();

    void onRewarded(RewardItem item);
}
