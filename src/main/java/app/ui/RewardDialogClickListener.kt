/*
 * Handles the confirm button of the reward ad dialog. It logs a yes or a countdown event depending
 * on the userClick flag. It then either shows the reward ad directly or prepares a loading dialog
 * and fetches a rewarded interstitial. Ads already held by the loader are used when any remain
 * after pruning. Otherwise the loading callbacks are registered and a load is started.
 */
package app.ui

import android.app.ProgressDialog
import android.content.DialogInterface
import androidx.core.os.bundleOf
import app.ads.AdHelper
import app.util2.AppUtils
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.HomeActivity
import java.util.concurrent.atomic.AtomicBoolean

class RewardDialogClickListener(
    private val userClick: AtomicBoolean,
    private val activity: HomeActivity,
    private val showLoading: Boolean
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (userClick.get()) {
            AppUtils.logFirebaseEvent(
                bundleOf("screen_name" to activity.binding.titleText.text.toString()),
                "reward_ad_dialog_yes"
            )
        } else {
            AppUtils.logFirebaseEvent(
                bundleOf("screen_name" to activity.binding.titleText.text.toString()),
                "reward_ad_dialog_countdown"
            )
        }

        if (showLoading) {
            // The progress dialog is built once and reused. DialogDismissListener mode 0 sets it
            // back to null when it closes, so the next click builds a new one. Back presses and
            // outside touches cannot cancel it.
            if (activity.progressDialog == null) {
                activity.progressDialog = ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog)
                    .apply {
                        setTitle(R.string.dialog_loading_ads)
                    }
                activity.progressDialog?.setCancelable(false)
                activity.progressDialog?.setCanceledOnTouchOutside(false)
                activity.progressDialog?.setOnDismissListener(DialogDismissListener(activity, 0))
            }
            val onStart = AdLoadingAction(activity, 0)
            val onLoaded = AdLoadingAction(activity, 1)
            val onFailed = AdLoadingAction(activity, 2)
            // The rewarded interstitial loader, whose cache onLoaded (mode 1) shows from.
            val loader = AdHelper.rewardedInterstitialLoader
            // Pruning runs before the check, so the decision uses the pending list as it stands
            // after pruning.
            loader.prunePendingAds()
            if (loader.pendingAds.isNotEmpty()) {
                onLoaded.invoke()
            } else {
                // The callbacks are set before load(), so they are in place when the loader
                // reports start, success or failure.
                AdHelper.rewardedInterstitialLoader.onStartCallback = onStart
                AdHelper.rewardedInterstitialLoader.onLoadedCallback = onLoaded
                AdHelper.rewardedInterstitialLoader.onFailedCallback = onFailed
                AdHelper.rewardedInterstitialLoader.load()
            }
        } else {
            activity.showRewardAd()
        }
    }
}
