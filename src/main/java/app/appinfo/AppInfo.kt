package app.appinfo

import android.content.Context
import androidx.core.os.ConfigurationCompat

/** Facts about the running app. */
object AppInfo {
    /** The language of the context's current locale, e.g. "en". */
    @JvmStatic
    fun currentLanguage(context: Context): String =
        ConfigurationCompat.getLocales(context.resources.configuration)[0].language
}
