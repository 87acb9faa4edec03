/*
 * A singleton whose instance is itself; predict ignores its arguments and returns null.
 */
package app.common

/** Runs an on-device model. No model is served here, so there is no prediction. */
object ModelRunner {
    val instance: ModelRunner get() = this

    @JvmStatic
    fun predict(type: ModelType, denseFeatures: Array<FloatArray>, texts: Array<String>): Array<String>? = null
}
