/*
 * Handles a tap on a style tile. It saves the chosen index to the app's preferences, rebinds the
 * old and new tiles, may close the page after a short delay, and logs the pick.
 */
package app.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.core.os.bundleOf
import app.core.AppContextHolder
import app.util2.AppUtils
import com.selvafen.randompicker.activity.DirectionConfigActivity
import app.spinner.WheelSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DirectionStyleClickListener(
    val styleIndex: Int,
    val adapter: DirectionStyleAdapter,
    val activity: DirectionConfigActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val styles = WheelSettings.styles
        // An index outside the list falls back to the current style. With 5 styles, index 7 stores
        // the existing index under dir_style.
        var style = if (styleIndex >= 0 && styleIndex < styles.size()) {
            styleIndex
        } else {
            WheelSettings.getStyleIndex()
        }
        val context = AppContextHolder.getContext()
        // The preference file is named with the package name plus _pref.
        context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE).edit().putInt("dir_style", style).apply()

        // previous must be read before the rebinds, because binding the newly selected tile
        // overwrites selectedPosition.
        val previous = adapter.selectedPosition
        adapter.notifyItemChanged(previous)
        adapter.notifyItemChanged(styleIndex)

        val config = AppUtils.getRemoteConfigInstance()
        val nativeId = config.getString("native_id")
        // Close after a short delay unless a native ad is configured but not yet attached
        run {
            if (!TextUtils.isEmpty(nativeId) && activity.shouldShowAd() && activity.viewBinding.adContainer.childCount <= 0) return@run
            // The close runs on the main thread 100 ms later inside lifecycleScope, so it is
            // dropped if the activity is destroyed first.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                run {
                    delay(100L)
                    activity.finishPage(false)
                }
            }
        }

        AppUtils.logFirebaseEvent(
            bundleOf(
                "style" to styleIndex
            ), "pointing_edit_select"
        )
    }
}
