/*
 * Runs the launch screen, where a spinning logo and a counting progress text play while the
 * activity decides between showing an app open ad and going home. onCreate starts a 600 ms
 * rotation and a 1 s count from 0 to a random value, then takes one of three paths. With a pending
 * ad the count goes to pauseAnimationJob; with no network a retry dialog appears and both
 * animators pause; otherwise loadingSequence runs in lifecycleScope. animateLoadingProgress later
 * logs the load time and counts on to 100, and showAppOpenAd and navigateToHome read the shared
 * startTimeMillis, binding and loadingAnimator set up here.
 */
package com.selvafen.randompicker.activity

import binding.ActivityLoadingBinding
import app.animation.AnimationCallback
import app.ads.PaidEventReporter
import app.ui.listener.AnimationUpdateHandler
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import app.loading.AdFinishCallback
import app.loading.AnimationUpdateListener
import app.ui.ActivityBackCallback
import app.ui.DialogChoiceClickListener
import app.ads.AdShowCallback
import app.ads.AdHelper
import app.ads.AppOpenAdLoader
import app.util.AppHelper
import androidx.viewbinding.ViewBindings
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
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
import app.ui.loadingSequence
import app.ui.pauseAnimationJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadingActivity : AppCompatActivity() {

    lateinit var viewBinding: ActivityLoadingBinding

    /**
     * Captured when the activity object is constructed, before onCreate, on the elapsedRealtime
     * clock, which keeps counting through sleep and ignores wall-clock changes;
     * animateLoadingProgress subtracts it to get load_time in milliseconds.
     */
    val startTimeMillis = SystemClock.elapsedRealtime()


    var currentProgress = 0
    /**
     * Assigned in onCreate before any early return, so showAppOpenAd can pause it only once
     * onCreate has run.
     */
    private lateinit var loadingAnimator: ObjectAnimator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dark status icons with content laid out under the status bar; together with the
        // transparent bar colours below, the layout draws edge to edge.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // Called before any branch, so the config fetch is requested on every path through
        // onCreate.
        AppHelper.fetchRemoteConfigIfStale()

        // Inflated with no parent; each required child is looked up by id, and a missing one
        // throws a NullPointerException naming its resource.
        val view = layoutInflater.inflate(R.layout.activity_loading, null, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val title = ViewBindings.findChildViewById(view, R.id.app_tip) as TextView?
            ?: throw missingView(R.id.app_tip)
        val loading = ViewBindings.findChildViewById(view, R.id.loading_spinner) as ImageView?
            ?: throw missingView(R.id.loading_spinner)
        // loading_logo is only checked for presence; the binding does not keep it.
        ViewBindings.findChildViewById(view, R.id.loading_logo) as ImageView?
            ?: throw missingView(R.id.loading_logo)
        val progress = ViewBindings.findChildViewById(view, R.id.progress_text) as TextView?
            ?: throw missingView(R.id.progress_text)
        val root = view as ConstraintLayout
        viewBinding = ActivityLoadingBinding(root, title, loading, progress)
        setContentView(root)

        onBackPressedDispatcher.addCallback { ActivityBackCallback(2, this@LoadingActivity)(this) }

        // Linear interpolation with RESTART makes each 600 ms turn begin where the last ended,
        // with no easing pause, and it repeats until paused.
        loadingAnimator = ObjectAnimator.ofFloat(viewBinding.loading as ImageView, "rotation", 0f, 360f).apply {
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = 600
            start()
        }

        // until excludes the end, so the count stops at a random value from 28 to 51, for example
        // 40 reached over 1000 ms.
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

        // Pruning runs before the isNotEmpty check, so the decision looks at the list as it stands
        // after pruning.
        val appOpenHolder = AdHelper.appOpenHolder.value as AppOpenAdLoader
        appOpenHolder.prunePendingAds()
        // With an ad already pending, the network check is skipped: after 0.5 s the progress
        // runs on to 100% and the ad is shown.
        if (appOpenHolder.pendingAds.isNotEmpty()) {
            animator.start()
            lifecycleScope.launch(Dispatchers.Main) {
                pauseAnimationJob(animator, this@LoadingActivity)
            }
            // Returning here means the connectivity check and loadingSequence never run on this
            // path.
            return
        }

        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network; comparing with true turns
        // that null into false.
        val isConnected = networkInfo?.isConnected == true

        if (!isConnected) {
            val builder = AlertDialogBuilder(this)
            builder.setTitle(getString(R.string.warning))
            builder.setMessage(getString(R.string.toast_network_unavailable_retry))
            builder.setPositiveButton(getString(R.string.title_retry), DialogChoiceClickListener(this, 1))
            val alertDialog = builder.create()
            // With back and outside touches disabled, the retry button is the only dismissal
            // offered.
            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
            // The animators are paused rather than cancelled, and the spinner and progress text
            // are hidden while the dialog is up.
            animator.pause()
            loadingAnimator.pause()
            (viewBinding.loading as ImageView).visibility = View.GONE
            (viewBinding.progress as TextView).visibility = View.GONE
            return
        }

        // When online with no pending ad, the loading sequence gathers consent, waits for the
        // remote config, loads the ads and runs the progress on to the ad or home.
        lifecycleScope.launch(Dispatchers.Main) {
            loadingSequence(this@LoadingActivity, animator)
        }
    }

    /**
     * Hides the spinner and pauses its rotation, then shows at most one pending ad. Whenever no ad
     * is shown, the same AdFinishCallback is invoked at once, so the flow continues through one
     * path in every case.
     */
    fun showAppOpenAd() {
        (viewBinding.loading as ImageView).visibility = View.GONE
        loadingAnimator.pause()
        val callback = AdFinishCallback(2, this)
        // Only show the ad when none is already showing and the screen is visible
        if (!AdHelper.adShowing && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // takePendingAd may yield null when nothing is left to show.
            val ad = (AdHelper.appOpenHolder.value as AppOpenAdLoader).takePendingAd() as AppOpenAd?
            if (ad != null) {
                // The paid event listener and content callback are attached before show so that no
                // event from this ad is missed.
                ad.setOnPaidEventListener(PaidEventReporter(12, ad))
                ad.setFullScreenContentCallback(AdShowCallback(callback, 1))
                ad.show(this)
                // The callback is handed to AdShowCallback instead of being invoked here, so it
                // is not fired while the ad is on screen.
                return
            }
            callback.onAdFinished()
            return
        }
        callback.onAdFinished()
    }


    /**
     * Starts HomeActivity only when App.currentActivity is null, but in every case it fades out
     * and finishes this activity.
     */
    fun navigateToHome() {
        if (App.currentActivity == null) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        // 过渡动画
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }
    companion object {
        @JvmStatic
        fun animateLoadingProgress(activity: LoadingActivity, targetProgress: Int) {
            // Milliseconds since construction; for example, a start at 5000 and a current time of
            // 7300 log a load_time of 2300 under loading_open_ad.
            val loadTime = SystemClock.elapsedRealtime() - activity.startTimeMillis
            AppUtils.logFirebaseEvent(
                bundleOf(
                    "load_time" to loadTime
                ),
                "loading_open_ad"
            )
            // Counts from the given value to 100 in 200 ms, for example 40 to 100, and starts
            // immediately; both listeners receive the activity.
            ValueAnimator.ofInt(targetProgress, 100).apply {
                duration = 200
                addUpdateListener(AnimationUpdateHandler(1, activity))
                addListener(AnimationCallback(3, activity))
                start()
            }

        }
    }
}
