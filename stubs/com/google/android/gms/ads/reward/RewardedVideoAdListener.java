package com.google.android.gms.ads.reward;

/** Stand-in for AdMob's rewarded video listener (an ad service). */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();

    void onRewardedVideoAdLoaded();

    void onRewarded(RewardItem item);
}
