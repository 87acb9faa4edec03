package app.enums

import app.util2.AppUtils

import java.io.Serializable

// Serialized form of an enum entries list; only the enum class is stored.
class EnumEntriesSerialized(entries: Array<out Enum<*>>) : Serializable {
    @JvmField
    val enumClass: Class<*> = entries::class.java.componentType!!

    /**
     * On read, the entries come from the enum's current constants.
     */
    private fun readResolve(): Any = AppUtils.enumEntries(this.enumClass.enumConstants as Array<out Enum<*>>)
}
