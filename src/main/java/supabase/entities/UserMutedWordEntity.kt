/*
 * Serializable record of a text entry with a random UUID id and a numeric user_app_id, mapping
 * createdAt and userAppId to snake_case keys.
 */
package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UuidSerializer
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only type and userAppId must be given; syncStatus defaults to "synced" and has no SerialName, so
 * it is encoded under its Kotlin name.
 */
@Serializable
data class UserMutedWordEntity(
    @Serializable(with = UuidSerializer::class)
    val id: UUID = UUID.randomUUID(),
    val content: String = "",
    val type: String,
    val source: String? = null,
    @Serializable(with = OffsetDateTimeSerializer::class)
    @SerialName("created_at") val createdAt: OffsetDateTime? = null,
    @SerialName("user_app_id") val userAppId: Long,
    val syncStatus: String = "synced",
)
