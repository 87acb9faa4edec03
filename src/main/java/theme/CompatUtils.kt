/*
 * Resolves theme attributes with resolveRefs set to true, so a reference is followed to its final
 * value. The throwing variant wraps the nullable lookup and adds the component name and resource
 * name to its message.
 */
package theme

import android.content.Context
import android.util.TypedValue

/** Looks up attributes in a context's theme. */
object CompatUtils {
    /** The attribute's value in the theme, or null when the theme does not set it. */
    @JvmStatic
    fun resolveAttribute(context: Context, attrId: Int): TypedValue? {
        val value = TypedValue()
        // resolveAttribute fills value and returns false when the theme lacks the attribute; in
        // that case the unfilled TypedValue is dropped and null is returned.
        return if (context.theme.resolveAttribute(attrId, value, true)) value else null
    }

    /** As [resolveAttribute], but a missing attribute throws, naming the component that needs it. */
    @JvmStatic
    fun resolveAttributeOrThrow(attrId: Int, context: Context, componentName: String?): TypedValue =
        resolveAttribute(context, attrId) ?: throw IllegalArgumentException(
            "$componentName requires a value for the ${context.resources.getResourceName(attrId)} attribute to be set in your app theme."
        )
}
