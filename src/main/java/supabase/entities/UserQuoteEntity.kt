/*
 * Serializable record of a user's quote, with a string id, a UUID pointing to the quote, its text,
 * an optional creation time and a numeric owner id. Snake_case JSON keys map to properties, and
 * custom serializers convert the UUID and OffsetDateTime.
 */
package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UuidSerializer
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding needs only id, quote_id and user_app_id; content defaults to empty, createdAt to null
 * and syncStatus to "synced".
 */
@Serializable
@SerialName("com.velmerel.supabase.entities.UserQuoteEntity")
data class UserQuoteEntity(
        val id: String,
        @SerialName("quote_id") @Serializable(with = UuidSerializer::class) val quoteId: UUID,
        val content: String = "",
        @SerialName("created_at") @Serializable(with = OffsetDateTimeSerializer::class)
        val createdAt: OffsetDateTime? = null,
        val syncStatus: String = "synced",
        @SerialName("user_app_id")
        val userAppId: Long
)
