/*
 * Runs one startup or background job per instance, chosen by the integer taskId given at
 * construction, when a thread or executor calls run. Most jobs use the same guard: skip the job if
 * CrashShield already flags the owning class as crashing, otherwise run it and send any Throwable
 * to CrashShield.handleThrowable for that class. The jobs read and write shared singleton state,
 * such as EventStoreManager.store and timer, SessionInfoStore.sessionInfo, ModelManager,
 * TaskRunner.started and ListenerRegistry.isNotifying. Code outside such a guard can throw to
 * whoever calls run.
 */
package app.startup

import adtracking.AdTracker
import android.app.ActivityManager
import android.content.Context
import android.preference.PreferenceManager
import app.core.AppContextHolder
import app.error.ErrorType
import appevents.EventFlusher
import appevents.EventStore
import appevents.EventStoreManager
import appevents.FlushPolicy
import appevents.FlushReason
import appevents.EventPersister
import billing.ConfigFetcher
import billing.InAppBilling
import billing.PurchaseLogger
import com.facebook.FacebookSdk
import crashshield.CrashShield
import features.FeatureChecker
import features.FeatureDefaults
import features.FeatureFlags
import features.ListenerRegistry
import integrity.IntegrityFeature
import memory.MemoryReporter
import ml.ModelManager
import org.json.JSONObject
import session.SessionInfo
import session.SessionInfoStore
import session.SourceApplicationInfo
import support.SettingsStore
import tasks.TaskRunner
import util.AttributionLookup
import java.util.UUID

/**
 * taskId is read only by run, so an instance always does the same job each time it runs. Ids 0 and
 * 6 do nothing, and every id outside 0..16, negatives included, takes the memory-report branch.
 */
class StartupTask(val taskId: Int) : Runnable {

    /**
     * Exactly one branch runs per call. Id 1, id 11, and the calls outside the try blocks in ids
     * 4, 7 and 8 have no guard, so their exceptions reach the caller of run.
     */
    override fun run() {
        when (taskId) {
            0 -> {
                // Nothing is done for this id.
            }

            1 -> {
                // Id 1 flushes through EventFlusher with no CrashShield guard.
                EventFlusher.flushImmediately()
            }

            2 -> {
                if (!CrashShield.isObjectCrashing(EventStoreManager::class.java)) {
                    try {
                        // The timer reference is cleared before the policy check, so it is null
                        // afterwards even when no flush happens or flush throws.
                        EventStoreManager.timer = null
                        // Under EXPLICIT_ONLY the timer never causes a flush. Any other policy
                        // flushes with reason TIMER.
                        if (SettingsStore.getFlushPolicy() != FlushPolicy.EXPLICIT_ONLY) {
                            EventStoreManager.flush(FlushReason.TIMER)
                        }
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(EventStoreManager::class.java, t)
                    }
                }
            }

            3 -> {
                if (!CrashShield.isObjectCrashing(EventStoreManager::class.java)) {
                    try {
                        // The store is replaced with a new empty EventStore only after persist
                        // returns. If persist throws, the old store and its events stay in place.
                        EventPersister.persist(EventStoreManager.store)
                        EventStoreManager.store = EventStore()
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(EventStoreManager::class.java, t)
                    }
                }
            }

            4 -> {
                // Id 4 collects distinct event names. The HashSet drops duplicates, so events
                // named A, A and B lead to two setEnabled calls.
                val names = HashSet<String>()
                val store = EventStoreManager.store
                // This is null when EventStoreManager is flagged as crashing or getEvents throws,
                // and then the job is skipped.
                val events = if (CrashShield.isObjectCrashing(EventStoreManager::class.java)) null else try {
                    EventStoreManager.store.getEvents()
                } catch (t: Throwable) {
                    CrashShield.handleThrowable(EventStoreManager::class.java, t)
                    null
                }
                // The elvis return leaves run entirely, so no flag is set when events is null. An
                // empty list also sets none.
                for (event in events ?: return) {
                    names.add(event.eventName)
                }

                for (it in names) {
                    FeatureFlags.setEnabled(it, true)
                }
            }

            5 -> {
                if (!CrashShield.isObjectCrashing(AdTracker::class.java)) {
                    try {
                        val context = AppContextHolder.getContext()
                        val attrInfo = AttributionLookup.fetchAttributionInfo(context)
                        // Tracking starts when no attribution info is found or tracking is not
                        // limited. When it is limited, AdTracker.enabled is left as it was.
                        if (attrInfo == null || !attrInfo.isTrackingLimited) {
                            AdTracker.instance.startTracking()
                            // This is set only after startTracking returns, so a throw there
                            // leaves enabled unchanged.
                            AdTracker.enabled = true
                        }
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(AdTracker::class.java, t)
                    }
                }
            }

            6 -> {
                // Nothing is done for this id.
            }

            7 -> {
                val context = AppContextHolder.getContext()
                val billing = InAppBilling.instance

                val cached = InAppBilling.getCachedPurchases(context, PurchaseLogger.billingService)

                // The cached purchases are used when non-empty. Otherwise this is the service's
                // purchase history, an empty list when the service is null or the named class or
                // its getPurchaseHistory method is not found, and null when InAppBilling is
                // flagged as crashing or the lookup throws.
                val upToDate = if (cached.isEmpty()) {
                    val service = PurchaseLogger.billingService
                    val purchases = if (CrashShield.isObjectCrashing(InAppBilling::class.java)) {
                        null
                    } else {
                        try {
                            val emptyList = ArrayList<Any?>()
                            var list: List<Any?>
                            if (service != null) {
                                val billingInstance = InAppBilling.instance
                                val clazz = billingInstance.findBillingClass(
                                    context,
                                    "com.android.vending.billing.IInAppBillingService"
                                )
                                if (clazz == null || billingInstance.findMethod(
                                        clazz,
                                        "getPurchaseHistory"
                                    ) == null
                                ) {
                                    list = emptyList
                                } else {
                                    val bindingWrapper =
                                        billingInstance.createBillingService(context, service)
                                    list = billingInstance.parsePurchases(bindingWrapper)
                                }
                            } else {
                                list = emptyList
                            }
                            list
                        } catch (t: Throwable) {
                            CrashShield.handleThrowable(InAppBilling::class.java, t)
                            null
                        }
                    }
                    purchases
                } else {
                    cached
                }
                // With a null result, logPurchases receives null. The false flag here marks
                // purchases that are not subscriptions, matching its use in id 8.
                PurchaseLogger.logPurchases(context, upToDate, false)

            }

            8 -> {
                val context = AppContextHolder.getContext()
                val billing = InAppBilling.instance
                // Id 8 always logs the cached purchases first with false. It then queries the
                // "subs" type and logs that result with true, which is null when InAppBilling is
                // flagged or the query throws.
                PurchaseLogger.logPurchases(
                    context,
                    InAppBilling.getCachedPurchases(context, PurchaseLogger.billingService),
                    false
                )
                val service = PurchaseLogger.billingService
                val purchases =
                    if (CrashShield.isObjectCrashing(InAppBilling::class.java)) {
                        null
                    } else {
                        try {
                            val billingInstance = InAppBilling.instance
                            val queryResult = billingInstance.queryPurchases(
                                context,
                                service,
                                "subs"
                            )
                            val list = billingInstance.parsePurchases(queryResult)
                            list
                        } catch (t: Throwable) {
                            CrashShield.handleThrowable(InAppBilling::class.java, t)
                            null
                        }
                    }
                PurchaseLogger.logPurchases(context, purchases, true)
            }

            9 -> {
                // Ids 9 and 10 run the same guarded fetch.
                if (!CrashShield.isObjectCrashing(ConfigFetcher::class.java)) {
                    try {
                        ConfigFetcher.instance.fetch()
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(ConfigFetcher::class.java, t)
                    }
                }
            }

            10 -> {
                if (!CrashShield.isObjectCrashing(ConfigFetcher::class.java)) {
                    try {
                        ConfigFetcher.instance.fetch()
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(ConfigFetcher::class.java, t)
                    }
                }
            }

            11 -> {
                // Restores the session from default preferences only when none is held in memory.
                // A non-null sessionInfo is never overwritten here.
                if (SessionInfoStore.sessionInfo == null) {
                    val context = AppContextHolder.getContext()
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                    val startTime = prefs.getLong("com.facebook.appevents.SessionInfo.sessionStartTime", 0L)
                    val endTime = prefs.getLong("com.facebook.appevents.SessionInfo.sessionEndTime", 0L)
                    val sessionId = prefs.getString("com.facebook.appevents.SessionInfo.sessionId", null)

                    var sessionInfo: SessionInfo? = null
                    // All three stored values must be present and the times non-zero. Otherwise
                    // the null below is stored, so sessionInfo stays null.
                    if (startTime != 0L && endTime != 0L && sessionId != null) {
                        sessionInfo = SessionInfo(startTime, endTime)
                        sessionInfo.interruptionCount = prefs.getInt("com.facebook.appevents.SessionInfo.interruptionCount", 0)
                        val srcPrefs = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                        var sourceInfo: SourceApplicationInfo? = null
                        // Source info is attached only when the calling-package key exists.
                        // openedByApplink defaults to false when that key is absent.
                        if (srcPrefs.contains("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage")) {
                            val calling = srcPrefs.getString("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage", null)
                            val openedByApplink = srcPrefs.getBoolean("com.facebook.appevents.SourceApplicationInfo.openedByApplink", false)
                            sourceInfo = SourceApplicationInfo(calling, openedByApplink)
                        }
                        sessionInfo.sourceApplicationInfo = sourceInfo
                        // resumeTime is set to the current time, not read from preferences.
                        sessionInfo.resumeTime = System.currentTimeMillis()
                        // UUID.fromString throws IllegalArgumentException on a malformed stored
                        // id. Nothing catches it in this branch, so it reaches the caller and
                        // sessionInfo is not stored.
                        val id = UUID.fromString(sessionId)
                        sessionInfo.sessionId = id
                    }
                    SessionInfoStore.sessionInfo = sessionInfo
                }
            }

            12 -> {
                if (!CrashShield.isObjectCrashing(ModelManager::class.java)) {
                    try {
                        // Models are cached as a JSON string in a private preferences file,
                        // together with the time of the last request.
                        val prefs = AppContextHolder.getContext().getSharedPreferences("com.facebook.internal.MODEL_STORE", Context.MODE_PRIVATE)
                        var models: JSONObject
                        val raw = prefs.getString("models", null)
                        // A missing or empty string gives an empty object, which forces a refetch
                        // below. A malformed string makes JSONObject throw JSONException.
                        if (raw == null || raw.length == 0) {
                            models = JSONObject()
                        } else {
                            models = JSONObject(raw)
                        }
                        val lastRequest = prefs.getLong("model_request_timestamp", 0L)

                        val checker = FeatureChecker.instance
                        val enabled = FeatureChecker.isEnabled(ErrorType.ModelRequest)
                        val manager = ModelManager.instance
                        // Stored models are reused for up to three days.
                        val shouldRefetch = !enabled || models.length() == 0 || CrashShield.isObjectCrashing(manager) || lastRequest == 0L || System.currentTimeMillis() - lastRequest >= 259200000L
                        // For example, with the feature enabled, a non-empty store, no crash flag,
                        // and a request made one day earlier, every condition is false, so the
                        // stored models are reused without a fetch.
                        if (shouldRefetch) {
                            // When fetchModels returns null, run returns at once. Preferences keep
                            // their old values, and setModels and finishLoad are not called, so
                            // stored models are not applied on this run either.
                            models = manager.fetchModels() ?: return
                            prefs.edit()
                                .putString("models", models.toString())
                                .putLong("model_request_timestamp", System.currentTimeMillis())
                                .apply()
                        }
                        // setModels comes before finishLoad. The models are either the stored ones
                        // or the freshly fetched and saved ones.
                        manager.setModels(models)
                        manager.finishLoad()
                    } catch (t: Exception) {
                    } catch (t: Throwable) {
                        // Only Throwables that are not Exceptions, such as Errors, reach this
                        // handler. Every Exception, including JSONException, is caught by the
                        // empty catch above and goes unreported.
                        CrashShield.handleThrowable(ModelManager::class.java, t)
                    }
                }
            }

            13 -> {
                if (!CrashShield.isObjectCrashing(ModelManager::class.java)) {
                    try {
                        // Failures are reported against ModelManager, and this job is skipped when
                        // ModelManager is flagged, even though it calls TaskRunner.
                        TaskRunner.runAll()
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(ModelManager::class.java, t)
                    }
                }
            }

            14 -> {
                if (!CrashShield.isObjectCrashing(ModelManager::class.java)) {
                    try {
                        if (!CrashShield.isObjectCrashing(IntegrityFeature::class.java)) {
                            try {
                                // initialized is set before the flag is read, so it stays true
                                // even when the lookup below throws and enabled keeps its old
                                // value.
                                IntegrityFeature.initialized = true
                                val flags = FeatureDefaults.flag
                                val id = FacebookSdk.getApplicationId()
                                // The result depends on FeatureDefaults.get with the named key,
                                // the application id and false as arguments.
                                IntegrityFeature.enabled = FeatureDefaults.get("FBSDKFeatureIntegritySample", id, false)
                            } catch (t: Throwable) {
                                CrashShield.handleThrowable(IntegrityFeature::class.java, t)
                            }
                        }
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(ModelManager::class.java, t)
                    }
                }
            }

            15 -> {
                if (!CrashShield.isObjectCrashing(TaskRunner::class.java)) {
                    try {
                        val running = TaskRunner.started
                        // execute runs only while started is false. started is set before execute,
                        // so later id 15 runs skip it, even when execute threw.
                        if (!running.get()) {
                            running.set(true)
                            TaskRunner.instance.execute()
                        }
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(TaskRunner::class.java, t)
                    }
                }
            }

            16 -> {
                // Id 16 calls onEvent on each registered listener in iteration order. A throwing
                // listener stops the loop, so later listeners are skipped, and the throw is
                // reported after the guard is cleared.
                val guard = ListenerRegistry.isNotifying
                if (!CrashShield.isObjectCrashing(ListenerRegistry::class.java)) {
                    try {
                        // The guard is cleared whether or not a listener fails.
                        try {
                            for (listener in ListenerRegistry.listeners) {
                                listener.onEvent()
                            }
                        } finally {
                            guard.set(false)
                        }
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(ListenerRegistry::class.java, t)
                    }
                }
            }

            else -> {
                if (!CrashShield.isObjectCrashing(MemoryReporter::class.java)) {
                    try {
                        // "activity" is the system service name for ActivityManager. When it is
                        // null, the NullPointerException is an Exception, so the empty catch below
                        // drops it and nothing is reported.
                        val service = AppContextHolder.getContext().getSystemService("activity")
                        if (service == null) {
                            throw NullPointerException("null cannot be cast to non-null type android.app.ActivityManager")
                        }
                        MemoryReporter.report(service as ActivityManager)
                    } catch (t: Exception) {
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(MemoryReporter::class.java, t)
                    }
                }
            }
        }
    }
}
