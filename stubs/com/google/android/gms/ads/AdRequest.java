// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads;

/** The targeting of an ad request; the stand-in's requests carry none. */
public class AdRequest {

    protected AdRequest() {
    }
}
