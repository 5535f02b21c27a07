/*
 * Describes one serializable record that ties a user's UUID to an app id, along with optional
 * settings, premium and trial dates, and streak data kept as a raw string. SerialName maps the
 * properties to snake_case keys, and the custom serializers convert the UUID, date and timestamp
 * values.
 */
package supabase.entities

import app.serializers.LocalDateSerializer
import app.serializers.OffsetDateTimeSerializer
import app.serializers.UuidSerializer
import java.time.LocalDate
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field except userId and appId has a default, so decoding succeeds when those other keys
 * are missing; id falls back to 0.
 */
@Serializable
data class UserAppEntity(
    val id: Long = 0,

    @SerialName("user_id")
    @Serializable(with = UuidSerializer::class)
    val userId: UUID,
    @SerialName("app_id")
    val appId: Long,
    val email: String? = null,
    val theme: String? = null,
    val icon: String? = null,
    val voice: Long? = null,
    @SerialName("premium_start")
    @Serializable(with = LocalDateSerializer::class)
    val premiumStart: LocalDate? = null,
    @SerialName("premium_end")
    @Serializable(with = LocalDateSerializer::class)
    val premiumEnd: LocalDate? = null,
    @SerialName("premium_trial_end")
    @Serializable(with = LocalDateSerializer::class)
    val premiumTrialEnd: LocalDate? = null,
    @SerialName("streaks_json")
    val streaksJson: String? = null,
    @SerialName("created_at")
    @Serializable(with = OffsetDateTimeSerializer::class)
    val createdAt: OffsetDateTime? = null,
)
