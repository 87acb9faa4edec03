package app.ui

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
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
        val e = adapter
        val a = activity

        val a1 = WheelSettings.styles
        val d2 = styleIndex
        // An index outside the style list falls back to the saved style index, so the stored
        // preference always names an existing style.
        var i1 = if (d2 >= 0 && d2 < a1.size()) {
            d2
        } else {
            WheelSettings.getStyleIndex()
        }
        val context = AppContextHolder.getContext()
        // Stored in "<package>_pref" under "dir_style". apply() writes asynchronously.
        context.getSharedPreferences(context.packageName + "_pref", 0).edit().putInt("dir_style", i1).apply()

        // Rebinding the previously selected row and the clicked row moves the selection marker
        // without redrawing the whole list.
        val c1 = e.selectedPosition
        e.notifyItemChanged(c1)
        e.notifyItemChanged(d2)

        val c = AppUtils.getRemoteConfigInstance()
        val d = c.getString("native_id")
        // Close after a short delay unless a native ad is configured but not yet attached
        run {
            if (!TextUtils.isEmpty(d) && a.shouldShowAd() && (a.viewBinding.adContainer as FrameLayout).childCount <= 0) return@run
            val a3 = Dispatchers.Main
            // Launched on the activity's lifecycle scope, so the delayed close is cancelled if the
            // activity is destroyed within the 100 ms.
            a.lifecycleScope.launch(a3) {
                run {
                    delay(100L)
                    a.finishPage(false)
                }
            }
        }

        // Logs the clicked index as given, even when it fell outside the list.
        AppUtils.logFirebaseEvent(
            bundleOf(
                "style" to d2
            ), "pointing_edit_select"
        )
    }
}
