/*
 * Holds an event's session id, timestamp and extra keys; @JvmOverloads lets Java callers omit the
 * keys.
 */
package app.analytics2

data class EventMetadata @JvmOverloads constructor(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, Any?> = emptyMap()
)
