/*
 * Sets whether a wheel winner stays in the pool (REPEATABLE) or leaves it (ONCE).
 */
package app.spin;

public enum SpinMode {
    REPEATABLE,
    ONCE
}
