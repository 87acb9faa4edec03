/*
 * Holds a model JSON and a loaded flag, both volatile with private setters. fetchModels always
 * gives null, so only setModels changes the models.
 */
package ml

import org.json.JSONObject

/** Holds the on-device models for app events. No model server is served here, so a fetch gives none. */
object ModelManager {
    val instance: ModelManager get() = this

    @Volatile
    var models = JSONObject()
        private set

    @Volatile
    var loaded = false
        private set

    fun fetchModels(): JSONObject? = null

    fun setModels(models: JSONObject) {
        this.models = models
    }

    fun finishLoad() {
        loaded = true
    }
}
