/*
 * A static wrapper that passes context straight to the Facebook SDK's AttributionIdentifiers
 * lookup and returns its result, which may be null.
 */
package util

import android.content.Context
import com.facebook.internal.AttributionIdentifiers

/** Looks up the device's advertising attribution, including whether ad tracking is limited. */
object AttributionLookup {
    @JvmStatic
    fun fetchAttributionInfo(context: Context): AttributionIdentifiers? =
        AttributionIdentifiers.getAttributionIdentifiers(context)
}
