package futures

/** A listener of a future, as CompatHelper's atomic helpers swap it. */
class MergeLeaf
