package com.selvafen.randompicker.activity

import A1.ItemBinding
import F0.AnimationCallback
import F3.PaidEventListener
import I2.AnimationUpdateHandler
import M.AlertDialogBuilder
import N.AdFinishCallback
import P.AnimationUpdateListener
import P3.ActivityBackCallback
import P3.DialogChoiceClickListener
import Q3.AdCloseListener
import Q3.AdUiHelper
import Q3.AppOpenAdLoader
import U0.AppHelper
import a1.ResultUtils
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.selvafen.randompicker.App
import com.selvafen.randompicker.R
import app.util2.AppUtils
import h.AlertParams
import h.HostDialogOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Entry screen: shows an app-open ad if one is already pending, otherwise checks connectivity
 * first, then finishes through the ad-finished callback.
 */
class LoadingActivity : HostDialogOwner() {

    private lateinit var viewBinding: ItemBinding

    /**
     * Set when the activity is constructed. animateLoadingProgress subtracts it to get load_time;
     * elapsedRealtime is monotonic, so wall-clock changes do not skew it.
     */
    private val startTimeMillis = SystemClock.elapsedRealtime()


    private var loadAttempts = 0
    private lateinit var loadingAnimator: ObjectAnimator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        AppHelper.fetchRemoteConfigIfStale()

        val view = layoutInflater.inflate(2131427382, null, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Each lookup throws an exception naming the missing resource, so a layout without a
        // required view fails here at startup.
        val title = ResultUtils.findChildViewById(view, 2131230806) as TextView?
            ?: throw missingView(2131230806)
        val loading = ResultUtils.findChildViewById(view, 2131231008) as ImageView?
            ?: throw missingView(2131231008)
        // This view is looked up only so that a missing one fails here; it is not stored in the
        // binding.
        ResultUtils.findChildViewById(view, 2131231009) as ImageView?
            ?: throw missingView(2131231009)
        val progress = ResultUtils.findChildViewById(view, 2131231125) as TextView?
            ?: throw missingView(2131231125)
        val root = view as ConstraintLayout
        viewBinding = ItemBinding(root, title, loading, progress)
        setContentView(root)

        // An enabled callback takes over back presses from the default finish.
        onBackPressedDispatcher.addCallback(onBackPressed = ActivityBackCallback(2, this))

        // Spinner does one full turn every 600 ms. The linear interpolator with RESTART avoids a
        // visible slowdown at each wrap.
        loadingAnimator = ObjectAnimator.ofFloat(viewBinding.loading as ImageView, "rotation", 0f, 360f).apply {
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = 600
            start()
        }

        // until excludes 52, so the first phase stops somewhere in 28..51. animateLoadingProgress
        // later runs from a target value to 100 in 200 ms.
        val targetProgress = (28 until 52).random()
        val animator = ValueAnimator.ofInt(0, targetProgress).apply {
            duration = 1000
        }
        (viewBinding.title as TextView).text = getString(R.string.loading_tip_text)

        animator.addUpdateListener(
            AnimationUpdateListener(
                1,
                viewBinding,
                this
            )
        )

        // Pending ads are pruned before the emptiness check, so the branch depends on what is left
        // afterwards.
        val appOpenHolder = AdUiHelper.rewardedHolder.value as AppOpenAdLoader
        appOpenHolder.prunePendingAds()
        // With an ad already pending, the network check is skipped: after 1.5 s both animations
        // stop and the ad is shown.
        if (appOpenHolder.pendingAds.isNotEmpty()) {
            // lifecycleScope cancels this coroutine when the activity is destroyed, so the delayed
            // call never runs on a dead activity.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(1500)
                animator.pause()
                loadingAnimator.pause()
                (viewBinding.loading as ImageView).visibility = View.GONE
                showAppOpenAd()
            }
            return
        }

        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no network; that counts as disconnected.
        val networkInfo = connectivityManager.activeNetworkInfo
        val isConnected = networkInfo?.isConnected == true

        // When offline, the only way out is the Retry button. The dialog cannot be cancelled by
        // back or by an outside touch, and the spinner and progress text are hidden.
        if (!isConnected) {
            val builder = AlertDialogBuilder(this)
            val params = builder.params as AlertParams
            params.title = getString(R.string.warning)
            params.message = getString(R.string.toast_network_unavailable_retry)
            params.positiveButtonText = getString(R.string.title_retry)
            params.positiveButtonListener = DialogChoiceClickListener(this, 1)
            val alertDialog = builder.create()
            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
            animator.pause()
            loadingAnimator.pause()
            (viewBinding.loading as ImageView).visibility = View.GONE
            (viewBinding.progress as TextView).visibility = View.GONE
            return
        }

        // When online with no pending ad, it still waits 1.5 s. If no ad can be polled,
        // showAppOpenAd goes straight to the finish callback.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1500)
            showAppOpenAd()
        }
    }

    /**
     * Shows an ad only when none is already showing and the activity is at least STARTED. Every
     * path that shows no ad calls onAdFinished at once, so the flow always continues.
     */
    fun showAppOpenAd() {
        (viewBinding.loading as ImageView).visibility = View.GONE
        loadingAnimator.pause()
        val callback = AdFinishCallback(2, this)
        // Only show the ad when none is already showing and the screen is visible
        if (!AdUiHelper.isShowingAd && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // pollAd may yield null when nothing is left to show.
            val ad = (AdUiHelper.rewardedHolder.value as AppOpenAdLoader).pollAd() as AppOpenAd?
            if (ad != null) {
                // Listeners are attached before show() so paid and close events from this ad are
                // caught.
                ad.setOnPaidEventListener(PaidEventListener(12, ad))
                ad.setFullScreenContentCallback(AdCloseListener(callback, 1))
                ad.show(this)
                // The callback is handed to AdCloseListener instead of being invoked here, so it
                // is not fired while the ad is on screen.
                return
            }
            callback.onAdFinished()
            return
        }
        callback.onAdFinished()
    }


    fun navigateToHome() {
        // HomeActivity is started only when App.currentActivity is null; this screen finishes
        // either way.
        if (App.currentActivity == null) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        // 过渡动画
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }
    companion object {
        private const val INITIAL_STATE = 0

        /**
         * Example: constructed at 10000 ms and called at 13200 ms gives load_time 3200.
         */
        @JvmStatic
        fun animateLoadingProgress(activity: LoadingActivity, targetProgress: Int) {
            val loadTime = SystemClock.elapsedRealtime() - activity.startTimeMillis
            AppUtils.logFirebaseEvent(
                bundleOf(
                    "load_time" to loadTime
                ),
                "loading_open_ad"
            )
            ValueAnimator.ofInt(targetProgress, 100).apply {
                duration = 200
                addUpdateListener(AnimationUpdateHandler(1, activity))
                addListener(AnimationCallback(3, activity))
                start()
            }

        }
    }
}
