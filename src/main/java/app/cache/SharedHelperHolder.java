package app.cache;

import app.helper.CacheHelper;

import android.content.Context;

public final class SharedHelperHolder {

    // Singleton instance
    public static final SharedHelperHolder INSTANCE = new SharedHelperHolder();

    // Cached CacheHelper instance
    public CacheHelper cachedHelper;

    public SharedHelperHolder() {
        this.cachedHelper = null;
    }

    /**
     * Obtain a (cached) CacheHelper instance for the given context.
     * Always returns the same CacheHelper instance.
     *
     * @param context any context (its application context is used when available)
     * @return a CacheHelper instance (never null)
     */
    public static CacheHelper obtainHelper(Context context) {
        // Locking on INSTANCE makes the check and the creation one step, so concurrent callers
        // share one helper.
        synchronized (INSTANCE) {
            if (INSTANCE.cachedHelper == null) {
                // Prefer app context to avoid leaking
                Context appCtx = context.getApplicationContext() != null
                        ? context.getApplicationContext()
                        : context;
                // Only the first caller's context is used; later contexts are ignored.
                INSTANCE.cachedHelper = new CacheHelper(appCtx);
            }
            return INSTANCE.cachedHelper;
        }
    }
}
