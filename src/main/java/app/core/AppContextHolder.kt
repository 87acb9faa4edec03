/*
 * Gives code without a Context the application, and keeps the remaining play count in the app's
 * "<package>_pref" preferences. showAd writes a timestamp to that same file.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.SystemClock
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

    /** Start of a play (a wheel or pointer spin, a finger round): one play fewer, while any are left. */
    @JvmStatic
    fun onGameStart() {
        // Decrements only while the count is positive: 3 becomes 2, but 0 stays 0, so the count
        // never goes negative.
        val count = getPlayCount()
        if (count > 0) prefs().edit().putInt("focus_plays_count", count - 1).apply()
    }

    /**
     * The plays have run out: a new "rewarded_ad_notify" value makes HomeActivity offer a rewarded
     * ad for more plays (when rewards are on).
     */
    @JvmStatic
    fun showAd(activity: Activity) {
        // Uses the activity's context but opens the same "<package>_pref" file that prefs() opens.
        activity.getSharedPreferences(activity.packageName + "_pref", Context.MODE_PRIVATE).edit()
            .putLong("rewarded_ad_notify", SystemClock.elapsedRealtime()).apply()
    }

    /**
     * The file is opened on each call; apply updates the in-memory values at once, so later reads
     * in this process see the new count before it reaches disk.
     */
    private fun prefs() = getContext().getSharedPreferences(getContext().packageName + "_pref", Context.MODE_PRIVATE)
}
