package support.pool

// override with synchronized version
class SynchronizedObjectPool : ObjectPool(12) {
    /**
     * acquire and tryRelease serialize on this lock. Capacity is 12.
     */
    val lock = Any()
    override fun acquire(): Any? {
        synchronized(lock) { return super.acquire() }
    }

    override fun tryRelease(instance: Any): Boolean {
        synchronized(lock) { return super.tryRelease(instance) }
    }
}
