// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

/** An Ad Manager ad request; the stand-in's carry no targeting. */
public final class AdManagerAdRequest extends AdRequest {

    private AdManagerAdRequest() {
    }

    /** Builds an AdManagerAdRequest. */
    public static final class Builder {

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
