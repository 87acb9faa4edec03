/*
 * Defines the pointer styles and reads or writes wheel options in shared preferences. A fixed
 * table maps style indexes 0 to 11 to a scale and images. The getters clamp stored values into
 * their valid ranges and fall back to defaults otherwise.
 */
package app.spinner

import android.content.Context
import android.util.SparseArray
import app.core.AppContextHolder
import com.selvafen.randompicker.R

object WheelSettings {
    /** One pointer style: its size against the board, its pointer bitmap and its thumbnail. */
    class Style(@JvmField val scale: Float, @JvmField val resourceId: Int, @JvmField val imageRes: Int)

    /**
     * Keys are contiguous from 0 to 11, so size() serves as the exclusive upper bound in
     * getStyleIndex.
     */
    val styles = SparseArray<Style>(12)

    init {
        styles.put(0, Style(1f, R.drawable.pointer_01, R.drawable.pointer_thumb_01))
        styles.put(1, Style(0.7f, R.drawable.pointer_09, R.drawable.pointer_thumb_09))
        styles.put(2, Style(0.88f, R.drawable.pointer_00, R.drawable.pointer_thumb_00))
        styles.put(3, Style(0.60f, R.drawable.pointer_07, R.drawable.pointer_thumb_07))
        styles.put(4, Style(1f, R.drawable.pointer_08, R.drawable.pointer_thumb_08))
        styles.put(5, Style(0.8f, R.drawable.pointer_11, R.drawable.pointer_thumb_11))
        styles.put(6, Style(0.45f, R.drawable.pointer_02, R.drawable.pointer_thumb_02))
        styles.put(7, Style(0.56f, R.drawable.pointer_06, R.drawable.pointer_thumb_06))
        styles.put(8, Style(0.8f, R.drawable.pointer_10, R.drawable.pointer_thumb_10))
        styles.put(9, Style(0.3f, R.drawable.pointer_03, R.drawable.pointer_thumb_03))
        styles.put(10, Style(0.46f, R.drawable.pointer_04, R.drawable.pointer_thumb_04))
        styles.put(11, Style(0.5f, R.drawable.pointer_05, R.drawable.pointer_thumb_05))
    }

    @JvmStatic
    fun getStyle(styleIndex: Int): Style {
        // An unknown index falls back to style 0. For example, getStyle(20) returns the scale 1
        // pointer_01 style.
        return if (styles.indexOfKey(styleIndex) >= 0) styles.get(styleIndex)!! else styles.get(0)
    }

    @JvmStatic
    fun getStyleIndex(): Int {
        val context = AppContextHolder.getContext()
        val preferences = context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
        // Both the unset default and any out-of-range value give 6. For example, a stored 12 fails
        // the check against size() 12 and becomes 6.
        val styleIndex = preferences.getInt("dir_style", 6)
        return if (styleIndex >= 0 && styleIndex < styles.size()) {
            styleIndex
        } else {
            6
        }
    }

    fun getDeskStyle(): Int {
        val context = AppContextHolder.getContext()
        val preferences = context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
        // The unset default 6 lies outside 0 to 3, so an unset preference ends up as 0 through the
        // fallback.
        val deskStyle = preferences.getInt("dir_desk_style", 6)
        return if (deskStyle >= 0 && deskStyle < 4) {
            deskStyle
        } else {
            0
        }
    }

    fun getDuration(): Int {
        val context = AppContextHolder.getContext()
        val preferences = context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
        val duration = preferences.getInt("dir_duration", 2)
        // The range 2 until 16 covers 2 to 15. For example, a stored 16 reads back as 2.
        return if (duration in 2 until 16) {
            duration
        } else {
            2
        }
    }

    /**
     * The same clamp is applied before writing, so setDuration(1) stores 2 and any in-range value
     * reads back unchanged.
     */
    fun setDuration(_duration: Int) {
        val duration = if (_duration in 2 until 16) {
            _duration
        } else {
            2
        }
        val context = AppContextHolder.getContext()
        val preferences = context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
        preferences.edit().putInt("dir_duration", duration).apply()
    }
}
