/*
 * Writes the label under the path id in a separate preferences file, replacing any earlier label;
 * apply saves it asynchronously.
 */
package app.prediction

import android.content.Context
import app.core.AppContextHolder

/** Keeps the last predicted event label per view path in prefs. */
object PredictionStore {
    @JvmStatic
    fun savePrediction(pathId: String, label: String) {
        AppContextHolder.getContext()
            .getSharedPreferences("com.facebook.internal.SUGGESTED_EVENTS_HISTORY", Context.MODE_PRIVATE)
            .edit().putString(pathId, label).apply()
    }
}
