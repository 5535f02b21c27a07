/*
 * Describes a serializable named collection that belongs to a user app by its id.
 */
package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import java.time.OffsetDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without user_app_id; syncStatus keeps its camelCase key and defaults to "synced".
 */
@Serializable
data class UserCollectionEntity(
    val id: Long = 0,
    val name: String = "",
    @SerialName("created_at")
    @Serializable(with = OffsetDateTimeSerializer::class)
    val createdAt: OffsetDateTime? = null,
    val syncStatus: String = "synced",
    @SerialName("user_app_id")
    val userAppId: Long,

    )
