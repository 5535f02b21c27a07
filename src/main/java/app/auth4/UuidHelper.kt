/*
 * Parses UUID text, returning null instead of throwing on malformed input.
 */
package app.auth4

import java.util.UUID

object UuidHelper {

    fun parseUuidOrNull(uuidString: String): UUID? {
        return try {
            UUID.fromString(uuidString)
        } catch (_: IllegalArgumentException) {
            null
        }
    }

    fun one(): Long = 1L
}
