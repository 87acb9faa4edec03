/*
 * Provides a fixed-capacity last-in-first-out store of reusable objects. acquire pops the most
 * recently stored element and nulls its slot, while release and tryRelease push onto the end. Mode
 * 0 takes a caller capacity that must be positive, and mode 1 uses 256 slots. Both acquire
 * branches return the same result.
 */
package support.pool

import pooling.PoolableItem

open class ObjectPool {
    val mode: Int
    val elements: Array<Any?>
    var size: Int = 0

    constructor(maxSize: Int) {
        mode = 0
        require(maxSize > 0) { "The max pool size must be > 0" }
        elements = arrayOfNulls(maxSize)
    }

    constructor() {
        mode = 1
        elements = arrayOfNulls(256)
    }

    open fun acquire(): Any? {
        when (mode) {
            0 -> { // implementation of androidx.core.util.Pools.SimplePool
                if (size > 0) {
                    val last = --size
                    return elements[last].also {
                        elements[last] = null
                    }
                }
            }
            1 -> {
                if (size > 0) {
                    val last = size - 1
                    val instance = elements[last]
                    elements[last] = null
                    size--
                    return instance
                }
            }
        }
        return null
    }

    open fun release(instance: PoolableItem) {
        // When the pool is full the instance is dropped silently; unlike tryRelease, there is no
        // duplicate check.
        if (size < elements.size) {
            elements[size] = instance
            size++
        }
    }

    open fun tryRelease(instance: Any): Boolean {
        // Scans every slot by identity, so releasing the same object twice throws
        // IllegalStateException.
        check(elements.none { it === instance }) { "Already in the pool!" }
        if (size < elements.size) {
            elements[size] = instance
            size++
            return true
        }
        return false
    }
}
