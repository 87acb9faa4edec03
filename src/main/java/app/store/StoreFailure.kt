package app.store

/** The state of a FileStore that closed with an error. */
class StoreFailure(val error: Throwable)
