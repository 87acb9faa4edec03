/*
 * Holds one wheel's title, spin settings, items and identity. The short constructor builds presets
 * with fixed defaults, and duplicate makes a separate, non-preset copy stamped with the current
 * time.
 */
package app.spinner

import java.util.UUID

class Subject(
    var title: String,
    var deDuplication: Boolean,
    var duration: Int,
    val uuid: UUID,
    val wheelItems: ArrayList<WheelItem>,
    val preset: Boolean,
    val createTime: Long
) {
    constructor(title: String, wheelItems: ArrayList<WheelItem>) : this(
        title, true, 3, UUID.randomUUID(), wheelItems, true, 0L
    )

    /**
     * Each item is rebuilt from its fields, so editing the copy's items leaves the source's items
     * alone.
     */
    fun duplicate(): Subject {
        return Subject(
            title, deDuplication, duration, UUID.randomUUID(),
            wheelItems.mapTo(ArrayList()) { WheelItem(it.weight, it.exact, it.title, it.color) },
            false, System.currentTimeMillis()
        )
    }
}
