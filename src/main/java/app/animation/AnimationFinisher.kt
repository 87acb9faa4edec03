/*
 * A one-method interface; each implementer decides what finishing an animation means.
 */
package app.animation

/** What AnimationCallback kind 0 finishes when its animator ends. */
interface AnimationFinisher {
    fun finishAnimation()
}
