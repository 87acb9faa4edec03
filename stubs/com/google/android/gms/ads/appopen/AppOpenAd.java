// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

/** An app open ad; loads and shows as StandInFullScreenAd says. */
public abstract class AppOpenAd extends StandInFullScreenAd {

    AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        deliver(adUnitId, loadCallback, id -> new AppOpenAd(id) {
        });
    }

    /**
     * Ignores the activity and puts nothing on screen; the SDK opens the ad full-screen over it.
     */
    public void show(Activity activity) {
        runShow(null);
    }

    /** Told how an app open ad load ended. */
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
