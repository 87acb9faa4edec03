/*
 * Handles a click on one of the desk style choices. It marks the pair whose first element is the
 * clicked view as selected and clears the rest. Unless the shared flag is set, it saves the chosen
 * index as the desk style preference. When the native ad condition allows, it also closes the page
 * 100 ms later and logs a select event. The flag is cleared once the selected pair is handled, so
 * it suppresses saving for one click only.
 */
package app.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.core.AppContextHolder
import app.util2.AppUtils
import com.selvafen.randompicker.activity.DirectionConfigActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Click handler for the desk style choices. Each pair's first is compared with the clicked view,
 * and its ImageView shows the selection.
 */
class DeskStyleClickListener(
    private val items: List<Pair<Any, ImageView>>,
    private val selectedFlag: Ref.BooleanRef,
    private val activity: DirectionConfigActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        for ((index, pair) in items.withIndex()) {
            // Only the pair matching the clicked view is selected. Every other pair is cleared in
            // the same pass.
            pair.second.isSelected = pair.first == view
            if (!pair.second.isSelected) continue

            // A set flag skips the save and the event for this click, but the pair still shows as
            // selected.
            if (!selectedFlag.element) {
                // Only four desk styles exist; anything else falls back to the first one
                val style = if (index in 0 until 4) index else 0
                // The style goes into the app's private "<package>_pref" file, and apply writes it
                // in the background. Clicking the third pair gives index 2, which is saved as
                // style 2; an index of 4 or more would be saved as 0.
                val context = AppContextHolder.getContext()
                context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE).edit()
                    .putInt("dir_desk_style", style).apply()

                val rc = AppUtils.getRemoteConfigInstance().getString("native_id")
                // The refresh and the event happen only when "native_id" is empty or the ad
                // container already holds a view.
                // A screen that shows no native ad (shouldShowAd false) counts as an empty "native_id".
                if (TextUtils.isEmpty(rc) || !activity.shouldShowAd() || activity.viewBinding.adContainer.childCount > 0) {
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        // Runs 100 ms later on the main thread, after this click handler has
                        // returned.
                        delay(100L)
                        activity.finishPage(false)
                    }
                    // The raw index is logged, not the clamped style.
                    AppUtils.logFirebaseEvent(bundleOf("style" to index), "pointing_desktop_select")
                }
            }
            // This is reached only for the selected pair, so one matching click clears the flag.
            // If no pair matches the clicked view, the flag stays set.
            selectedFlag.element = false
        }
    }
}
