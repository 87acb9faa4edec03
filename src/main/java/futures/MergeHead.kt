package futures

/** A thread waiting on a future, as CompatHelper's atomic helpers bind and link it. */
class MergeHead
