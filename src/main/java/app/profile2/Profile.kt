package app.profile2

import kotlinx.serialization.Serializable

/**
 * The user's answers about themselves, stored as JSON under "user_profile" by UserProfileStore.
 * Every answer is unset until given.
 */
@Serializable
data class Profile(
    val age: AgeRange? = null,
    val zodiacSign: ZodiacSign? = null,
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
    val intention: List<String> = listOf(),
    val moodDetails: String? = null,
)
