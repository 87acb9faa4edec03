/*
 * run() has an empty body, so calling it has no effect.
 */
package startup

/** Start-up hooks App.onCreate runs once remote config is set up; the app registers none. */
object StartupHooks {
    fun run() {}
}
