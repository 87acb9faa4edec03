/*
 * Click listener with two behaviours, set by which constructor was used. In mode 0 it drives a row
 * of image/animator pairs. A click stops two animators, resets every image, then tints and
 * animates the images from the first one up to the clicked one, and stores the clicked image's
 * 1-based position in an AtomicInteger. In mode 1 it does an android:onClick-style dispatch: on
 * the first click it finds a public method with the given name that takes a View, searching up the
 * host view's context chain. It caches that method and its context, then invokes it on every
 * click. The payload and counter fields hold different types in each mode.
 */
package app.ui

import android.animation.AnimatorSet
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicInteger

class ClickDispatcher : View.OnClickListener {
    val mode: Int
    val primary: Any
    val secondary: Any
    /**
     * Mode 0: the array of image/animator pairs. Mode 1: null until the first click, then the
     * resolved Method. Being null is what triggers the lookup.
     */
    var payload: Any? = null
    /**
     * Mode 0: the AtomicInteger that receives the selected position. Mode 1: the Context on which
     * the Method was found, used as the receiver when invoking it.
     */
    var counter: Any? = null

    constructor(
        primary: AnimatorSet,
        secondary: AnimatorSet,
        payload: Array<Pair<ImageView, AnimatorSet>>,
        counter: AtomicInteger
    ) {
        this.mode = 0
        this.primary = primary
        this.secondary = secondary
        this.payload = payload
        this.counter = counter
    }

    constructor(primary: View, secondary: String) {
        this.mode = 1
        this.primary = primary
        this.secondary = secondary
    }

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val v = payload as Array<Pair<ImageView, AnimatorSet>>
                (primary as AnimatorSet).cancel()
                (secondary as AnimatorSet).cancel()
                // cancel() leaves animated properties at their current values, so every image's
                // scale is set back to 1 before the new animations start.
                for ((img, _) in v) {
                    img.scaleX = 1f
                    img.scaleY = 1f
                }
                for ((img, _) in v) img.imageTintList = ColorStateList.valueOf(Color.parseColor("#bfbfbf"))
                // Example with five pairs where the third image is clicked: indices 0, 1 and 2 get
                // the highlight tint and a 200 ms animation, counter becomes 3, and the loop
                // returns. Indices 3 and 4 keep the reset tint. If the clicked view matches no
                // image, all five are highlighted and counter is left unchanged.
                v.forEachIndexed { index, pair ->
                    pair.first.imageTintList = ColorStateList.valueOf(Color.parseColor("#fcdf6f"))
                    val value = pair.second
                    value.duration = 200
                    value.start()
                    if (pair.first == view) {
                        (counter as AtomicInteger).set(index + 1)
                        return
                    }
                }
            }
            else -> {
                if (payload == null) {
                    val hostView = primary as View
                    var context: Context? = hostView.context
                    val selectedMethodName = secondary as String

                    var foundMethod: Method? = null
                    var foundContext: Context? = null

                    // Walk up the context chain looking for a public handler method taking a View
                    while (context != null) {
                        try {
                            if (!context.isRestricted) {
                                // Restricted contexts are skipped. getMethod finds only public
                                // methods, including inherited ones, and throws
                                // NoSuchMethodException, which is caught, so the walk moves on to
                                // the next context.
                                foundMethod = context.javaClass.getMethod(selectedMethodName, View::class.java)
                                if (foundMethod != null) {
                                    foundContext = context
                                    break
                                }
                            }
                        } catch (e: NoSuchMethodException) { }
                        // Only a ContextWrapper has a base context to step to; any other kind of
                        // context ends the walk.
                        context = if (context is ContextWrapper) context.baseContext else null
                    }
                    if (foundMethod == null) {
                        val id = hostView.id
                        // -1 is View.NO_ID. A view without an id gets no id text in the error
                        // message.
                        val idText = if (id == -1) "" else " with id '" + hostView.context.resources.getResourceEntryName(id) + "'"
                        throw IllegalStateException(
                            "Could not find method " + selectedMethodName +
                                "(View) in a parent or ancestor Context for android:onClick attribute defined on view " +
                                hostView.javaClass + idText
                        )
                    }
                    // Caching the result means later clicks skip the reflective search.
                    payload = foundMethod
                    counter = foundContext
                }
                try {
                    (payload as Method).invoke(counter as Context, view)
                } catch (e: IllegalAccessException) {
                    // Both reflective failures become IllegalStateException. For
                    // InvocationTargetException, the cause is the exception thrown by the handler
                    // itself.
                    throw IllegalStateException("Could not execute non-public method for android:onClick", e)
                } catch (e: InvocationTargetException) {
                    throw IllegalStateException("Could not execute method for android:onClick", e)
                }
            }
        }
    }
}
