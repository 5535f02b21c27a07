/*
 * Serializable favorite record that points at a user quote by its string id, mapping snake_case
 * keys and reading the creation time through a custom serializer.
 */
package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import java.time.OffsetDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only user_quote_id is required; id defaults to 0 and syncStatus to "synced".
 */
@Serializable
@SerialName("com.velmerel.supabase.entities.UserQuoteFavoriteEntity")
data class UserQuoteFavoriteEntity(
        val id: Long = 0L,
        @SerialName("user_quote_id") val userQuoteId: String,
        @SerialName("created_at") @Serializable(with = OffsetDateTimeSerializer::class)
        val createdAt: OffsetDateTime? = null,
        val syncStatus: String = "synced"
)
