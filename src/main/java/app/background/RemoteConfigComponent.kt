/*
 * Creates the client lazily on the first request and returns that same instance afterwards.
 */
package app.background

import android.content.Context

/** Hands out the app's one remote config client. */
class RemoteConfigComponent(private val context: Context) {

    private val client by lazy { RemoteConfigClient(context) }

    fun getDefaultClient(): RemoteConfigClient = client
}
