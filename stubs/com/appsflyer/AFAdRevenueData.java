// Stand-in for the AppsFlyer SDK (af-android-sdk): the versions registries serve stop at 6.13.0, which
// lacks AFAdRevenueData, MediationNetwork and logAdRevenue, so only the members this app calls are
// written here, in the real SDK's shape.
package com.appsflyer;

/** One ad impression's revenue, as AppsFlyerLib.logAdRevenue takes it. */
public final class AFAdRevenueData {
    private final String monetizationNetwork;
    private final MediationNetwork mediationNetwork;
    private final String currencyIso4217Code;
    private final double revenue;

    public AFAdRevenueData(String monetizationNetwork, MediationNetwork mediationNetwork,
            String currencyIso4217Code, double revenue) {
        this.monetizationNetwork = monetizationNetwork;
        this.mediationNetwork = mediationNetwork;
        this.currencyIso4217Code = currencyIso4217Code;
        this.revenue = revenue;
    }

    public String getMonetizationNetwork() {
        return monetizationNetwork;
    }

    public MediationNetwork getMediationNetwork() {
        return mediationNetwork;
    }

    public String getCurrencyIso4217Code() {
        return currencyIso4217Code;
    }

    public double getRevenue() {
        return revenue;
    }
}
