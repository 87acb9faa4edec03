package components

/** A component type under a qualifier annotation, the key a container looks components up by. */
data class Qualified(val qualifier: Class<out Annotation>, val type: Class<*>)
