/*
 * Restores saved subjects from shared preferences into SubjectStore. It Base64-decodes a UTF-8
 * JSON array and rebuilds each subject with its items, dropping unnamed entries. It then selects
 * the current subject by its stored id. The loaded list replaces the built-in one only when it is
 * large enough.
 */
package app.spinner

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import app.core.AppContextHolder
import org.json.JSONArray
import java.nio.charset.StandardCharsets
import java.util.UUID

object SubjectLoader {
    fun load() {
        val context = AppContextHolder.getContext()
        // Any failure (bad Base64, malformed JSON, a missing key, an unparsable UUID) ends the
        // whole load quietly, and the list in SubjectStore is left unreplaced.
        runCatching {
            val sp = context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
            val currentSubjectId = sp.getString("current_subject_id", "")
            val subjectStoreStr = sp.getString("subject_entries", "")

            val items = mutableListOf<Subject>()
            if (!subjectStoreStr.isNullOrEmpty()) {
                val array = JSONArray(
                    String(
                        Base64.decode(subjectStoreStr, Base64.DEFAULT), StandardCharsets.UTF_8
                    )
                )
                for (i in 0 until array.length()) {
                    val subject = array.getJSONObject(i)
                    val title = subject.getString("title")
                    val deDuplication = subject.getBoolean("de_duplication")
                    val duration = subject.getInt("duration")
                    val isPreset = subject.getBoolean("preset")
                    val uuid = subject.getString("id")
                    // A missing create_time falls back to 0 for presets and to the load time for
                    // user subjects.
                    val createTime = subject.optLong(
                        "create_time", if (isPreset) 0L else System.currentTimeMillis()
                    )
                    val wheelItemsArray = subject.getJSONArray("wheel_items")
                    // All keys are read before this check, so a subject with an empty title still
                    // aborts the load if one of its keys is missing.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(uuid)) {
                        val wheelItems = arrayListOf<WheelItem>()
                        for (j in 0 until wheelItemsArray.length()) {
                            val wheelItem = wheelItemsArray.getJSONObject(j)
                            val name = wheelItem.getString("title")
                            val color = wheelItem.getInt("color")
                            val weight = wheelItem.getDouble("weight")
                            val exact = wheelItem.getDouble("exact")
                            // Items with an empty name are skipped. JSON numbers come back as
                            // doubles and are narrowed to the Float fields.
                            if (!TextUtils.isEmpty(name)) {
                                wheelItems.add(
                                    WheelItem(weight.toFloat(), exact.toFloat(), name, color)
                                )
                            }
                        }
                        items.add(
                            Subject(
                                title,
                                deDuplication,
                                duration,
                                UUID.fromString(uuid),
                                wheelItems,
                                isPreset,
                                createTime
                            )
                        )
                    }
                }
            }

            // An empty result leaves both the current subject and the list as they were.
            if (items.isNotEmpty()) {
                if (!TextUtils.isEmpty(currentSubjectId)) {
                    val currentSubjects =
                        items.filter { UUID.fromString(currentSubjectId) == it.uuid }
                    if (currentSubjects.isNotEmpty()) {
                        SubjectStore.currentSubject = currentSubjects.first()
                    }
                }
                // Fewer than four loaded subjects keep the built-in presets. For example, a store
                // holding three subjects is ignored, though its current subject may still have
                // been picked above.
                if (items.size >= 4) {
                    SubjectStore.subjects.clear()
                    SubjectStore.subjects.addAll(items)
                }
            }
        }
    }
}
