// Stand-in for AppLovin MAX's MaxRewardedAdListener: also told about the rewarded video and its
// reward (no served package has this API).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
