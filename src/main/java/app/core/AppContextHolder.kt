package app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import com.selvafen.randompicker.App

/**
 * The application context for code that has no Context of its own, and the play counter that
 * gates ads (prefs "focus_plays_count", shown on the home screen).
 */
object AppContextHolder {
    @JvmStatic
    fun getContext(): Context = App.application

    @JvmStatic
    fun getApplication(): Application = App.application

    /** Plays left before ads are offered again; HomeActivity seeds it from wheel_plays_ad. */
    @JvmStatic
    fun getPlayCount(): Int = prefs().getInt("focus_plays_count", 0)

    private fun prefs() = getContext().getSharedPreferences(getContext().packageName + "_pref", Context.MODE_PRIVATE)
}
