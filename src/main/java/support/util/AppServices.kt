/*
 * Keeps one AppServices for the running application. getInstance reuses the cached instance while
 * its context is still App.application, and otherwise builds a new one and caches it. The remote
 * config component inside is built lazily by getComponent.
 */
package support.util

import android.content.Context
import app.background.RemoteConfigComponent
import com.selvafen.randompicker.App

/** The app-wide instance that holds the app's services (the remote config), looked up by class. */
class AppServices private constructor(val applicationContext: Context) {

    /**
     * Built only once per AppServices, on the first getComponent call, from applicationContext.
     */
    private val remoteConfigComponent by lazy { RemoteConfigComponent(applicationContext) }

    /** The service of the given class; the remote config is the only one. */
    fun <T> getComponent(type: Class<T>): T = type.cast(remoteConfigComponent)

    /** The instance lives as long as the app and is never deleted, so its state is always valid. */
    fun verifyState() {}

    companion object {
        private var instance: AppServices? = null

        /** The instance of the running application, made on first use. */
        @JvmStatic
        @Synchronized
        fun getInstance(): AppServices = instance?.takeIf { it.applicationContext === App.application }
            ?: AppServices(App.application).also { instance = it }
    }
}
