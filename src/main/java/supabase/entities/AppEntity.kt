/*
 * Serializable row holding an id, an optional name and a creation time; every field has a default,
 * so missing keys still decode.
 */
package supabase.entities

import app.serializers.OffsetDateTimeSerializer
import java.time.OffsetDateTime
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
@SerialName("com.velmerel.supabase.entities.AppEntity")
data class AppEntity(
    val id: Long = 0,
    val name: String? = null,
    @SerialName("created_at") @Serializable(with = OffsetDateTimeSerializer::class) val createdAt: OffsetDateTime? = null
)
