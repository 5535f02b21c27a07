package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UuidSerializer
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * id defaults to 0 and syncStatus to "synced"; user_own_quote_id and collection_id must be
 * supplied.
 */
@Serializable
data class UserOwnQuoteCollectionEntity(
    val id: Long = 0,
    @Serializable(with = UuidSerializer::class)
    val user_own_quote_id: UUID,
    val collection_id: Long,
    @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime? = null,
    val syncStatus: String = "synced",
)
