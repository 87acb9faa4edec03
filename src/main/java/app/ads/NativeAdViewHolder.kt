/*
 * Inflates the native_ad layout and keeps the views that a native ad is bound into. inflate()
 * checks nine required children one after another and records in i the id being checked. The first
 * missing child ends the chain, and a NullPointerException then names that id. Barriers and
 * guidelines are checked but not kept. The root view is cast to NativeAdView, so the top element
 * of the layout must be one.
 */
package app.ads

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.selvafen.randompicker.R

class NativeAdViewHolder(
    val root: NativeAdView,
    val adIcon: ImageView,
    val headLine: TextView,
    val callToAction: Button,
    val body: TextView,
    val mediaView: MediaView
) {

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): NativeAdViewHolder {
            // attachToRoot is false, so the view is not added to parent here. The parent only
            // supplies layout params.
            val view = inflater.inflate(R.layout.native_ad, parent, false)
            // i always holds the id of the lookup about to run. If body is absent, for example,
            // the chain stops with i equal to R.id.body.
            var i = R.id.ad_icon
            ViewBindings.findChildViewById<ImageView>(view, R.id.ad_icon)?.let { adIcon ->
                i = R.id.body
                ViewBindings.findChildViewById<TextView>(view, R.id.body)?.let { body ->
                    i = R.id.bottom_barrier
                    ViewBindings.findChildViewById<Barrier>(view, R.id.bottom_barrier)?.let {
                        i = R.id.call_to_action
                        ViewBindings.findChildViewById<Button>(view, R.id.call_to_action)?.let { callToAction ->
                            i = R.id.end_guideline
                            ViewBindings.findChildViewById<Guideline>(view, R.id.end_guideline)?.let {
                                i = R.id.headline
                                ViewBindings.findChildViewById<TextView>(view, R.id.headline)?.let { headLine ->
                                    i = R.id.headline_barrier
                                    ViewBindings.findChildViewById<Barrier>(view, R.id.headline_barrier)?.let {
                                        i = R.id.start_guideline
                                        ViewBindings.findChildViewById<Guideline>(view, R.id.start_guideline)?.let {
                                            i = R.id.video_view
                                            // The holder is built only here, after every lookup
                                            // above has returned a view.
                                            ViewBindings.findChildViewById<MediaView>(view, R.id.video_view)?.let { mediaView ->
                                                return NativeAdViewHolder(
                                                    view as NativeAdView,
                                                    adIcon,
                                                    headLine,
                                                    callToAction,
                                                    body,
                                                    mediaView
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getResourceName gives the full package:type/entry name of the last id tried.
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(i)}")
        }
    }
}
