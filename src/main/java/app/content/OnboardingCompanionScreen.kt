/*
 * Ties each onboarding step the companion speaks on to a screen id and two string resources: its
 * line and its landmark. fromId turns a step's id into its entry. lines then reads both strings
 * through the given Context into a StreakMessage, so the text follows the resources of that
 * Context.
 */
package app.content

import android.content.Context
import androidx.annotation.StringRes
import app.R
import onboarding.StreakMessage

/** The onboarding steps the mascot companion speaks on, each with its line and the landmark it names. */
enum class OnboardingCompanionScreen(val id: String, @StringRes private val text: Int, @StringRes private val landmark: Int) {
    /**
     * The id is the exact string fromId compares against, case included. If two entries shared an
     * id, find would always return the first one.
     */
    AgeRange("ageRange", R.string.onboarding_companion_age_range, R.string.onboarding_companion_age_range_landmark),
    Commitment("commitment", R.string.onboarding_companion_commitment, R.string.onboarding_companion_commitment_landmark),
    Gender("gender", R.string.onboarding_companion_gender, R.string.onboarding_companion_gender_landmark),
    Level("level", R.string.onboarding_companion_level, R.string.onboarding_companion_level_landmark),
    LevelBeginner("levelBeginner", R.string.onboarding_companion_level_beginner, R.string.onboarding_companion_level_beginner_landmark),
    LevelIntermediate("levelIntermediate", R.string.onboarding_companion_level_intermediate, R.string.onboarding_companion_level_intermediate_landmark),
    LevelAdvanced("levelAdvanced", R.string.onboarding_companion_level_advanced, R.string.onboarding_companion_level_advanced_landmark),
    Purposes("purposes", R.string.onboarding_companion_purposes, R.string.onboarding_companion_purposes_landmark),
    Source("source", R.string.onboarding_companion_source, R.string.onboarding_companion_source_landmark),
    ImproveAreas("improveAreas", R.string.onboarding_companion_improve_areas, R.string.onboarding_companion_improve_areas_landmark),
    Streaks("streaks", R.string.onboarding_companion_streaks, R.string.onboarding_companion_streaks_landmark);

    /**
     * Reads both resources on every call and passes the line first and the landmark second.
     */
    fun lines(context: Context): StreakMessage = StreakMessage(context.getString(text), context.getString(landmark))

    companion object {
        /** The step with this screen id, or null for a step the companion has no lines for. */
        fun fromId(id: String): OnboardingCompanionScreen? = entries.find { it.id == id }
    }
}
