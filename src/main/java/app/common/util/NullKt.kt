package app.common.util

/**
 * The value, or default when it is null.
 */
fun <T> T?.orDefault(default: T): T = this ?: default
