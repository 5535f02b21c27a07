package com.velmerel.abtest.parameters

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class RemoteParameters(
    val timestamp: Long,
    val parameters: Map<String, String>
) {

    companion object {
        val Empty = RemoteParameters(0L, mapOf())
    }

    // The stored timestamp is in seconds; the argument is in milliseconds
    fun update(key: String, value: String, timestamp: Long = System.currentTimeMillis()): RemoteParameters {
        // Integer division truncates: 12_345 ms is stored as 12 s.
        return copy(
            timestamp = timestamp / 1000,
            parameters = parameters.plus(key to value)
        )
    }

    /**
     * Keys already present are overwritten by the entries in values.
     */
    fun update(values: Map<String, String>, timestamp: Long = System.currentTimeMillis()): RemoteParameters {
        return copy(
            timestamp = timestamp / 1000,
            parameters = parameters.plus(values)
        )
    }

    fun getRaw(key: String): String {
        return parameters[key] ?: ""
    }

    // Parses the raw value as the requested type; falls back to the default when it is missing or unparsable
    inline fun <reified T> getValue(key: String, default: T): T {
        val result: Any? = when (T::class) {
            Int::class -> parameters[key]?.toIntOrNull()
            // Any present value other than a case-insensitive "true" gives false, never the
            // default.
            Boolean::class -> parameters[key]?.toBoolean()
            Float::class -> parameters[key]?.toFloatOrNull()
            Double::class -> parameters[key]?.toDoubleOrNull()
            else -> parameters[key]
        }
        // When the stored type does not match T, for example a String where a Long is asked for,
        // the cast fails and default is returned.
        return result as? T ?: default
    }
}
