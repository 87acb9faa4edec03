// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads;

/** The error an ad load fails with. */
public final class LoadAdError extends AdError {

    /**
     * Drops cause and responseInfo, which the SDK's LoadAdError keeps for getCause and
     * getResponseInfo.
     */
    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain);
    }
}
