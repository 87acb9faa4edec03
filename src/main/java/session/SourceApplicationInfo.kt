package session

/** The app that opened this one for a session, and whether it did so through an app link. */
class SourceApplicationInfo(val callingApplicationPackage: String?, val openedByApplink: Boolean)
