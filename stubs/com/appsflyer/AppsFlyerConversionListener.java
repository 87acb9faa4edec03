// Stand-in for the AppsFlyer SDK (af-android-sdk): the versions registries serve stop at 6.13.0, which
// lacks AFAdRevenueData, MediationNetwork and logAdRevenue, so only the members this app calls are
// written here, in the real SDK's shape.
package com.appsflyer;

/** Told of install attribution data; the app passes none, so no member is written. */
public interface AppsFlyerConversionListener {
}
