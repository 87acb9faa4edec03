/*
 * Gathers app-wide helpers into one stateless object: wheel item weighting, an anonymous device id
 * kept in shared preferences, reflection wrappers that return null instead of throwing, theme
 * color lookup, a color lightness test, preference flags, opening the store listing and lazy
 * analytics logging. The reflection helpers first ask CrashShield whether this object is flagged
 * as crashing and return null at once if it is. The device id and analytics instance are both
 * created lazily with double-checked locking on a shared lock. The only per-thread state is the
 * buffer that isLightColor reuses.
 */
package app.util2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import analytics.AnalyticsHolder
import app.background.RemoteConfigClient
import app.background.RemoteConfigComponent
import app.enums.EnumEntriesList
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.core.AppContextHolder
import app.spinner.WheelItem
import appevents.AnonymousIdStore
import com.google.firebase.analytics.FirebaseAnalytics
import crashshield.CrashShield
import support.util.AppServices
import theme.CompatUtils
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.UUID

object AppUtils {
    /**
     * Holds one three-element scratch array per thread, so isLightColor can run without allocating
     * and without threads overwriting each other's values.
     */
    private val xyzBuffer = ThreadLocal<DoubleArray>()

    /**
     * 모든 아이템의 비중을 동일하게 설정하는 메서드
     */
    fun createEqualWeightItems(vararg itemNames: Pair<String, Number>): List<WheelItem> {
        // With no items the result is an empty list, which also avoids dividing by zero below.
        if (itemNames.isEmpty()) return emptyList()
        // For example, four pairs give each item a weight of 0.25; the Number in each pair becomes
        // the item's color, not its weight.
        val equalWeight = 1f / itemNames.size
        return itemNames.map { (name, color) ->
            WheelItem(
                weight = equalWeight,
                exact = 0f,
                title = name,
                color = color.toInt()
            )
        }
    }

    /**
     * 고정된 비중을 가진 아이템들의 합을 1에서 뺀 값을
     * 고정 비중이 없는 아이템들이 균등 분배하는 메서드
     */
    @JvmStatic
    fun distributeRemainingWeight(items: ArrayList<WheelItem>) {
        val fixedWeightItems = items.filter { it.exact != 0f }
        var remainingWeight = 1f
        if (fixedWeightItems.isNotEmpty()) {
            // An exact of 0 means "not fixed", so an item cannot be pinned to zero weight.
            fixedWeightItems.forEach { remainingWeight -= it.exact }
        }
        // If the fixed shares add up to 1 or more, the items without a fixed share keep whatever
        // weight they had; fixed items never get their weight set from exact here.
        if (remainingWeight > 0) {
            val nonFixedItems = items.filter { it.exact == 0f }
            if (nonFixedItems.isNotEmpty()) {
                // For example, one item fixed at 0.5 plus two items without a fixed share gives
                // each of those two a weight of 0.25.
                val dividedValue = remainingWeight / nonFixedItems.size
                nonFixedItems.forEach { it.weight = dividedValue }
            }
        }
        items.forEach { }
    }
    fun logDebug(obj: Any?, runtime: String, name: String) {
        val shouldLog = Log.isLoggable("TRuntime.$runtime", Log.DEBUG)
        if (shouldLog) {
            val message = String.format(name, obj)
        }
    }

    fun <E : Enum<E>> enumEntries(values: Array<E>): EnumEntriesList<E> {
        return EnumEntriesList(values)
    }

    fun getAnonymousDeviceId(context: Context): String {
        // Double-checked locking: the unsynchronized check skips the lock once an id exists, and
        // the check inside the lock stops two threads from both generating one.
        if (AnonymousIdStore.getDeviceGuid() == null) {
            synchronized(AnonymousIdStore.getLock()) {
                if (AnonymousIdStore.getDeviceGuid() == null) {
                    val sharedPreferences = context.getSharedPreferences(
                        "com.facebook.sdk.appEventPreferences",
                        Context.MODE_PRIVATE
                    )
                    // A previously saved id is reused so that the id stays the same across
                    // launches.
                    val uuid = sharedPreferences.getString("anonymousAppDeviceGUID", null)
                    if (!CrashShield.isObjectCrashing(AnonymousIdStore::class.java)) {
                        try {
                            AnonymousIdStore.deviceGuid = uuid
                        } catch (e: Throwable) {
                            CrashShield.handleThrowable(AnonymousIdStore::class.java, e)
                        }
                    }
                    if (AnonymousIdStore.getDeviceGuid() == null) {
                        // A random UUID is only generated when nothing was stored, and it is saved
                        // with apply, which writes to disk asynchronously.
                        val uuid2 = UUID.randomUUID()
                        if (!CrashShield.isObjectCrashing(AnonymousIdStore::class.java)) {
                            try {
                                AnonymousIdStore.deviceGuid = "XZ$uuid2"
                            } catch (e: Throwable) {
                                CrashShield.handleThrowable(AnonymousIdStore::class.java, e)
                            }
                        }
                        sharedPreferences.edit()
                            .putString("anonymousAppDeviceGUID", AnonymousIdStore.getDeviceGuid())
                            .apply()
                    }
                }
            }
        }
        // If CrashShield blocked both assignments, the id is still null at this point and this
        // call throws an IllegalStateException.
        return AnonymousIdStore.getDeviceGuid() ?: error("Required value was null.")
    }

    /** 클래스 로드 */
    fun loadClassSafely(className: String): Class<*>? {
        if (CrashShield.isObjectCrashing(AppUtils::class.java)) {
            return null
        }
        // A missing class returns null silently, while any other Throwable, such as a failing
        // static initializer, is reported to CrashShield before returning null.
        return try {
            try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                null
            }
        } catch (th: Throwable) {
            CrashShield.handleThrowable(AppUtils::class.java, th)
            null
        }
    }

    /** 테마 속성 값 조회 */
    fun getThemeAttrValue(context: Context, attrId: Int, defValue: Int): Int {
        // A null resolution means the attribute is not set in the theme, and the default is
        // returned.
        val resolvedAttribute = CompatUtils.resolveAttribute(context, attrId)
        val colorInt = resolvedAttribute?.let { typedValue ->
            if (typedValue.resourceId != 0) ContextCompat.getColor(context, typedValue.resourceId) else typedValue.data
        }
        return colorInt ?: defValue
    }

    fun getViewThemeAttrValue(view: View, attrId: Int): Int {
        val context = view.context
        // Unlike getThemeAttrValue there is no default, and the view's canonical class name is
        // passed along with the context.
        val resolvedAttribute =
            CompatUtils.resolveAttributeOrThrow(attrId, view.context, view.javaClass.canonicalName)
        return if (resolvedAttribute.resourceId != 0) ContextCompat.getColor(
            context,
            resolvedAttribute.resourceId
        ) else resolvedAttribute.data
    }

    /** 메서드 조회 */
    fun getDeclaredMethodSafely(
        clazz: Class<*>,
        methodName: String,
        vararg args: Class<*>
    ): Method? {
        if (CrashShield.isObjectCrashing(AppUtils::class.java)) {
            return null
        }
        return try {
            try {
                // getDeclaredMethod finds methods of any visibility declared on this exact class,
                // but not inherited ones.
                clazz.getDeclaredMethod(methodName, *args)
            } catch (e: NoSuchMethodException) {
                null
            }
        } catch (th: Throwable) {
            CrashShield.handleThrowable(AppUtils::class.java, th)
            null
        }
    }

    fun getMethodSafely(
        clazz: Class<*>,
        methodName: String,
        vararg args: Class<*>
    ): Method? {
        if (CrashShield.isObjectCrashing(AppUtils::class.java)) {
            return null
        }
        return try {
            try {
                // getMethod finds only public methods, but includes inherited ones.
                clazz.getMethod(methodName, *args)
            } catch (e: NoSuchMethodException) {
                null
            }
        } catch (th: Throwable) {
            CrashShield.handleThrowable(AppUtils::class.java, th)
            null
        }
    }

    fun getRemoteConfigInstance() : RemoteConfigClient{
        val appServices = AppServices.getInstance()
        val remoteConfigService = appServices.getComponent(RemoteConfigComponent::class.java)
        return remoteConfigService.getDefaultClient()
    }

    fun invokeMethodSafely(
        clazz: Class<*>,
        method: Method,
        obj: Any?,
        vararg args: Any?
    ): Any? {
        if (CrashShield.isObjectCrashing(AppUtils::class.java)) {
            return null
        }
        return try {
            // A null target is passed through unchanged, which is how static methods are invoked.
            var cast = obj
            if (obj != null) {
                // A target of the wrong type makes cast throw ClassCastException, which the outer
                // catch reports to CrashShield.
                cast = clazz.cast(obj)
            }
            try {
                // Access failures and exceptions thrown inside the method both yield null, so
                // callers cannot tell them apart from a method that returned null or is void.
                method.invoke(cast, *args)
            } catch (e: IllegalAccessException) {
                null
            } catch (e: InvocationTargetException) {
                null
            }
        } catch (th: Throwable) {
            CrashShield.handleThrowable(AppUtils::class.java, th)
            null
        }
    }

    fun isLightColor(color: Int): Boolean {
        // Color 0 (fully transparent black) is treated as dark without any computation; for other
        // colors the alpha channel is ignored.
        if (color == 0) {
            return false
        } else {
            val threadLocalXyz = xyzBuffer
            var xyz = threadLocalXyz.get()
            if (xyz == null) {
                xyz = DoubleArray(3)
                threadLocalXyz.set(xyz)
            }
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)

            // RGB → XYZ 변환
            if (xyz.size != 3) {
                throw IllegalArgumentException("outXyz must have a length of 3.")
            } else {
                var red = r.toDouble() / 255
                // sRGB gamma is removed here: small values are linear, larger ones follow the 2.4
                // power curve.
                red =
                    if (red < 0.04045) red / 12.92 else Math.pow((red + 0.055) / 1.055, 2.4)
                var green = g.toDouble() / 255
                green =
                    if (green < 0.04045) green / 12.92 else Math.pow(
                        (green + 0.055) / 1.055,
                        2.4
                    )
                var blue = b.toDouble() / 255
                blue =
                    if (blue < 0.04045) blue / 12.92 else Math.pow((blue + 0.055) / 1.055, 2.4)
                xyz[0] = (red * 0.4124 + green * 0.3576 + blue * 0.1805) * 100
                xyz[1] = (red * 0.2126 + green * 0.7152 + blue * 0.0722) * 100
                xyz[2] = (red * 0.0193 + green * 0.1192 + blue * 0.9505) * 100

                // Y 값을 이용해 밝기 판단
                val y = xyz[1] / 100
                // Y is relative luminance from 0 to 1. For example, white gives 0.2126 + 0.7152 +
                // 0.0722 = 1.0, which is light, while pure red gives 0.2126, which is dark.
                return y > 0.5
            }
        }
    }

    fun isSoundEnabled(): Boolean {
        val context = AppContextHolder.getContext()
        // Reads from a preferences file named after the package with a "_pref" suffix; a missing
        // key counts as enabled.
        return context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
            .getBoolean("enable_sound", true)
    }

    fun isVibrationEnabled(): Boolean {
        val context = AppContextHolder.getContext()
        // Uses the same preferences file as isSoundEnabled, and a missing key also counts as
        // enabled.
        return context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
            .getBoolean("enable_vibration", true)
    }

    fun blendColorWithAlpha(alphaMultiplier: Float, bg: Int, fg: Int): Int {
        // Scales the foreground alpha and composites it over the background; for example, an
        // opaque foreground with a multiplier of 0.5 gets alpha round(127.5) = 128.
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(fg, Math.round(alphaMultiplier * Color.alpha(fg))), bg)
    }

    fun walkParentsForInput(
        inputConnection: InputConnection?,
        editorInfo: EditorInfo,
        view: View
    ) {
        if (inputConnection != null && editorInfo.hintText == null) {
            var parent: ViewParent? = view.parent
            // The climb stops at the first parent that is not a View, or at null.
            while (parent is View) {
                parent = parent.parent
            }
        }
    }

    fun openPlayStoreListing(activity : Activity) {
        try {
            // The market scheme opens the store app directly when one is installed.
            activity.startActivity(
                Intent(
                    "android.intent.action.VIEW", Uri.parse("market://details?id=${activity.packageName}")
                )
            )
        } catch (_: ActivityNotFoundException) {
            // Falls back to the web listing when no app handles the market URI; if that also
            // fails, the error is swallowed and nothing opens.
            try {
                activity.startActivity(
                    Intent(
                        "android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
                    )
                )
            } catch (_: Throwable) {}
        }
    }

    @JvmStatic
    fun logFirebaseEvent(extras: Bundle, name : String) {
        if (AnalyticsHolder.instance == null) {
            // The instance is created once under the shared lock, so that concurrent first calls
            // do not create two.
            synchronized(AnalyticsHolder.lock) {
                if (AnalyticsHolder.instance == null) {
                    val appServices = AppServices.getInstance()
                    // The state of AppServices is checked before its application context is used
                    // to obtain the analytics instance.
                    appServices.verifyState()
                    AnalyticsHolder.instance = FirebaseAnalytics.getInstance(appServices.applicationContext)
                }
            }
        }
        val firebaseAnalytics = AnalyticsHolder.instance!!
        firebaseAnalytics.logEvent(name, extras)
    }
}
