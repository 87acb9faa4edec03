/*
 * Collects static helpers for Java callers that deal with shape corners, drawable colors, parcels,
 * view tags and elevation, Unity messaging and measurement-receiver registration. The abstract
 * members take MergeNode, MergeHead and MergeLeaf arguments and are left to subclasses. The only
 * shared state is unityPlayerClass, which caches the reflected class after its first successful
 * lookup.
 */
package support.util

import android.content.Context
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvafen.randompicker.R
import futures.MergeHead
import futures.MergeLeaf
import futures.MergeNode
import measurement.MeasurementEventListener
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import crashshield.CrashShield
import tags.ViewTagHolder

abstract class CompatHelper {

    abstract fun bindThread(waiter: MergeHead, thread: Thread?)
    abstract fun canMergeObjects(prev: MergeNode, expected: Any?, update: Any?): Boolean
    abstract fun canMerge(prev: MergeNode, expected: MergeLeaf?, update: MergeLeaf?): Boolean
    abstract fun canMergeHeads(prev: MergeNode, expected: MergeHead?, update: MergeHead?): Boolean
    abstract fun linkTo(waiter: MergeHead, next: MergeHead?)

    companion object {
        @JvmStatic
        fun newStrategy(type: Int): CornerTreatment {
            // Every value except 1 gives a rounded corner, so 0 and out-of-range values behave
            // alike.
            return if (type == 0) {
                RoundedCornerTreatment()
            } else if (type == 1) {
                CutCornerTreatment()
            } else {
                RoundedCornerTreatment()
            }
        }

        @JvmStatic
        fun objectsEqual(first: Any?, second: Any?): Boolean {
            // Returns true for two nulls or the same reference, and otherwise uses
            // first.equals(second). For example, two equal strings give true, and null compared
            // with a non-null value gives false.
            return (first === second || first != null && first == second)
        }

        @JvmStatic
        fun extractColorStateList(drawable: Drawable?): ColorStateList? {
            // A plain ColorDrawable becomes a single-color list. ColorStateListDrawable exists
            // only from API 29 (Q), hence the version check. Any other drawable, or null, yields
            // null.
            if (drawable is ColorDrawable) {
                return ColorStateList.valueOf(drawable.color)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && drawable is ColorStateListDrawable) {
                return drawable.colorStateList
            }

            return null
        }

        @JvmField
        var unityPlayerClass: Class<*>? = null

        @JvmStatic
        fun <T> readParcelable(parcel: Parcel, creator: Parcelable.Creator<T>): T? {
            // A leading int flags presence: 0 returns null without reading further, and any other
            // value lets creator read the object from the current position.
            val present = parcel.readInt()
            return if (present != 0) creator.createFromParcel(parcel) else null
        }

        @JvmStatic
        fun sendUnityMessage(method: String?, message: String?) {
            try {
                // The class is looked up once and cached; if it is not on the classpath, the
                // exception is caught below and the message is dropped.
                if (unityPlayerClass == null) {
                    unityPlayerClass =
                        Class.forName("com.unity3d.player.UnityPlayer")
                }
                (unityPlayerClass ?: return).getMethod(
                    "UnitySendMessage",
                    String::class.java,
                    String::class.java,
                    String::class.java
                )
                    .invoke(
                        unityPlayerClass,
                        "UnityFacebookSDKPlugin",
                        method,
                        message,
                    )
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun registerMeasurementReceiver(context: Context) {
            // If a listener is already installed, no new listener is created or registered.
            MeasurementEventListener.getInstance()?.let {
                MeasurementEventListener.getInstance()
                return@registerMeasurementReceiver
            }

            val listener = MeasurementEventListener(context)
            // Each step runs only while CrashShield does not flag the class or the listener.
            // Throwables go to CrashShield instead of propagating.
            if (!CrashShield.isObjectCrashing(MeasurementEventListener::class.java)) {
                try {
                    if (!CrashShield.isObjectCrashing(listener)) {
                        try {
                            LocalBroadcastManager.getInstance(listener.applicationContext).registerReceiver(
                                listener,
                                IntentFilter("com.parse.bolts.measurement_event")
                            )
                        } catch (th: Throwable) {
                            CrashShield.handleThrowable(listener, th)
                        }
                    }
                } catch (th: Throwable) {
                    CrashShield.handleThrowable(MeasurementEventListener::class.java, th)
                }
            }
            // The instance is stored even if registration failed, as long as the class itself is
            // not flagged by CrashShield.
            if (!CrashShield.isObjectCrashing(MeasurementEventListener::class.java)) {
                try {
                    MeasurementEventListener.instance = listener
                } catch (th2: Throwable) {
                    CrashShield.handleThrowable(MeasurementEventListener::class.java, th2)
                }
            }
            MeasurementEventListener.getInstance()
        }

        @JvmStatic
        fun setTagHolder(view: View, holder: ViewTagHolder?) {
            // The tag is keyed by a resource id, so it does not touch the view's plain tag;
            // passing null clears it.
            view.setTag(R.id.internal_view_holder, holder)
        }

        @JvmStatic
        fun toConstant(value: Int): Int {
            // Maps value to value + 1 for value in 0..2, e.g. 2 gives 3. Any other value gives 1.
            val values = intArrayOf(1, 2, 3)
            for (constant in values) {
                if (constant - 1 == value) {
                    return constant
                }
            }
            return 1
        }

        @JvmStatic
        fun updateScrollOffset(view: View, drawable: MaterialShapeDrawable) {
            // Nothing is computed when the drawable's elevation overlay is off.
            if (!drawable.isElevationOverlayEnabled)
                return
            var elevation = 0f
            run {
                var parent = view.parent
                // Sums the elevation of every ancestor View up the parent chain; for example,
                // parents at 4 and 2 give 6. The walk ends at the first parent that is not a View.
                while (parent is View) {
                    elevation += ViewCompat.getElevation(parent)
                    parent = (parent as View).parent
                }
            }
            // Exact float comparison, so the drawable is updated only when the total actually
            // changes.
            if (drawable.parentAbsoluteElevation != elevation) {
                drawable.parentAbsoluteElevation = elevation
            }
        }
    }
}
