/*
 * Gives many call sites one function type: the constructor fixes the kind and the target, and
 * invoke casts both the target and the argument before calling a private handler. The screen
 * handlers finish pages, log analytics events or show a toast. The other handlers return a
 * Boolean, write a preference, or post a failure and release a file path. Handlers with no result
 * yield Unit, so invoke always returns a value.
 */
package app.ui

import android.content.SharedPreferences
import android.os.SystemClock
import android.text.TextUtils
import android.widget.Toast
import app.ads.AdHelper
import app.ads.CachedAdLoader
import androidx.core.os.bundleOf
import app.store.FileStore
import app.store.StoreFailure
import app.task.PendingTask
import app.util.AppHelper
import app.util2.AppUtils
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.DirectionConfigActivity
import com.selvafen.randompicker.activity.HomeActivity
import com.selvafen.randompicker.activity.LoadingActivity
import com.selvafen.randompicker.activity.SubjectEditActivity
import com.selvafen.randompicker.activity.SubjectEntryListActivity
import app.spinner.Subject

/**
 * Dispatches on kind: 0–4 handle back on screens, 5 compares subjects, 6 tests a cached entry's
 * age, 7 records a config fetch, and 8 handles a store closing. Anything else finishes a
 * PendingTask. The target must match the kind or the cast throws.
 * Kinds 0–4 run from an OnBackPressedCallback.
 */
class ActivityBackCallback(val kind: Int, val target: Any) : (Any?) -> Any {
    /**
     * Only kinds 5 to 8 read the argument. A null argument for kind 6 or 7 fails its non-null
     * cast.
     */
    override fun invoke(callback: Any?): Any {
        val t = target
        return when (kind) {
            0 -> handleDirectionActivity(t as DirectionConfigActivity)
            1 -> handleHomeActivity(t as HomeActivity)
            2 -> handleLoadingActivity(callback, t as LoadingActivity)
            3 -> handleSubjectEditActivity(t as SubjectEditActivity)
            4 -> handleSubjectEntryActivity(t as SubjectEntryListActivity)
            5 -> handleSubjectMatch(t as Subject, callback as Subject?)
            6 -> handleCachedAdLoader(t as CachedAdLoader, callback as Pair<*, *>)
            7 -> handleLatestFetchTime(t as SharedPreferences, callback as Boolean)
            8 -> handleStoreClosed(t as FileStore, callback as Throwable?)
            else -> {
                (t as PendingTask).finish()
                Unit
            }
        }
    }

    private fun handleStoreClosed(store: FileStore, error: Throwable?) {
        // With a null error nothing is posted, but the path is still removed below.
        error?.let {
            store.state.post(StoreFailure(it))
        }
        // ACTIVE_FILES is edited while holding FileStore.LOCK and is keyed by the store file's
        // absolute path.
        synchronized(FileStore.LOCK) {
            FileStore.ACTIVE_FILES.remove(store.file.absolutePath)
        }
    }

    // True when the entry's timestamp is at least 50 minutes old
    private fun handleCachedAdLoader(loader: CachedAdLoader, entry: Pair<*, *>): Boolean {
        // The second pair element is an elapsedRealtime stamp in milliseconds, and 3000000 ms is
        // 50 minutes. A stamp taken at 1000000 counts from 4000000 on.
        return SystemClock.elapsedRealtime() - (entry.second as Number).toLong() >= 3000000L
    }


    private fun handleLatestFetchTime(prefs: SharedPreferences, fetched: Boolean) {
        with(prefs) {
            // Nothing is stored when fetched is false. When it is true, one wall-clock reading
            // goes to both AppHelper.latestFetchTime and the latestConfigTime preference.
            if (fetched) {
                AppHelper.latestFetchTime = System.currentTimeMillis()
                edit().putLong("latestConfigTime", AppHelper.latestFetchTime).apply()
            }
        }
    }



    private fun handleHomeActivity(activity: HomeActivity) {
        activity.binding.let {
            AppUtils.logFirebaseEvent(
                bundleOf(
                    "screen_name" to it.titleText.text.toString()
                ), "home_pressed_back"
            )
            // On any title other than the home one, back acts as a press on buttonFirst, so that
            // button's listener decides where to go.
            if (TextUtils.equals(it.titleText.text, activity.getString(R.string.title_home))) {
                run onHome@{
                    val config = AppUtils.getRemoteConfigInstance()
                    val backEnabled = config.getBoolean("home_back_enable")
                    // Back on the home title leaves the app, after the interstitial if there is one.
                    if (!backEnabled) return@onHome activity.finish()
                    // When the remote flag is true, control passes to AdHelper.showInterstitial
                    // with a RewardedCallback of kind 0.
                    AdHelper.showInterstitial(activity, RewardedCallback(activity, 0), false)
                }
            } else {
                it.buttonFirst.callOnClick()
            }
        }
    }

    private fun handleDirectionActivity(activity: DirectionConfigActivity) {
        activity.finishPage(false)
    }

    private fun handleLoadingActivity(callback: Any?, activity: LoadingActivity) {
        // Back never leaves the loading screen; it only logs and shows a toast. For example, 12500
        // - 10000 logs a load_time of 2500 ms.
        val loadTime = SystemClock.elapsedRealtime() - activity.startTimeMillis
        AppUtils.logFirebaseEvent(
            bundleOf(
                "load_time" to loadTime
            ), "loading_pressed_back"
        )
        Toast.makeText(
            activity, "Please wait a moment.", Toast.LENGTH_SHORT
        ).show()
    }

    private fun handleSubjectEditActivity(activity: SubjectEditActivity){
        activity.finishPage(false)
    }

    private fun handleSubjectEntryActivity(activity: SubjectEntryListActivity) {
        activity.finishPage(false)
    }

    private fun handleSubjectMatch(subject: Subject, current: Subject?): Boolean {
        // Relies on Subject's equals. A null current never matches, because subject is non-null.
        return current == subject
    }
}
