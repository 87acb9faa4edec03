// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads;

/**
 * The estimated value of a paid event. The real SDK builds these itself; the stand-in fires no paid
 * event, so this constructor is public for a test that fires one.
 */
public final class AdValue {
    /**
     * Stored but given no getter here, unlike the SDK's AdValue, which offers getPrecisionType.
     */
    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
