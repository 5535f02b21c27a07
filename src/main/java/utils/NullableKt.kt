package utils

/**
 * The value, or other when it is null.
 */
fun <T> T?.orElse(other: T?): T? = this ?: other
