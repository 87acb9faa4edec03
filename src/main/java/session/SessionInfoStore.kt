/*
 * Holds one current session shared by all threads; @Volatile makes each write visible to every
 * thread at once.
 */
package session

/** Holds the current app-events session, if one is loaded. */
object SessionInfoStore {
    @Volatile
    @JvmStatic
    var sessionInfo: SessionInfo? = null
}
