/*
 * Serializable row linking a user quote, referenced by string id, to a collection referenced by
 * numeric id.
 */
package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.time.OffsetDateTime

/**
 * Only userQuoteId and collectionId are required; syncStatus keeps its Kotlin name as key and
 * defaults to synced.
 */
@Serializable
data class UserQuoteCollectionEntity (
    val id: Long = 0,

    @SerialName("user_quote_id") val userQuoteId: String,

    @SerialName("collection_id") val collectionId: Long,

    @SerialName("created_at") @Serializable(with = OffsetDateTimeSerializer::class)
    val createdAt: OffsetDateTime? = null,

    val syncStatus: String = "synced",
    )
