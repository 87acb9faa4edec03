// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Told when the user earns the reward of a rewarded or rewarded interstitial ad. */
public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem reward);
}
