/*
 * Serializable record of a user-written quote. Its UUID and timestamp fields go through the app's
 * custom serializers, and SerialName sets their snake_case keys.
 */
package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UuidSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.time.OffsetDateTime
import java.util.UUID

/**
 * Omitting id gives each instance a fresh random UUID; userAppId alone has no default.
 */
@Serializable
data class UserOwnQuoteEntity
    (
    @Serializable(with = UuidSerializer::class)
    val id: UUID = UUID.randomUUID(),
    val content: String = "",
    @Serializable(with = OffsetDateTimeSerializer::class)
    @SerialName("created_at") val createdAt: OffsetDateTime? = null,
    val syncStatus: String = "synced",
    @SerialName("user_app_id") val userAppId: Long,
)
