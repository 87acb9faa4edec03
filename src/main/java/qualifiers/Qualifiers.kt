package qualifiers

// Qualifiers that tell executors apart by the kind of work they run.

/** Executor for CPU-bound background work. */
annotation class Background

/** Executor for short, non-blocking work. */
annotation class Lightweight

/** Executor for blocking work such as disk or network I/O. */
annotation class Blocking

/** Executor that runs on the main thread. */
annotation class UiThread
