// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
// The members the real SDK inherits from BaseAdView are declared here directly.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * A banner ad view: a plain FrameLayout that shows nothing of its own. loadAd tells its AdListener
 * onAdLoaded for a non-empty ad unit id and onAdFailedToLoad for an empty one, posted to the main
 * looper. No paid event fires by itself; getOnPaidEventListener lets a test fire one.
 */
public final class AdManagerAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Kept but never read here; the SDK sizes the banner by it.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The request is ignored and nothing is fetched or drawn, whereas the SDK fetches an ad and
     * renders it into this view.
     */
    public void loadAd(AdRequest adRequest) {
        boolean empty = TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!empty) {
                responseInfo = new ResponseInfo(null);
            }
            AdListener listener = adListener;
            if (listener == null) {
                return;
            }
            if (empty) {
                listener.onAdFailedToLoad(new LoadAdError(1, "Empty ad unit id", "com.google.android.gms.ads", null, null));
            } else {
                listener.onAdLoaded();
            }
        });
    }

    /**
     * Only drops the listeners, while the SDK's destroy also releases the loaded ad.
     */
    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
    }
}
