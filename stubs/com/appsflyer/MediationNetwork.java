// Stand-in for the AppsFlyer SDK (af-android-sdk): the versions registries serve stop at 6.13.0, which
// lacks AFAdRevenueData, MediationNetwork and logAdRevenue, so only the members this app calls are
// written here, in the real SDK's shape.
package com.appsflyer;

/** The mediation network that served an ad. */
public enum MediationNetwork {
    /**
     * The SDK enum has many more networks.
     */
    GOOGLE_ADMOB("googleadmob");

    private final String value;

    MediationNetwork(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
