// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads;

/** Told when an ad is estimated to have earned money. */
public interface OnPaidEventListener {

    void onPaidEvent(AdValue value);
}
