package app.spinner

import android.content.Context
import android.util.SparseArray
import com.selvafen.randompicker.App
import app.core.AppContextHolder

/**
 * Table of the 12 wheel styles, keyed 0..11; keys must stay contiguous because getStyleIndex
 * checks range against size().
 */
object WheelSettings {
    /** One pointer style: its size against the board, its pointer bitmap and its thumbnail. */
    class Style(@JvmField val scale: Float, @JvmField val resourceId: Int, @JvmField val imageRes: Int)

    val styles = SparseArray<Style>(12)

    init {
        styles.put(0, Style(1f, 2131165409, 2131165504))
        styles.put(1, Style(0.7f, 2131165417, 2131165512))
        styles.put(2, Style(0.88f, 2131165408, 2131165503))
        styles.put(3, Style(0.60f, 2131165415, 2131165510))
        styles.put(4, Style(1f, 2131165416, 2131165511))
        styles.put(5, Style(0.8f, 2131165419, 2131165514))
        styles.put(6, Style(0.45f, 2131165410, 2131165505))
        styles.put(7, Style(0.56f, 2131165414, 2131165509))
        styles.put(8, Style(0.8f, 2131165418, 2131165513))
        styles.put(9, Style(0.3f, 2131165411, 2131165506))
        styles.put(10, Style(0.46f, 2131165412, 2131165507))
        styles.put(11, Style(0.5f, 2131165413, 2131165508))
    }

    @JvmStatic
    fun getStyle(styleIndex: Int): Style {
        // An unknown index falls back to key 0 rather than throwing.
        return if (styles.indexOfKey(styleIndex) >= 0) styles.get(styleIndex)!! else styles.get(0)
    }

    @JvmStatic
    fun getStyleIndex(): Int {
        val application = App.application
        val context = AppContextHolder.getContext()
        val preferences = context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
        val styleIndex = preferences.getInt("dir_style", 6)
        // Stored values outside 0..11 (size() is 12) fall back to 6, the same as the default.
        return if (styleIndex >= 0 && styleIndex < styles.size()) {
            styleIndex
        } else {
            6
        }
    }

    fun getDeskStyle(): Int {
        val application = App.application
        val context = AppContextHolder.getContext()
        val preferences = context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
        val deskStyle = preferences.getInt("dir_desk_style", 6)
        // A missing key yields 0, not 6: the default 6 is outside 0..3, so it hits the fallback.
        return if (deskStyle >= 0 && deskStyle < 4) {
            deskStyle
        } else {
            0
        }
    }

    fun getDuration(): Int {
        val application = App.application
        val context = AppContextHolder.getContext()
        val preferences = context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
        val duration = preferences.getInt("dir_duration", 2)
        // Valid durations are 2..15; anything else, stored or missing, reads back as 2.
        return if (duration in 2 until 16) {
            duration
        } else {
            2
        }
    }

    fun setDuration(_duration: Int) {
        // Clamped with the same 2..15 rule as getDuration, so e.g. 16 is stored as 2.
        val duration = if (_duration in 2 until 16) {
            _duration
        } else {
            2
        }
        val application = App.application
        val context = AppContextHolder.getContext()
        val preferences = context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
        preferences.edit().putInt("dir_duration", duration).apply()
    }
}
