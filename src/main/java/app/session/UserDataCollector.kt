/*
 * Pairs the data store with an atomic reference that holds the user id and a mark, starting as
 * null and false.
 */
package app.session

import app.user.UserDataStore
import java.util.concurrent.atomic.AtomicMarkableReference

/** The current user id and the store that a session's user data is written to. */
class UserDataCollector(val dataStore: UserDataStore) {
    val userIdRef = AtomicMarkableReference<String?>(null, false)
}
