// Stand-in for the AppsFlyer SDK (af-android-sdk): the versions registries serve stop at 6.13.0, which
// lacks AFAdRevenueData, MediationNetwork and logAdRevenue, so only the members this app calls are
// written here, in the real SDK's shape.
package com.appsflyer;

import android.content.Context;
import android.util.Log;
import java.util.Map;

/** Writes each call and what it is given to logcat under the tag "AppsFlyer"; sends nothing. */
public abstract class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib() {
            };
        }
        return instance;
    }

    /**
     * The key and the listener are ignored here; the SDK keeps the dev key and reports conversion
     * data to the listener.
     */
    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionDataListener, Context context) {
        Log.i(TAG, "init");
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters) {
        Log.i(TAG, "logAdRevenue monetization_network=" + adRevenueData.getMonetizationNetwork()
                + ", mediation_network=" + adRevenueData.getMediationNetwork().getValue()
                + ", currency=" + adRevenueData.getCurrencyIso4217Code()
                + ", revenue=" + adRevenueData.getRevenue() + " " + additionalParameters);
    }
}
