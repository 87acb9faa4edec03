/*
 * Wraps the app instance for a start-up run whose body is empty.
 */
package lifecycle

import com.selvafen.randompicker.App

/**
 * The app's background start-up step, run on an IO coroutine from App.onCreate. The app gives it
 * no work of its own, so it does nothing.
 */
class StartupTask(val app: App) {
    fun run() {}
}
