/*
 * Handles clicks on the home screen in two ways chosen by kind. Kind 0 switches tabs: it marks the
 * clicked button's icon and label as selected, then creates or reshows the tab's fragment, which
 * is kept in host.tabs keyed by its title resource. It then updates the title and logs the screen.
 * Any other kind handles the rating dialog: it records that a rating was given, then either thanks
 * the user or opens the store listing.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import app.core.AppContextHolder
import app.ui2.AboutFragment
import app.ui2.GameTipsFragment
import app.ui2.SpinFragment
import app.ui2.WheelFragment
import app.util2.AppUtils
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.HomeActivity
import java.util.concurrent.atomic.AtomicInteger

class MultiActionClickListener(
    private val first: Any,
    private val second: Any,
    private val host: HomeActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                for ((btnView, pair) in first as Map<View, Pair<ImageView, TextView>>) {
                    // Every button in the map is updated, so only the clicked one stays selected.
                    pair.first.isSelected = btnView == view
                    pair.second.isSelected = btnView == view
                }

                // A view with no title resource stops here, after the selection states have
                // already been changed.
                val titleRes = (second as Map<View, Int>)[view] ?: return
                val existing = host.tabs[titleRes]
                if (existing == null) {
                    val tx = host.supportFragmentManager.beginTransaction()
                    // Any unknown title resource falls back to WheelFragment.
                    val newFrag = when (titleRes) {
                        R.string.main_tip -> GameTipsFragment()
                        R.string.main_spin -> SpinFragment()
                        R.string.main_about -> AboutFragment()
                        else -> WheelFragment()
                    }
                    // All cached tabs are hidden before the new one is added, so only the new
                    // fragment is visible after the commit.
                    for (f in host.tabs.values) {
                        tx.hide(f)
                    }
                    host.applyBackgroundColor(Color.WHITE)
                    tx.add(R.id.home_content, newFrag, host.getString(titleRes))
                    tx.commit()
                    // Caching by title resource means a later click on this tab reuses the
                    // fragment instead of adding another.
                    host.tabs[titleRes] = newFrag
                    host.showTabInterstitial()
                } else if (!existing.isVisible) {
                    // A cached tab is shown again only when it is not already on screen
                    val tx = host.supportFragmentManager.beginTransaction()
                    for (f in host.tabs.values) {
                        if (existing != f) tx.hide(f)
                    }
                    host.applyBackgroundColor(Color.WHITE)
                    tx.show(existing)
                    tx.commit()
                    host.showTabInterstitial()
                }

                // These steps run even when the tab was already visible. Clicking the current tab
                // again therefore only sets the title and logs again, with no transaction and no
                // interstitial.
                host.binding.titleText.setText(titleRes)
                val screenName = host.binding.titleText.text.toString()
                AppUtils.logFirebaseEvent(
                    bundleOf("screen_name" to screenName),
                    "fragment_screen"
                )
            }

            else -> {
                val clickCount = first as AtomicInteger
                val dialog = second as Dialog
                val context = AppContextHolder.getContext()
                context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE).edit()
                    .putBoolean("rate_star", true).apply()
                // A count of 3 or less thanks the user, and 4 or more opens the store listing; for
                // example, 5 goes to the store. The preference above is saved in both cases.
                if (clickCount.get() <= 3) {
                    dialog.dismiss()
                    Toast.makeText(host, "Thanks for your rating!", Toast.LENGTH_SHORT).show()
                } else {
                    dialog.dismiss()
                    AppUtils.openPlayStoreListing(host)
                }
            }
        }
    }
}
