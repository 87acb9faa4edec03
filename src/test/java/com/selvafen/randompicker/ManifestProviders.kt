/*
 * Reads the provider entries of the app's own package and creates each one under its declared
 * authority, so they exist before any screen starts. The !! throws if the package lists no
 * providers at all.
 */
package com.selvafen.randompicker

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Creates the manifest's content providers, as a phone does when the app's process starts;
 * Robolectric creates them only when first asked for.
 */
fun setUpManifestProviders() {
    val app = RuntimeEnvironment.getApplication()
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers!!.forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
    }
}
