// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.ResponseInfo;

/**
 * load() hands an ad to the callback for a non-empty ad unit id and fails with a LoadAdError for an
 * empty one, posted to the main looper. show() posts, in order, onAdShowedFullScreenContent, the
 * OnUserEarnedRewardListener (with DEFAULT_REWARD) and onAdDismissedFullScreenContent. No paid
 * event fires by itself; getOnPaidEventListener lets a test fire one.
 */
public abstract class RewardedInterstitialAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo(null);
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    RewardedInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(adUnitId)) {
            main.post(() -> loadCallback.onAdFailedToLoad(
                    new LoadAdError(1, "Empty ad unit id", "com.google.android.gms.ads", null, null)));
        } else {
            main.post(() -> loadCallback.onAdLoaded(new RewardedInterstitialAd(adUnitId) {
            }));
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
        });
        main.post(() -> onUserEarnedRewardListener.onUserEarnedReward(RewardItem.DEFAULT_REWARD));
        main.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
