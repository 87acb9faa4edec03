package app.enums

import app.util2.AppUtils

import java.io.Serializable

// Serialized form of an enum entries list; only the enum class is stored.
class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val enumClass: Class<E> = entries::class.java.componentType as Class<E>

    /**
     * On read, the entries come from the enum's current constants.
     */
    private fun readResolve(): Any = AppUtils.enumEntries(this.enumClass.enumConstants)
}
