/*
 * Each feature carries a fixed numeric code; Unknown uses -1, apart from the real codes.
 */
package app.error

/**
 * Features that can be switched off, by numeric code (StartupTask asks about ModelRequest);
 * AppHelper.fromValue maps a code to one, else Unknown.
 */
enum class ErrorType(val code: Int) {
    Unknown(-1),
    ModelRequest(1)
}
