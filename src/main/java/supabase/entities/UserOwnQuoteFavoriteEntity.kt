/*
 * Serializable favorite record that points at a user's own quote by its UUID, stored under
 * user_own_quote_id.
 */
package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UuidSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.time.OffsetDateTime
import java.util.UUID

/**
 * When absent, id defaults to 0 and createdAt to null; syncStatus has no SerialName, so it keeps
 * its Kotlin name as key and defaults to synced.
 */
@Serializable
data class UserOwnQuoteFavoriteEntity (
    val id: Long = 0,

    @Serializable(with = UuidSerializer::class)
    @SerialName("user_own_quote_id") val userOwnQuoteId: UUID,

    @Serializable(with = OffsetDateTimeSerializer::class)
    @SerialName("created_at") val createdAt: OffsetDateTime? = null,

    val syncStatus: String = "synced",
    )
