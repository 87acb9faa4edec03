/*
 * Sets up the process when the app starts. It keeps a static reference to itself, then starts
 * subject loading and a startup task on IO coroutines and starts the AppsFlyer SDK. It submits a
 * remote-config fetch with a one-hour minimum interval and installs built-in remote-config
 * defaults. Finally it registers activity and process lifecycle observers. The companion fields
 * let other code reach the application and the current activity.
 */
package com.selvafen.randompicker

import app.lifecycle.ActivityTracker
import app.lifecycle.StartupObserver
import lifecycle.StartupTask

import app.spinner.SubjectLoader
import app.spinner.SubjectStore

import startup.StartupHooks

import app.background.BackgroundTask
import app.background.ConfigFetcher
import app.background.ConfigSettings
import app.config.ConfigSnapshot
import app.util2.AppUtils

import android.app.Activity
import android.app.Application

import androidx.lifecycle.ProcessLifecycleOwner

import com.appsflyer.AppsFlyerLib

import org.json.JSONException
import org.json.JSONObject

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so the companion field is already set before any of the work below is
        // started.
        application = this
        // 读取共享的存储对象，确保其已初始化
        val sharedStore = SubjectStore
        GlobalScope.launch(Dispatchers.IO) { SubjectLoader.load() }
        com.appsflyer.AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), null, this)
        com.appsflyer.AppsFlyerLib.getInstance().start(this)
        GlobalScope.launch(Dispatchers.IO) { StartupTask(this@App).run() }
        val remoteConfig = AppUtils.getRemoteConfigInstance()
        // 远程配置最小拉取间隔：1小时
        val settingsBuilder = ConfigSettings()
        settingsBuilder.minimumFetchIntervalSeconds = ConfigFetcher.DEFAULT_INTERVAL
        val toSeconds = TimeUnit.HOURS.toSeconds(1L)
        if (toSeconds < 0L) {
            throw IllegalArgumentException(
                "Minimum interval between fetches has to be a non-negative number. " +
                    toSeconds + " is an invalid argument"
            )
        }
        // Overwrites the DEFAULT_INTERVAL value assigned above with one hour, which is 3600
        // seconds.
        settingsBuilder.minimumFetchIntervalSeconds = toSeconds
        val fetchSettings = ConfigSettings()
        fetchSettings.minimumFetchIntervalSeconds = settingsBuilder.minimumFetchIntervalSeconds
        // A fresh ConfigSettings takes only the interval and is handed to BackgroundTask, which is
        // submitted to the remote config's executor rather than run here.
        remoteConfig.executor.submit(BackgroundTask(0, remoteConfig, fetchSettings))
        val remoteClient = AppUtils.getRemoteConfigInstance()
        // 远程配置默认值
        val validConfig = mapOf(
            "start_loading" to 15L,
            "resume_loading" to 13L,
            "start_show_ad" to true,
            "wheel_plays_ad" to 2L,
            "finger_plays_ad" to 2L,
            "pointing_plays_ad" to 2L,
            "tab_ad_pct" to 20,
            "entry_edit_ad" to true,
            "entry_list_ad" to true,
            "pointing_edit_ad" to true,
            "ad_enter_mode" to false,

            // 广告ID
            "open_id" to "YOUR_APP_OPEN_AD_UNIT_ID",
            "int_id" to "YOUR_INTERSTITIAL_AD_UNIT_ID",
            "native_id" to "",
            "banner_id" to "",
            "reward_id" to "YOUR_REWARDED_AD_UNIT_ID",
            "reward_int_id" to "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID",

            "reward_enable" to false,
            "reward_limit" to 3L,
            "reward_time" to 30L,
            "reward_load_timeout" to 20L,
            "reward_earned" to 10L,
            "def_load_timeout" to 20L,

            "reward_int_enable" to false,
            "reward_int_countdown" to 3L,

            "home_back_enable" to false,
            "rate_star_pct" to 50L
        )
        // Every default becomes a string: byte arrays are decoded and other values go through
        // toString. For example, 15L becomes "15" and true becomes "true".
        val remoteDefaultsMap = HashMap<String, String>()
        validConfig.forEach { (key, value) ->
            remoteDefaultsMap[key] = when (value) {
                is ByteArray -> String(value)
                else -> value.toString()
            }
        }
        try {
            // If JSON building throws JSONException, the catch below swallows it and nothing is
            // put into defaultsCache.
            val remoteDefaults = ConfigSnapshot(JSONObject(remoteDefaultsMap))
            remoteClient.defaultsCache.put(remoteDefaults)
        } catch (exception: JSONException) {
        }
        StartupHooks.run()

        // 注册App级别的ActivityLifecycleCallbacks
        registerActivityLifecycleCallbacks(ActivityTracker())

        // Observes the lifecycle of the whole process rather than of a single activity.
        val startupObserver = StartupObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(startupObserver)
    }


    companion object {
        /**
         * Set at the start of onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: Application

        @JvmField
        var currentActivity: Activity? = null
    }
}
