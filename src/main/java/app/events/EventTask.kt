/*
 * Runs one of three jobs as a Runnable, chosen by taskKind, with owner, input, payload and
 * attributes cast to the types that kind needs. Kind 0 looks up a transport backend by name,
 * decorates the event, queues a ScheduleTask through the recorder's guard, and reports success or
 * the error to the callback. Kind 1 saves a session's user data in order: first the user id file,
 * then keys, then entries. Any other kind runs a feature and text prediction for a view and stores
 * the label.
 */
package app.events

import app.appinfo.AppInfo
import app.background.ScheduleTask
import app.common.ModelRunner
import app.common.ModelType
import app.core.AppContextHolder
import app.prediction.PredictionHelper
import app.prediction.PredictionStore
import app.prediction.PredictionUtils
import app.session.UserDataCollector
import app.transport.EventData
import app.transport.TransportJob
import app.transport.callback.TransportCallback
import app.transport.impl.EventBackend
import app.transport.runtime.EventStore
import app.user.UserDataJson
import app.user.UserDataStore
import app.util.IoUtils
import crashshield.CrashShield
import org.json.JSONObject
import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.Locale
import java.util.concurrent.atomic.AtomicMarkableReference

class EventTask(
    val taskKind: Int,
    val owner: Any,
    val input: Any,
    val payload: Any,
    val attributes: Any
) : Runnable {

    override fun run() {
        when (taskKind) {
            0 -> {
                val job = input as TransportJob
                val callback = payload as TransportCallback
                val eventData = attributes as EventData
                val recorder = owner as EventRecorder
                val logger = EventRecorder.logger
                try {
                    val registry = recorder.backendRegistry
                    val backend = registry.get(job.backendName)
                    // An unregistered backend is reported to the callback as an
                    // IllegalArgumentException instead of being thrown, and the log and the
                    // exception share one message.
                    if (backend == null) {
                        val message = "Transport backend '" + job.backendName + "' is not registered"
                        logger.warning(message)
                        callback.onSchedule(IllegalArgumentException(message))
                    } else {
                        val internalEvent = (backend as EventBackend).decorate(eventData)
                        val executor = recorder.guard
                        val task = ScheduleTask(recorder, job, internalEvent, 1)
                        (executor as EventStore).runGuarded(task)
                        // Null reaches the callback only after runGuarded returns normally. Any
                        // exception from the lookup, decorate or scheduling goes to the catch,
                        // which logs it and passes it on.
                        callback.onSchedule(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event ${e.message}")
                    callback.onSchedule(e)
                }
            }
            1 -> {
                val store = owner as UserDataCollector
                // Only the reference part of the marked reference is read, and its mark is
                // ignored. When the reference is null no user-data file is written, but keys and
                // entries below are still saved.
                val userId = (store.userIdRef as AtomicMarkableReference<*>).getReference() as String?
                val properties = input as String
                val data = store.dataStore as UserDataStore
                if (userId != null) {
                    val finalUserId = (store.userIdRef as AtomicMarkableReference<*>).getReference() as String?
                    val userDataFile = data.fileStore.getSessionFile(properties, "user-data")
                    var writer: BufferedWriter? = null
                    try {
                        // The JSON holds only userId and is written in UserDataStore.charset.
                        // Write errors are swallowed, and closeQuietly receives a null writer if
                        // opening the file failed.
                        val json: JSONObject = UserDataJson()
                        json.put("userId", finalUserId)
                        val jsonString = json.toString()
                        writer = BufferedWriter(
                            OutputStreamWriter(FileOutputStream(userDataFile), UserDataStore.charset)
                        )
                        writer.write(jsonString)
                        writer.flush()
                    } catch (ignored: Exception) {
                    } finally {
                        IoUtils.closeQuietly(writer)
                    }
                }
                val dataFile = payload as Map<*, *>
                // Empty maps and lists skip their writes entirely, so an empty payload leaves the
                // stored keys untouched.
                if (!dataFile.isEmpty()) {
                    data.writeKeys(properties, dataFile, false)
                }
                val webTasks = attributes as List<*>
                if (!webTasks.isEmpty()) {
                    data.writeEntries(properties, webTasks)
                }
            }
            else -> {
                val viewData = owner as JSONObject
                val buttonText = input as String
                val listener = payload as PredictionHelper
                val pathId = attributes as String
                // Nothing runs while CrashShield flags PredictionHelper. Exceptions are
                // swallowed, and only other Throwables reach handleThrowable.
                if (!CrashShield.isObjectCrashing(PredictionHelper::class.java)) {
                    try {
                        try {
                            val locale = AppInfo.currentLanguage(AppContextHolder.getContext())
                            // The language is lowercased with the default locale, and that same
                            // lowercase value feeds both the feature extraction and the text
                            // feature.
                            val locLower = (locale as String).lowercase(Locale.getDefault())
                            val features = PredictionUtils.extractFeatures(viewData, locLower)
                            val text = PredictionUtils.buildTextFeature(buttonText, listener.screenName, locLower)
                            // When no features can be extracted, nothing is predicted or saved for
                            // this path.
                            if (features != null) {
                                val runner = ModelRunner.instance
                                val textArray = ModelRunner.predict(
                                    ModelType.MTML_APP_EVENT_PREDICTION,
                                    arrayOf(features),
                                    arrayOf(text)
                                )
                                if (textArray != null) {
                                    // Only the first label is read, because a single input row was
                                    // passed. It is saved for pathId even when it is other, but
                                    // only labels other than other go on to processPrediction.
                                    val label = textArray[0]
                                    PredictionStore.savePrediction(pathId, label)
                                    if (label != "other") {
                                        val handledEvents = PredictionHelper.handledEvents
                                        PredictionUtils.processPrediction(label, buttonText, features)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(PredictionHelper::class.java, e)
                    }
                }
            }
        }
    }
}
