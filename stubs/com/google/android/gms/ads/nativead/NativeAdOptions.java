// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads.nativead;

/** Options of a native ad request; the stand-in's hold none. */
public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    /** Builds NativeAdOptions. */
    public static final class Builder {

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
