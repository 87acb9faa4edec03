package app.spinner

/**
 * One sector of a wheel. exact is the share the user fixed (0 means not fixed); weight is the
 * share drawn, which AppUtils.distributeRemainingWeight computes for the items that are not fixed.
 */
class WheelItem(
    @JvmField var weight: Float,
    @JvmField var exact: Float,
    @JvmField var title: String,
    @JvmField var color: Int
) {
    /** Set while drawing: the label is drawn turned over on the left half of the wheel. */
    @JvmField
    var flipped = false
}
