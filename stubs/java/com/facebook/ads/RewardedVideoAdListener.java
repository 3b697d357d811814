// Stand-in for com.facebook.ads.RewardedVideoAdListener of the Facebook Audience Network SDK.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
