/*
 * Wraps an enum's entries array as a read-only list whose lookups use each constant's ordinal as
 * its index. On serialization it replaces itself with an EnumEntriesSerialized object.
 */
package app.enums

import java.io.Serializable

/**
 * Read-only list over the entries of an enum class.
 * It is serialized through [EnumEntriesSerialized].
 */
class EnumEntriesList<T : Enum<T>>(entries: Array<T>) : AbstractList<T>(), Serializable {
    @JvmField
    val entries: Array<T> = entries

    /**
     * Java serialization writes the returned object instead of this list, so the entries array
     * itself is never stored in the stream.
     */
    private fun writeReplace(): Any = EnumEntriesSerialized(this.entries)

    override val size: Int get() = entries.size

    override fun contains(element: T): Boolean {
        // Check by identity
        val ordinal = element.ordinal
        return ordinal in entries.indices && entries[ordinal] === element
    }

    override fun get(index: Int): T {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (ordinal in entries.indices && entries[ordinal] === element) ordinal else -1
    }

    override fun lastIndexOf(element: T): Int = indexOf(element)
}
