/*
 * Serializable record of a UUID id and an optional creation timestamp, each read and written
 * through its own serializer.
 */
package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UuidSerializer
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A fresh random UUID is generated whenever id is omitted, and createdAt stays null unless it is
 * supplied.
 */
@Serializable
data class UserGlobalEntity(
    @Serializable(with = UuidSerializer::class)
    val id: UUID = UUID.randomUUID(),
    @Serializable(with = OffsetDateTimeSerializer::class)
    @SerialName("created_at") val createdAt: OffsetDateTime? = null,
)
