/*
 * getFlushPolicy returns the constant AUTO on every call and reads no stored setting.
 */
package support

import appevents.FlushPolicy

/** App-event settings; nothing here changes the flush policy, so it stays [FlushPolicy.AUTO]. */
object SettingsStore {
    @JvmStatic
    fun getFlushPolicy(): FlushPolicy = FlushPolicy.AUTO
}
