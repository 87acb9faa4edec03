/*
 * Declares a single-method factory, so a lambda can build a component.
 */
package components

import container.ComponentContainer

/** Creates a component from the others the container holds. */
fun interface ComponentFactory {
    fun create(container: ComponentContainer): Any
}
