/*
 * Declares a single-method lookup that returns the component for a qualified key, or null.
 */
package container

import components.Qualified

/** Holds components, looked up by qualified type. */
fun interface ComponentContainer {
    fun get(key: Qualified): Any?
}
