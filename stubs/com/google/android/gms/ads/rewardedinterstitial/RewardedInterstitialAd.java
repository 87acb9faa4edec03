// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

/** A rewarded format; loads and shows (with the earned reward) as StandInFullScreenAd says. */
public abstract class RewardedInterstitialAd extends StandInFullScreenAd {

    RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        deliver(adUnitId, loadCallback, id -> new RewardedInterstitialAd(id) {
        });
    }

    /**
     * Ignores the activity and puts nothing on screen; the SDK shows the ad full-screen over it.
     */
    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        runShow(onUserEarnedRewardListener);
    }
}
