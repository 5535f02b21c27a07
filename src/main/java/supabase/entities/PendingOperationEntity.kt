package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UuidSerializer
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

// Data class for pending Supabase operations
@Serializable
@SerialName("com.velmerel.supabase.entities.PendingOperationEntity")
data class PendingOperationEntity(
    @Serializable(with = UuidSerializer::class) val id: UUID = UUID.randomUUID(),
    val operationType: String,
    val entityType: String,
    val entityId: String? = null, // ID of the entity being operated on
    val parameters: String,
    @SerialName("created_at") @Serializable(with = OffsetDateTimeSerializer::class) val createdAt: OffsetDateTime = OffsetDateTime.now(),
    @SerialName("retry_count") val retryCount: Int = 0,
    @SerialName("last_retry_at") @Serializable(with = OffsetDateTimeSerializer::class) val lastRetryAt: OffsetDateTime? = null,
    val status: String = "pending"
)
