// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import java.util.function.Function;

/**
 * Not in the real SDK: what the stand-in's four full-screen formats share. A load hands an ad to
 * the callback for a non-empty ad unit id and fails with a LoadAdError for an empty one, posted to
 * the main looper. A show posts, in order, onAdShowedFullScreenContent, the earned reward (rewarded
 * formats only, with DEFAULT_REWARD) and onAdDismissedFullScreenContent. No paid event fires by
 * itself; getOnPaidEventListener lets a test fire one.
 */
public abstract class StandInFullScreenAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo(null);
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    protected StandInFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static <AdT> void deliver(String adUnitId, AdLoadCallback<AdT> loadCallback, Function<String, AdT> newAd) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(adUnitId)) {
            main.post(() -> loadCallback.onAdFailedToLoad(
                    new LoadAdError(1, "Empty ad unit id", "com.google.android.gms.ads", null, null)));
        } else {
            main.post(() -> loadCallback.onAdLoaded(newAd.apply(adUnitId)));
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

    /** Posts shown, then the reward when a listener is given, then dismissed. */
    protected void runShow(OnUserEarnedRewardListener rewardListener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
        });
        if (rewardListener != null) {
            main.post(() -> rewardListener.onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem.DEFAULT_REWARD));
        }
        // Dismissal follows right after the shown call, with no user action; the SDK tells
        // dismissal only when the user closes the ad.
        main.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
