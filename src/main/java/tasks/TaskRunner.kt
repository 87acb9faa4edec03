/*
 * A singleton whose runAll and execute have empty bodies. instance returns the object itself, and
 * started begins as false.
 */
package tasks

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Starts the suggested-events work once ([started] marks that). It needs on-device models, and
 * none are served here, so there is nothing to run.
 */
object TaskRunner {
    val instance: TaskRunner get() = this

    @JvmField
    val started = AtomicBoolean(false)

    @JvmStatic
    fun runAll() {
    }

    fun execute() {
    }
}
