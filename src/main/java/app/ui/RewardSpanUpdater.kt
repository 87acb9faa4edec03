/*
 * A one-argument callback whose argument, target and extra have different types in each mode. Mode
 * 0 writes the reward button's label with a styled countdown suffix. Mode 1 passes a Deferred's
 * outcome to a CallbackToFutureAdapter completer. Mode 2 removes a posted Runnable from a handler.
 * Any other mode above 3 calls release on a ContinuationResumer. A target or extra of the wrong
 * type for the mode fails with ClassCastException.
 */
package app.ui

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.Button
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.util2.AppUtils
import channels.CallbackHolder
import channels.ContinuationGuard
import com.selvafen.randompicker.activity.HomeActivity
import dispatch.HandlerHolder
import kotlinx.coroutines.Deferred
import sync.ContinuationResumer
import java.util.concurrent.CancellationException
import com.selvafen.randompicker.R

class RewardSpanUpdater(
    val mode: Int,
    val target: Any,
    val extra: Any
) : Function1<Any?, Unit> {
    override fun invoke(argument: Any?) {
        when (mode) {
            0 -> {
                val home = target as HomeActivity
                val countdownPart = argument as String
                // The label is the reward_popup_btn string filled with reward_earned and the
                // countdown suffix. The suffix is found with indexOf, so only its first occurrence
                // is styled.
                val text = home.getString(
                    R.string.reward_popup_btn,
                    AppUtils.getRemoteConfigInstance().getLong("reward_earned"),
                    countdownPart
                )
                val span = SpannableStringBuilder.valueOf(text)

                // If the suffix is not found, indexOf returns -1 and setSpan throws. runCatching
                // then leaves the label as plain text.
                runCatching {
                    span.setSpan(
                        StyleSpan(android.graphics.Typeface.BOLD),
                        text.indexOf(countdownPart),
                        text.indexOf(countdownPart) + countdownPart.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    span.setSpan(
                        ForegroundColorSpan(Color.parseColor("#EB5343")),
                        text.indexOf(countdownPart),
                        text.indexOf(countdownPart) + countdownPart.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }

                (extra as Button).text = span
                Unit
            }

            1 -> {
                // A null throwable means the Deferred completed normally.
                val throwable = argument as Throwable?
                val completer = target as CallbackToFutureAdapter.Completer<Any?>
                if (throwable != null) {
                    if (throwable is CancellationException) {
                        // A cancellation makes the future cancelled rather than failed.
                        completer.setCancelled()
                    } else {
                        completer.setException(throwable)
                    }
                } else {
                    // getCompleted requires a Deferred that has already completed; this branch
                    // runs only when no throwable was passed.
                    val value = (extra as Deferred<*>).getCompleted()
                    completer.set(value)
                }
            }

            2 -> {
                val error = argument as Throwable?
                val task = extra as Runnable
                (target as HandlerHolder).handler.removeCallbacks(task)
            }

            3 -> {
                val error = argument as Throwable?
                if (target !== ContinuationGuard.marker) {
                    val callback = (extra as CallbackHolder).callback
                    throw NullPointerException()
                }
            }

            else -> {
                val error = argument as Throwable?
                (target as ContinuationResumer).release(extra)
            }
        }
    }
}
