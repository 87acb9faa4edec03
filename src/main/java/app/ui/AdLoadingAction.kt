/*
 * Handles the stages of loading a reward ad for HomeActivity, with the stage picked by the integer
 * mode. Modes 0 and 3 show the activity's progress dialog and start a countdown coroutine on the
 * main thread. Modes 1 and 4 close that dialog and show a rewarded-interstitial or a rewarded ad
 * taken from AdHelper's pending list. Mode 2, and any mode outside 0–4, closes the dialog and
 * reports a failure. The progress dialog is the shared state: the countdown in mode 0 keeps
 * running while the dialog is showing, and modes 1 and 4 take a null dialog to mean the user ended
 * loading.
 */
package app.ui

import android.view.HapticFeedbackConstants
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ads.AdHelper
import app.ads.AdShowCallback
import app.callbacks.ConsentUpdateListener
import app.ads.PaidEventReporter
import callbacks.IgnoreAdCompletion
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.selvafen.randompicker.activity.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdLoadingAction(
    val activity: HomeActivity,
    val mode: Int,
) : () -> Unit {
    override fun invoke() {
        // Read once, before the branch. In modes 1 and 4 a null value does not show any ad; it
        // only gives a haptic tap and the "terminated" toast.
        val progressDialog = activity.progressDialog

        when (mode) {
            0 -> {
                progressDialog?.show()
                // lifecycleScope cancels this loop if the activity is destroyed. Otherwise it runs
                // until the dialog is dismissed, for example by mode 1, 2 or 4.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    progressCountdownCoroutine(activity)
                }
            }
            1 -> {
                if (progressDialog != null) {
                    progressDialog.dismiss()
                    val rewardedInterstitialLoader = AdHelper.rewardedInterstitialLoader
                    // Pruning happens before the emptiness check, so the check sees the list after
                    // pruning. If nothing is left, the user sees the failure toast.
                    rewardedInterstitialLoader.prunePendingAds()
                    if (rewardedInterstitialLoader.pendingAds.isNotEmpty()) {
                        // The same reward as a rewarded ad (mode 4), given when it is earned: the
                        // close has nothing to complete.
                        val loadAction = RewardedCallback(activity, 1)
                        // If another ad is showing or the activity is below STARTED, the code does
                        // nothing and shows no toast. takePendingAd is not called in that case, so
                        // the ad stays pending.
                        if (!AdHelper.adShowing &&
                            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
                        ) {
                            (AdHelper.rewardedInterstitialLoader.takePendingAd() as RewardedInterstitialAd?)?.let { ad ->
                                ad.onPaidEventListener = PaidEventReporter(13, ad)
                                // Both listeners are set before show(), so they are in place for
                                // this display. A null from takePendingAd skips the show through
                                // ?.let.
                                ad.fullScreenContentCallback = AdShowCallback(IgnoreAdCompletion(5), 3)
                                ad.show(
                                    activity,
                                    ConsentUpdateListener(9, ad, loadAction),
                                )
                            }
                        }
                    } else {
                        Toast.makeText(activity, "Ad loading failed.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    activity.binding.root.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                    Toast.makeText(activity, "You have terminated ad loading.", Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                progressDialog?.dismiss()
                activity.binding.root.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                Toast.makeText(activity, "Ad loading failed.", Toast.LENGTH_SHORT).show()
            }
            3 -> {
                progressDialog?.show()
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    homeTimeoutCountdown(activity)
                }
            }
            4 -> {
                if (progressDialog != null) {
                    progressDialog.dismiss()
                    val rewardedLoader = AdHelper.rewardedLoader
                    rewardedLoader.prunePendingAds()
                    if (rewardedLoader.pendingAds.isNotEmpty()) {
                        // Same flow as mode 1, but it uses rewardedLoader and a RewardedAd.
                        val loadAction = RewardedCallback(activity, 1)
                        if (!AdHelper.adShowing &&
                            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
                        ) {
                            (AdHelper.rewardedLoader.takePendingAd() as RewardedAd?)?.let { ad ->
                                ad.onPaidEventListener = PaidEventReporter(14, ad)
                                // Built like mode 1, but with different numeric arguments: 2 here
                                // instead of 3, plus 14 and 10 instead of 13 and 9.
                                ad.fullScreenContentCallback =
                                    AdShowCallback(IgnoreAdCompletion(5), 2)
                                ad.show(
                                    activity,
                                    ConsentUpdateListener(10, ad, loadAction),
                                )
                            }
                        }
                    } else {
                        Toast.makeText(activity, "Ad loading failed.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    activity.binding.root.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                    Toast.makeText(activity, "You have terminated ad loading.", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Any mode outside 0–4 behaves exactly like mode 2.
                progressDialog?.dismiss()
                activity.binding.root.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                Toast.makeText(activity, "Ad loading failed.", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
