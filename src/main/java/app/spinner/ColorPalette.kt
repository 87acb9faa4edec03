/*
 * Parses twelve hex strings once, when the object is first used, into opaque ARGB ints; parseColor
 * throws on a malformed string.
 */
package app.spinner

import android.graphics.Color

/**
 * The colours offered for wheel items: the colour picker's grid and the colour of a new item.
 */
object ColorPalette {
    val colors: List<Int> = listOf(
        "#EB5343", "#F6C54C", "#E4D470", "#75D571",
        "#7DC9D7", "#4A90E2", "#A35DFE", "#F06292",
        "#FF8A50", "#8D6E63", "#90A4AE", "#37474F",
    ).map { Color.parseColor(it) }
}
