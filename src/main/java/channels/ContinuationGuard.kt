/*
 * Provides one shared sentinel object, unique by identity, for the whole process.
 */
package channels

/** Holds the marker that stands for a waiter already resumed; RewardSpanUpdater kind 3 reads it. */
object ContinuationGuard {
    val marker = Any()
}
