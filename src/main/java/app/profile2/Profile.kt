package app.profile2

import kotlinx.serialization.Serializable

/**
 * The user's answers about themselves, stored as JSON under "user_profile" by UserProfileStore.
 * Every field is optional, so a profile saved before a field existed still decodes.
 */
@Serializable
data class Profile(
    val religious: ReligiousView? = null,
    val religion: Religion? = null,
    val relationship: RelationshipStatus? = null,
    val faith: Familiarity? = null,
    val faithPractice: SpiritualPractice? = null,
    val faithDenomination: Denomination? = null,
    val pauseGod: ReminderFrequency? = null,
    val godRelationship: SpiritualActivity? = null,
    val commitments: DailyPrayerTime? = null,
    val challenge: ReminderInterval? = null,
    val familiarity: AppUsage? = null,
    val intention: List<ValueRating> = emptyList(),
    val moodDetails: String? = null,
    val age: AgeRange? = null,
    val zodiacSign: ZodiacSign? = null,
    val level: String? = null,
)
