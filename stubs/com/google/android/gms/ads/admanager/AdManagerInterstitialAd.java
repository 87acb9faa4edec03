// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.StandInFullScreenAd;

/**
 * An interstitial ad; loads and shows as StandInFullScreenAd says. The real SDK puts these members
 * in InterstitialAd, its superclass, which is not written here.
 */
public abstract class AdManagerInterstitialAd extends StandInFullScreenAd {

    AdManagerInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback loadCallback) {
        deliver(adUnitId, loadCallback, id -> new AdManagerInterstitialAd(id) {
        });
    }

    /**
     * Ignores the activity and puts nothing on screen; the SDK opens the ad full-screen over it.
     */
    public void show(Activity activity) {
        runShow(null);
    }
}
