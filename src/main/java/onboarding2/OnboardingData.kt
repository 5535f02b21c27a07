package onboarding2

import app.profile2.AgeRange
import app.profile2.AppUsage
import app.profile2.Denomination
import app.profile2.DailyPrayerTime
import app.profile2.Familiarity
import app.profile2.Gender
import app.profile2.ReligiousView
import app.profile2.Religion
import app.profile2.RelationshipStatus
import app.profile2.ReminderFrequency
import app.profile2.ReminderInterval
import app.profile2.SpiritualActivity
import app.profile2.SpiritualPractice
import app.profile2.ValueRating
import app.profile2.ZodiacSign
import app.onboarding3.LearningGoal
import app.onboarding3.WordLevel
import com.velmerel.managers.AcquisitionSource
import com.velmerel.managers.RoutineManager
import com.velmerel.model.Routine
import com.velmerel.model.Tag
import com.velmerel.model.Wallpaper
import com.velmerel.model.themes.ThemePreview

/**
 * Every property has a default, so OnboardingData() builds a complete starting value and each step
 * can fill in its own field with copy(). The routines default calls
 * RoutineManager.userRoutines each time an instance is built without that argument;
 * copy() passes the current list through, so it is not fetched again. Equality and hashing cover
 * every property, lists included.
 */
data class OnboardingData(
    val name: String = "",
    val gender: Gender? = null,
    val tags: List<Tag> = listOf<Tag>(),
    val topicsFollow: List<Tag> = listOf<Tag>(),
    val level: Tag? = null,
    val mood: String = "",
    val source: AcquisitionSource? = null,

    val age: AgeRange? = null,
    val zodiacSign: ZodiacSign? = null,
    val religiousType: ReligiousView? = null,
    val religionType: Religion? = null,
    val relationshipStatus: RelationshipStatus? = null,
    val faithStatus: Familiarity? = null,
    val faithPractice: SpiritualPractice? = null,
    val faithDenomination: Denomination? = null,
    val pauseGod: ReminderFrequency? = null,
    val godRelationship: SpiritualActivity? = null,
    val commitments: DailyPrayerTime? = null,
    val challenge: ReminderInterval? = null,

    val moodReasons: List<String> = listOf<String>(),
    val routines: List<Routine> = RoutineManager.userRoutines,
    val theme: String = "",
    val wallpaper: Wallpaper? = null,
    val wallpaperPreviewTheme: ThemePreview? = null,
    val intention: List<ValueRating> = listOf<ValueRating>(),
    val moodDetails: String? = null,
    val aiVoice: String? = null,
    val familiarity: AppUsage? = null,
    val lovePeople: List<String> = listOf<String>(),
    val likePeople: List<String> = listOf<String>(),
    val dislikePeople: List<String> = listOf<String>(),
    val purposes: List<LearningGoal> = listOf<LearningGoal>(),
    val wordsBeginner: List<WordLevel> = listOf<WordLevel>(),
    val wordsIntermediate: List<WordLevel> = listOf<WordLevel>(),
    val wordsAdvanced: List<WordLevel> = listOf<WordLevel>(),
    val hasReminderPermission: Boolean = false,
)
