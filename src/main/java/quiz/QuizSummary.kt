/*
 * Holds total and success counts with a date; when no id is given, each instance gets a fresh
 * random UUID string, and LocalDateSerializer converts the date.
 */
package quiz

import app.serializers.LocalDateSerializer
import kotlinx.serialization.Serializable
import java.time.LocalDate
import java.util.UUID

@Serializable
data class QuizSummary(
    val id: String = UUID.randomUUID().toString(),
    val total: Int,
    val success: Int,
    @Serializable(with = LocalDateSerializer::class)
    val date: LocalDate
)
