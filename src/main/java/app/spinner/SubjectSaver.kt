/*
 * Persists the whole subject list and the current subject's id to shared preferences. It uses the
 * same keys and Base64-encoded JSON layout that SubjectLoader reads. Each save runs as a coroutine
 * on one dedicated thread.
 */
package app.spinner

import android.content.Context
import android.util.Base64
import app.core.AppContextHolder
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Executors

object SubjectSaver {
    /** One writer thread, so saves land in the order they were asked for and the last one wins. */
    private val writer = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    @OptIn(DelicateCoroutinesApi::class)
    fun save(entry: Subject) {
        // The list is read when the task runs on the writer thread, not when save is called. It
        // therefore reflects SubjectStore.subjects at that moment.
        GlobalScope.launch(writer) {
            runCatching {
                val topLevelArray = JSONArray()
                // Every subject in the store is written, not only entry, so each save rewrites the
                // full list.
                SubjectStore.subjects.forEach {
                    val subjectObj = JSONObject().apply {
                        put("title", it.title)
                        put("de_duplication", it.deDuplication)
                        put("duration", it.duration)
                        put("preset", it.preset)
                        put("id", it.uuid.toString())
                        put("create_time", it.createTime)
                        val wheelItemsArray = JSONArray().apply {
                            it.wheelItems.forEach { wheelItem ->
                                val wheelItemObj = JSONObject().apply {
                                    put("title", wheelItem.title)
                                    put("color", wheelItem.color)
                                    put("weight", wheelItem.weight)
                                    put("exact", wheelItem.exact)
                                }
                                put(wheelItemObj)
                            }
                        }
                        put("wheel_items", wheelItemsArray)
                    }
                    topLevelArray.put(subjectObj)
                }

                val context = AppContextHolder.getContext()
                // Kotlin's toByteArray encodes UTF-8, which matches the loader's decode. apply()
                // writes to disk in the background.
                context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE).edit()
                    .putString(
                        "subject_entries",
                        Base64.encodeToString(topLevelArray.toString().toByteArray(), Base64.DEFAULT)
                    ).apply()
            }
            // This is a separate block, so a failed list write still records entry as the current
            // subject.
            runCatching {
                val context = AppContextHolder.getContext()
                context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE).edit()
                    .putString("current_subject_id", entry.uuid.toString()).apply()
            }
        }
    }
}
