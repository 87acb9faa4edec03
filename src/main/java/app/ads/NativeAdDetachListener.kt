package app.ads

import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.selvafen.randompicker.R

class NativeAdDetachListener(private val adView: NativeAdView) :
    View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {

    }

    // Destroys the native ad stored in the view's tag once the view leaves the window
    override fun onViewDetachedFromWindow(v: View) {
        // Unregisters first, so the ad is destroyed at most once even if the view is attached
        // again.
        adView.removeOnAttachStateChangeListener(this)
        val tag = adView.getTag(R.id.ad_native_tag)
        // Does nothing unless the tag holds a NativeAd.
        if (tag is NativeAd) {
            val nativeAd = tag as NativeAd
            nativeAd.destroy()
        }
    }

}
