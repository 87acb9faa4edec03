// Stand-in for Google Mobile Ads (play-services-ads): no registry serves that SDK to this build, so
// only the members this app calls are written here, in the real SDK's shape.
package com.google.android.gms.ads;

import android.app.Activity;

/** The activity that shows full-screen ads; the stand-in ads never start it. */
public final class AdActivity extends Activity {
}
