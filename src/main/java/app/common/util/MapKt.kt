/*
 * Copies a map without its null-valued entries and keeps the key order.
 */
package app.common.util

fun <K, V : Any> Map<K, V?>.filterNonNullValues(): Map<K, V> {
    val result = LinkedHashMap<K, V>()
    for (entry in entries) {
        val value = entry.value
        if (value != null) result[entry.key] = value
    }
    return result
}
