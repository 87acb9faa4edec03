package support.pool

import pooling.PoolableItem

// override with synchronized version
class SynchronizedObjectPool : ObjectPool(12) {
    /**
     * acquire, release and tryRelease serialize on this lock. Capacity is 12.
     */
    val lock = Any()
    override fun acquire(): Any? {
        synchronized(lock) { return super.acquire() }
    }

    override fun release(instance: PoolableItem) {
        synchronized(lock) { super.release(instance) }
    }

    override fun tryRelease(instance: Any): Boolean {
        synchronized(lock) { return super.tryRelease(instance) }
    }
}
