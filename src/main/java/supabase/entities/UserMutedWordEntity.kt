package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UuidSerializer
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * type and user_app_id have no defaults, so decoding fails without them; syncStatus otherwise
 * reads "synced".
 */
@Serializable
data class UserMutedWordEntity(
    @Serializable(with = UuidSerializer::class)
    val id: UUID = UUID.randomUUID(),
    val content: String = "",
    val type: String,
    val source: String? = null,
    @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime? = null,
    val user_app_id: Long,
    val syncStatus: String = "synced",
)
