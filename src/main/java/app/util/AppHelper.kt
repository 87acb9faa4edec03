/*
 * Collects static helpers used across the app next to abstract members whose behaviour is left to
 * subclasses. The helpers turn a motion easing theme attribute into an interpolator, build index
 * check messages and throw for out-of-range indexes, write nullable parcelables behind a presence
 * marker, start a remote config fetch when the last recorded one is over an hour old, map error
 * codes to ErrorType, interleave two strings and read integer theme attributes. latestFetchTime is
 * the only shared state, written by fetchRemoteConfigIfStale.
 */
package app.util

import android.animation.TimeInterpolator
import android.content.Context
import android.content.Intent
import android.graphics.Path
import android.os.Parcel
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import androidx.annotation.AttrRes
import androidx.activity.result.contract.ActivityResultContract
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.PathParser
import androidx.core.view.animation.PathInterpolatorCompat
import app.background.ConfigFetcher
import app.core.AppContextHolder
import app.error.ErrorType
import app.ui.ActivityBackCallback
import app.util2.AppUtils
import java.lang.String.format
import java.util.regex.Pattern

abstract class AppHelper {

    abstract fun shouldHideView(view: View, velocity: Float): Boolean

    abstract fun applyMargins(layoutParams: ViewGroup.MarginLayoutParams?, start: Int, end: Int)

    abstract fun getMarginEnd(layoutParams: ViewGroup.MarginLayoutParams?): Int

    abstract fun toFraction(value: Int): Float

    abstract fun createIntent(context: Context?, input: Any?): Intent?

    abstract val minCount: Int

    abstract val maxCount: Int

    abstract val defaultDuration: Int

    abstract val defaultStyle: Int

    abstract fun offsetForView(view: View?): Int

    abstract fun offsetForParent(parent: CoordinatorLayout?): Int

    abstract val scrollRange: Int

    /**
     * The only non-abstract instance member; returns null unless overridden.
     */
    open fun getHolder(context: Context, input: Any?): ActivityResultContract.SynchronousResult<Any?>? {
        return null
    }

    abstract fun isFlingEnough(velocityX: Float): Boolean

    abstract fun isViewVisible(view: View?): Boolean

    abstract fun isMovementSignificant(first: Float, second: Float): Boolean

    abstract fun parseResult(resultCode: Int, data: Intent?): Any?

    companion object {

        // Milliseconds on the System.currentTimeMillis() clock. fetchRemoteConfigIfStale
        // overwrites it from shared preferences on every call, so this field only acts as the
        // fallback when the key is absent.
        @JvmField
        var latestFetchTime: Long = 0L

        /**
         * Resolves a motion easing theme attribute into an interpolator, falling back to
         * [defaultInterpolator] when the attribute is not set.
         */
        @JvmStatic
        fun resolveMotionInterpolator(
            context: Context,
            @AttrRes attribute: Int,
            defaultInterpolator: Interpolator,
        ): TimeInterpolator {
            val value = TypedValue()
            if (!context.theme.resolveAttribute(attribute, value, true)) {
                return defaultInterpolator
            }
            // With references resolved, an interpolator resource arrives as a string holding its
            // file path, so any non-string type is rejected.
            if (value.type != TypedValue.TYPE_STRING) {
                throw IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.")
            }
            val easing = value.string.toString()
            // A string not in cubic-bezier(...) or path(...) form is taken to be that resource and
            // loaded by its id.
            if (!startsWithFunction(easing, "cubic-bezier") && !startsWithFunction(easing, "path")) {
                return AnimationUtils.loadInterpolator(context, value.resourceId)
            }
            val interpolator: Interpolator
            if (startsWithFunction(easing, "cubic-bezier")) {
                // 13 is the length of cubic-bezier( and the last character drops the closing
                // parenthesis; cubic-bezier(0.4,0.0,0.2,1) splits into 0.4, 0.0, 0.2 and 1.
                val controlPoints = Pattern.compile(",").split(easing.substring(13, easing.length - 1))
                if (controlPoints.size != 4) {
                    throw IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + controlPoints.size)
                }
                // The four values are x1, y1, x2 and y2 of the curve's two control points, each
                // checked to lie in 0..1.
                interpolator = PathInterpolatorCompat.create(
                    parseControlPoint(0, controlPoints),
                    parseControlPoint(1, controlPoints),
                    parseControlPoint(2, controlPoints),
                    parseControlPoint(3, controlPoints)
                )
            } else {
                if (!startsWithFunction(easing, "path")) {
                    throw IllegalArgumentException("Invalid motion easing type: $easing")
                }
                // 5 is the length of path(, so path(M0,0 L1,1) leaves M0,0 L1,1.
                val pathData = easing.substring(5, easing.length - 1)
                val path = Path()
                val nodes = PathParser.createNodesFromPathData(pathData)
                // A malformed path is rethrown with the path data in the message, keeping the
                // cause.
                try {
                    PathParser.PathDataNode.nodesToPath(nodes, path)
                } catch (e: RuntimeException) {
                    throw RuntimeException("Error in parsing $pathData", e)
                }
                interpolator = PathInterpolatorCompat.create(path)
            }
            return interpolator
        }

        /**
         * Maps a zero-based index to its one-based value in 1..6, defaulting to 1.
         */
        @JvmStatic
        fun valueForIndex(index: Int): Int {
            // Index 3 matches value 4; -1 or 6 match nothing and get 1.
            val values = intArrayOf(1, 2, 3, 4, 5, 6)
            for (i in 0 until 6) {
                val value = values[i]
                if (value - 1 == index) {
                    return value
                }
            }
            return 1
        }

        @JvmStatic
        fun writeNullableParcelable(dest: Parcel, p: Parcelable?) {
            // The leading 1 or 0 tells the reader whether contents follow, so reading must take
            // that int first; contents are written with flags 0.
            val nonNull = p != null
            dest.writeInt(if (nonNull) 1 else 0)
            if (nonNull) {
                p?.writeToParcel(dest, 0)
            }
        }

        // Builds the message only; callers invoke it after deciding the index is bad. A negative
        // index wins over a negative size, and a negative size throws IllegalArgumentException
        // instead of returning. Example: 7, 5 and index give index (7) must not be greater than
        // size (5).
        @JvmStatic
        fun checkIndexMessage(index: Int, size: Int, desc: String?): String {
            return when {
                index < 0 -> {
                    format("%s (%s) must not be negative", desc, index)
                }
                size < 0 -> {
                    throw IllegalArgumentException(StringBuilder(26).append("negative size: ").append(size).toString())
                }
                else -> {
                    format("%s (%s) must not be greater than size (%s)", desc, index, size)
                }
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            val desc: String
            // Valid element indexes are 0..size-1, so index 5 with size 5 fails with index (5)
            // must be less than size (5).
            if (index < 0 || index >= size) {
                // A negative index is reported first; only a non-negative index with a negative
                // size turns into IllegalArgumentException.
                if (index >= 0) {
                    if (size < 0) {
                        desc = StringBuilder(26).append("negative size: ").append(size).toString()
                        throw IllegalArgumentException(desc)
                    } else {
                        desc = format("%s (%s) must be less than size (%s)", "index", index, size)
                    }
                } else {
                    desc = format("%s (%s) must not be negative", "index", index)
                }
                throw IndexOutOfBoundsException(desc)
            }
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            // Positions run 0..size inclusive, so index equal to size passes here though it would
            // fail checkElementIndex.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(checkIndexMessage(index, size, "index"))
            }
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // Requires 0 <= start <= end <= size.
            if (start < 0 || end < start || end > size) {
                // The message blames start if it lies outside 0..size, else end if it does, else
                // their order: start 3, end 2, size 5 gives end index (2) must not be less than
                // start index (3).
                val desc = when {
                    start < 0 || start > size -> checkIndexMessage(start, size, "start index")
                    end < 0 || end > size -> checkIndexMessage(end, size, "end index")
                    else -> format("end index (%s) must not be less than start index (%s)", end, start)
                }
                throw IndexOutOfBoundsException(desc)
            }
        }

        /**
         * Fetches and activates the remote config when the last recorded fetch is older than an hour.
         */
        @JvmStatic
        fun fetchRemoteConfigIfStale() {
            val sharedPreferences = AppContextHolder.getContext().getSharedPreferences("firebase_remote", Context.MODE_PRIVATE)
            latestFetchTime = sharedPreferences.getLong("latestConfigTime", latestFetchTime)
            // 60 * 60 * 1000 is one hour in milliseconds. While no time is stored and the field is
            // still 0, the gap is the whole epoch time, so the call fetches.
            if (System.currentTimeMillis() - latestFetchTime > 60 * 60 * 1000) {
                val remoteConfig = AppUtils.getRemoteConfigInstance()
                val metadata = remoteConfig.metadata
                val defaultInterval = ConfigFetcher.DEFAULT_INTERVAL
                // The interval is in seconds, read from the remote config metadata preferences,
                // with ConfigFetcher.DEFAULT_INTERVAL when unset.
                val minimumInterval = metadata.prefs.getLong("minimum_fetch_interval_in_seconds", defaultInterval)
                val onFetched = ActivityBackCallback(7, sharedPreferences)
                // Fetches and activates off the main thread; a success records the fetch time.
                remoteConfig.executor.execute { onFetched(remoteConfig.fetchAndActivate(minimumInterval)) }
            }
        }

        @JvmStatic
        fun fromValue(value: Int): ErrorType {
            // Linear search over all ErrorType values for the first matching code; an unmatched
            // code yields ErrorType.Unknown.
            return ErrorType.values().find { it.code == (value) } ?: ErrorType.Unknown
        }

        @JvmStatic
        fun parseControlPoint(index: Int, controlPoints: Array<String>): Float {
            // toFloat throws NumberFormatException for text that is not a number; the bounds 0 and
            // 1 are themselves allowed.
            val value = controlPoints[index].toFloat()
            if (value < 0.0f || value > 1.0f) {
                throw java.lang.IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: $value")
            }
            return value
        }

        @JvmStatic
        fun startsWithFunction(string: String, functionName: String): Boolean {
            // Needs the name followed by ( and a trailing ), so path(M0,0) matches path but
            // pathway and path(M0,0 do not.
            return string.startsWith("$functionName(") && string.endsWith(")")
        }

        /**
         * Interleaves the characters of two strings whose lengths differ by at most one,
         * starting with the first.
         */
        @JvmStatic
        fun interleave(a: String, b: String): String {
            val lengthDiff = a.length - b.length
            // a must be as long as b or one character longer.
            if (lengthDiff < 0 || lengthDiff > 1) {
                throw java.lang.IllegalArgumentException("Invalid input received")
            }
            val sb = StringBuilder(a.length + b.length)
            // Walking a's indices covers every character of b, since b is never longer; ace and bd
            // give abcde.
            for (i in a.indices) {
                sb.append(a[i])
                if (b.length > i) sb.append(b[i])
            }
            return sb.toString()
        }

        @JvmStatic
        fun resolveIntAttr(context: Context, @AttrRes attribute: Int, defaultValue: Int): Int {
            // Only a decimal integer attribute is returned; unresolved attributes and other types,
            // hex integers included, fall back to defaultValue.
            val alphaAttr = TypedValue().takeIf { context.theme.resolveAttribute(attribute, it, true) }
            if (alphaAttr != null && alphaAttr.type == TypedValue.TYPE_INT_DEC) {
                return alphaAttr.data
            }
            return defaultValue
        }
    }
}
