package futures

/** A future whose state CompatHelper's atomic helpers swap. */
class MergeNode
