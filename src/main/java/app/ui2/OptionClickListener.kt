/*
 * Handles the About screen's share, rate and web-page buttons, choosing the action by optionType:
 * 0 shares, 1 rates, and any other value opens a fixed web page. Each action runs only while the
 * fragment has an Activity.
 */
package app.ui2

import android.content.Intent
import android.net.Uri
import android.view.View
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.HomeActivity

class OptionClickListener(
    val fragment: AboutFragment,
    val optionType: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (optionType) {
            0 -> {
                fragment.activity?.apply {
                    try {
                        // Any Throwable from building or starting the share chooser is caught and
                        // dropped.
                        Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            val name = getString(R.string.app_name)
                            putExtra(Intent.EXTRA_SUBJECT, "Share $name")
                            // trimMargin strips the leading whitespace and bar on the second line
                            // and drops the blank last line, leaving two lines: the
                            // recommendation, then a store link built from this app's packageName.
                            putExtra(
                                Intent.EXTRA_TEXT,
                                """Hi, I recommend ${getString(R.string.app_name)} to you, this app is very fun, the best choice for dyslexia.
                    |https://play.google.com/store/apps/details?id=${packageName}
                """.trimMargin(),
                            )
                        }.let { intent ->
                            this.startActivity(Intent.createChooser(intent, "Choose apps"))
                        }
                    } catch (t: Throwable) {
                        // ignore non-critical error
                    }
                }
            }
            1 -> {
                // The cast expects any HomeNavigable host to be a HomeActivity; any other
                // HomeNavigable would throw ClassCastException here.
                fragment.activity?.let { ctx ->
                    if (ctx is HomeNavigable) {
                        (ctx as HomeActivity).showRateDialog(true)
                    } else {
                        // Hosts other than HomeNavigable go straight to the store listing.
                        app.util2.AppUtils.openPlayStoreListing(ctx)
                    }
                }
            }
            else -> {
                fragment.activity?.apply {
                    try {
                        startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse("https://app-home.example/home")),
                        )
                    } catch (t: Throwable) {
                        // ignore non-critical error
                    }
                }
            }
        }
    }
}
