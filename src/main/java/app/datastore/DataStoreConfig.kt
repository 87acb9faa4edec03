package app.datastore

/** The name of a preferences DataStore, which LazyInitLambda turns into its file. */
class DataStoreConfig(val name: String)
