// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads;

/** The size of a banner ad, in dp. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
