package channels

/** Holds the callback of a waiter on a channel; nothing in the app creates one. */
class CallbackHolder(val callback: Any?)
