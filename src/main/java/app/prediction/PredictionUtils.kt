/*
 * Formats the text input of a prediction and logs its result.
 */
package app.prediction

import android.util.Log
import org.json.JSONObject
import java.util.Locale

/** Builds the inputs of the app-event prediction and acts on its result. */
object PredictionUtils {
    /** The dense features come from rules shipped with the on-device model; none is served here. */
    @JvmStatic
    fun extractFeatures(viewData: JSONObject, language: String): FloatArray? = null

    /**
     * Example: language "en", screen "Home" and button "Spin" give "en | home, spin". Locale.ROOT
     * keeps the lowercasing the same whatever the device's locale is.
     */
    @JvmStatic
    fun buildTextFeature(buttonText: String, screenName: String, language: String): String =
        "$language | $screenName, $buttonText".lowercase(Locale.ROOT)

    /**
     * Only the label and the button text are logged, at debug level.
     */
    @JvmStatic
    fun processPrediction(label: String, buttonText: String, features: FloatArray) {
        Log.d("PredictionUtils", "Predicted $label for \"$buttonText\"")
    }
}
