/*
 * Lets a tab fragment pass its color to the hosting home screen.
 */
package app.ui2

/** The home screen as its tab fragments see it: they tint its background to their content. */
interface HomeNavigable {
    fun applyBackgroundColor(color: Int)
}
