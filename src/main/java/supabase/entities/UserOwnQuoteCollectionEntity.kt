/*
 * Serializable link row joining a UUID-identified quote to a numeric collection, with snake_case
 * keys for both of those ids and the timestamp.
 */
package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UuidSerializer
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When omitted, id defaults to 0 and syncStatus to "synced"; the quote and collection ids have no
 * defaults and must always be supplied.
 */
@Serializable
data class UserOwnQuoteCollectionEntity(
    val id: Long = 0,
    @Serializable(with = UuidSerializer::class)
    @SerialName("user_own_quote_id") val userOwnQuoteId: UUID,
    @SerialName("collection_id") val collectionId: Long,
    @Serializable(with = OffsetDateTimeSerializer::class)
    @SerialName("created_at") val createdAt: OffsetDateTime? = null,
    val syncStatus: String = "synced",
)
