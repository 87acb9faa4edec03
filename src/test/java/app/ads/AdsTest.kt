/*
 * Drives each ad loader of AdHelper under Robolectric with the main looper paused. A test loads an
 * ad and idles the looper, so the load result lands in pendingAds as an (ad, time) pair. It then
 * opens the screen that shows the ad and checks caching, rewards, navigation and revenue logging.
 * Loaders, the showing flag, the current activity, reward callbacks and remote config values are
 * all global, so reset clears them before and after every test. Log output is checked through
 * ShadowLog, by counting matching lines per tag.
 */
package app.ads

import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.AppContextHolder
import app.util2.AppUtils
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.selvafen.randompicker.App
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.HomeActivity
import com.selvafen.randompicker.activity.LoadingActivity
import com.selvafen.randompicker.activity.SubjectEntryListActivity
import com.selvafen.randompicker.setUpManifestProviders
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import remoteconfig.RemoteConfigBackend
import java.time.Duration

/** Each kind of ad, asked for by its screen, through the Google Mobile Ads stand-in: cache, show, reward, revenue. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * A getter, so each use reads the main looper's shadow afresh. With the looper paused, posted
     * work runs only when idle or idleFor is called.
     */
    private val main get() = shadowOf(Looper.getMainLooper())
    /**
     * The value is in micros: 1,500,000 micros is logged as revenue=1.5, which the AppsFlyer
     * patterns below match.
     */
    private val paid = AdValue(0, "USD", 1_500_000)

    /**
     * Runs both before and after each test. The loaders are shared objects, and a leftover cached
     * ad would stop a fresh load in the next test.
     */
    @Before
    @After
    fun reset() {
        listOf(AdHelper.appOpenHolder.value, AdHelper.interstitialLoader, AdHelper.nativeLoader, AdHelper.rewardedLoader, AdHelper.rewardedInterstitialLoader)
            .forEach { it.pendingAds.clear() }
        // Dropping the container keeps a later native load from binding into a view of a destroyed
        // screen.
        AdHelper.nativeLoader.adContainer = null
        // A stuck true value would make the next test look as though an ad were still on screen.
        AdHelper.adShowing = false
        App.currentActivity = null
        AdHelper.rewardedLoader.apply { onStartCallback = null; onLoadedCallback = null; onFailedCallback = null }
        AdHelper.rewardedInterstitialLoader.apply { onStartCallback = null; onLoadedCallback = null; onFailedCallback = null }
        // Clears the fetched values, so a flag set by config in one test does not switch on
        // features in the next.
        RemoteConfigBackend.values.clear()
        FacebookSdk.setIsDebugEnabled(false)
    }

    /**
     * Writes each pair into the backend map as a string. It then runs fetchAndActivate on the
     * client's own executor and waits with get(), so the values are active before the test builds
     * any screen.
     */
    private fun config(vararg values: Pair<String, Any>) {
        values.forEach { (k, v) -> RemoteConfigBackend.values[k] = v.toString() }
        val client = AppUtils.getRemoteConfigInstance()
        client.executor.submit { client.fetchAndActivate(0) }.get()
    }

    /**
     * Counts the lines logged under tag whose message contains a match of pattern anywhere; a
     * whole-line match is not required.
     */
    private fun logged(tag: String, pattern: String) = ShadowLog.getLogsForTag(tag).count { Regex(pattern).containsMatchIn(it.msg) }

    @Test
    fun cachedAppOpenAdShowsOnLoadingThenHomeFollows() {
        setUpManifestProviders()
        // Facebook's own log of the app events it creates.
        FacebookSdk.setIsDebugEnabled(true)
        // Makes the SDK log each app event it creates, which the FacebookSDK.AppEvents count below
        // relies on.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        val loader = AdHelper.appOpenHolder.value
        loader.load()
        // The load result is posted to the main looper; only after this idle does pendingAds hold
        // exactly one entry.
        main.idle()
        val ad = loader.pendingAds.single().first as AppOpenAd

        val loadingController = Robolectric.buildActivity(LoadingActivity::class.java).setup()
        val loading = loadingController.get()
        // Five seconds of looper clock let the loading screen's delayed work run: it takes the
        // cached ad, shows it, and then starts home.
        main.idleFor(Duration.ofSeconds(5))
        // Showing installs an AdShowCallback and removes the ad from the cache.
        assertTrue(ad.fullScreenContentCallback is AdShowCallback)
        assertTrue(loader.pendingAds.isEmpty())
        // adShowing is false again, so the ad's close has already run by the time the looper went
        // idle.
        assertFalse(AdHelper.adShowing)
        assertEquals(HomeActivity::class.java.name, shadowOf(loading).nextStartedActivity.component?.className)
        // Paid events are fired by hand with the 1.5 value. Exactly one AppsFlyer revenue line and
        // one Facebook purchase event tagged app_open must follow.
        ad.onPaidEventListener.onPaidEvent(paid)
        assertEquals(1, logged("AppsFlyer", "logAdRevenue .*revenue=1.5 .*ad_type=app_open"))
        assertEquals(1, logged("FacebookSDK.AppEvents", "Created app event .*fb_mobile_purchase.*app_open"))
        // Tears the loading screen down and runs what it posted, so nothing spills into the next
        // test.
        loadingController.pause().stop().destroy()
        main.idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun interstitialIsCachedUnderFiftyMinutesAndShownOnBackFromHome() {
        val loader = AdHelper.interstitialLoader
        loader.load()
        main.idle()
        // The ad from the first load, kept so later loads can be compared with it by identity.
        val first = loader.pendingAds.single().first
        // A cached ad younger than 50 minutes stops a new request; at 50 minutes it is pruned.
        main.idleFor(Duration.ofMinutes(49))
        loader.load()
        main.idle()
        assertSame(first, loader.pendingAds.single().first)
        // One more minute brings the age to 50; load() prunes the entry and requests a new ad.
        main.idleFor(Duration.ofMinutes(1))
        loader.load()
        main.idle()
        val ad = loader.pendingAds.single().first as AdManagerInterstitialAd
        assertNotSame(first, ad)
        // Two successful loads are logged: the first one and the one after the prune. The call at
        // 49 minutes sent nothing.
        assertEquals(2, logged("FirebaseAnalytics", "logEvent ad_load_ok"))

        // Enables the ad shown when Back is pressed on home; the value must be active before home
        // is built.
        config("home_back_enable" to true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.onBackPressedDispatcher.onBackPressed()
        // The app is left only once the ad is closed; then the next interstitial is loaded.
        assertFalse(home.isFinishing)
        main.idle()
        // Idling runs the ad's show and close, and only the close finishes home.
        assertTrue(home.isFinishing)
        assertFalse(AdHelper.adShowing)
        // After the close, the cache again holds exactly one ad, a newly loaded one.
        assertNotSame(ad, loader.pendingAds.single().first)
        ad.onPaidEventListener.onPaidEvent(paid)
        assertEquals(1, logged("AppsFlyer", "logAdRevenue .*ad_type=interstitial"))
    }

    @Test
    fun nativeAdFailsWithoutIdThenBindsIntoTheListAndIsDestroyedWithIt() {
        // native_id is empty by default: the load fails and the list shows without an ad.
        val plain = Robolectric.buildActivity(SubjectEntryListActivity::class.java).setup().get()
        main.idle()
        // The failed load leaves the ad container empty while the list itself still fills.
        assertEquals(0, plain.viewBinding.adLayout.childCount)
        assertTrue(plain.viewBinding.listContainer.childCount > 0)
        // Exactly one ad_load_fail line, and its reason mentions a null id.
        assertEquals(1, logged("FirebaseAnalytics", "logEvent ad_load_fail .*id is null"))

        // With a unit id set, the next screen's load succeeds and binds a NativeAdView.
        config("native_id" to "native-unit")
        val list = Robolectric.buildActivity(SubjectEntryListActivity::class.java).setup().get()
        main.idle()
        val adView = list.viewBinding.adLayout.getChildAt(0) as NativeAdView
        assertEquals("Test ad", adView.findViewById<TextView>(R.id.headline)!!.text.toString())
        // The headline view registered on the NativeAdView is the layout's own headline TextView,
        // not a copy.
        assertSame(adView.findViewById<TextView>(R.id.headline), adView.headlineView)
        (adView.getTag(R.id.ad_native_tag) as NativeAd).onPaidEventListener.onPaidEvent(paid)
        assertEquals(1, logged("AppsFlyer", "logAdRevenue .*ad_type=native"))

        // A cached ad is bound at once, with no new load, and destroyed when its screen goes.
        val cached = CachedNativeAd()
        // Stamped with the current elapsedRealtime, so the entry's age is zero and it is well
        // inside the 50-minute limit.
        AdHelper.nativeLoader.pendingAds.add(Pair(cached, SystemClock.elapsedRealtime()))
        val next = Robolectric.buildActivity(SubjectEntryListActivity::class.java).setup()
        // There is no idle before this read: the cached ad is bound during setup itself.
        val cachedView = next.get().viewBinding.adLayout.getChildAt(0) as NativeAdView
        assertEquals("Cached ad", cachedView.findViewById<TextView>(R.id.headline)!!.text.toString())
        assertFalse(cached.destroyed)
        next.pause().stop().destroy()
        // Destroying the screen destroys the ad it bound.
        assertTrue(cached.destroyed)
        // Still only one ad_load_ok in total, from the earlier load; the cached ad caused no new
        // request.
        assertEquals(1, logged("FirebaseAnalytics", "logEvent ad_load_ok"))
    }

    @Test
    fun rewardedAdsGrantTheirRewardOnceAndBannerReportsRevenue() {
        // Enables both reward features and a banner unit before home is built, so home creates the
        // banner and the reward button works.
        config("reward_enable" to true, "reward_int_enable" to true, "banner_id" to "banner-unit")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        main.idle()
        // The play count before any reward, used as the base for the +10 and +20 checks.
        val plays = AppContextHolder.getPlayCount()

        // The reward button: the progress dialog stays up while the rewarded ad loads.
        home.binding.rewardButton.performClick()
        // Before any idle the rewarded load is still pending, so the progress dialog is up.
        assertTrue(home.progressDialog!!.isShowing)
        main.idle()
        assertFalse(home.progressDialog?.isShowing ?: false)
        assertFalse(AdHelper.adShowing)
        // The rewarded ad grants its 10 plays exactly once.
        assertEquals(plays + 10, AppContextHolder.getPlayCount())

        // Out of plays, the offer shows a cached rewarded interstitial at once.
        AdHelper.rewardedInterstitialLoader.load()
        main.idle()
        val ad = AdHelper.rewardedInterstitialLoader.pendingAds.single().first as RewardedInterstitialAd
        // showAd raises the out-of-plays offer; its positive button shows the cached rewarded
        // interstitial without a new load.
        AppContextHolder.showAd(home)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        main.idle()
        assertTrue(ad.fullScreenContentCallback is AdShowCallback)
        assertFalse(AdHelper.adShowing)
        // A second reward of 10 plays brings the total to plays + 20.
        assertEquals(plays + 20, AppContextHolder.getPlayCount())
        ad.onPaidEventListener.onPaidEvent(paid)
        assertEquals(1, logged("AppsFlyer", "logAdRevenue .*ad_type=rewarded_interstitial"))

        // The banner that home built also reports revenue, tagged banner.
        home.bannerAd!!.onPaidEventListener.onPaidEvent(paid)
        assertEquals(1, logged("AppsFlyer", "logAdRevenue .*ad_type=banner"))
    }

    /** A native ad as the SDK would cache it, that tells whether it was destroyed. */
    private class CachedNativeAd : NativeAd() {
        /**
         * Set only by destroy(), so the test can tell when the screen releases the ad.
         */
        var destroyed = false
        override fun getHeadline() = "Cached ad"
        override fun getBody() = "Body"
        override fun getCallToAction() = "Open"
        override fun getIcon(): Image? = null
        override fun getMediaContent(): MediaContent? = null
        override fun getResponseInfo(): ResponseInfo? = null
        /**
         * Paid listeners are ignored and none is returned, so this ad never logs revenue.
         */
        override fun setOnPaidEventListener(listener: OnPaidEventListener?) {}
        override fun getOnPaidEventListener(): OnPaidEventListener? = null
        override fun destroy() {
            destroyed = true
        }
    }
}
