/*
 * Gives the fixed default app id and parses UUIDs, returning null on malformed text.
 */
package auth

import java.util.UUID

object UuidHelper{
    fun getDefaultAppId(): Long = 1L

    fun parseUuidOrNull(uuidString: String): UUID? {
        return try {
            UUID.fromString(uuidString)
        } catch (_: IllegalArgumentException) {
            null
        }
    }

}
