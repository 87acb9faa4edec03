/*
 * Delegates all drawing to the wrapped icon through DrawableWrapper; animationCallbacks starts
 * empty and accepts objects of any type.
 */
package app.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

/** An animated icon that keeps the callbacks told of its animation; the app creates none. */
class AnimatedIconDrawable(icon: Drawable) : DrawableWrapper(icon) {
    val animationCallbacks = ArrayList<Any>()
}
