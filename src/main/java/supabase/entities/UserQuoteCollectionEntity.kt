package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import kotlinx.serialization.Serializable
import java.time.OffsetDateTime

/**
 * user_quote_id is a plain String, not a UUID; only it and collection_id lack defaults.
 */
@Serializable
data class UserQuoteCollectionEntity (
    val id: Long = 0,

    val user_quote_id: String,

    val collection_id: Long,

    @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime? = null,

    val syncStatus: String = "synced",
    )
