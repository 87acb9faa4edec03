/*
 * Each instance carries a screen name, while handledEvents is one set for the whole process,
 * shared by all instances.
 */
package app.prediction

/** A clicked view's screen, for app-event prediction, and the events already handled. */
class PredictionHelper(val screenName: String) {
    companion object {
        @JvmField
        val handledEvents: MutableSet<String> = HashSet()
    }
}
