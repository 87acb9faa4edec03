package contracts

/** Marks the home screen among the app's activities; it declares no members. */
interface HomeCallback
