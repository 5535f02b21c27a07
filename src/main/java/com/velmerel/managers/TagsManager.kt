/*
 * Supplies the fixed onboarding tags (three vocabulary levels and six improvement areas), maps
 * their icon names to drawables and turns tags into chips. Tag names are string resource names,
 * which getStringByName resolves at runtime in the locale of the service context. Each list getter
 * builds new Tag objects on every call, so changing isSelected on one result never affects
 * another.
 */
package com.velmerel.managers

import android.content.Context
import androidx.compose.runtime.Composable
import com.velmerel.model.Tag
import app.res.DrawableResources
import app.common.util.withLocale

object TagsManager {

    /**
     * These three tags carry no icon name, only an id and a string resource name.
     */
    fun getVocabularyTags(): List<Tag> {
        val lTags = mutableListOf(
            Tag(
                id = "beginner",
                name = "onboarding_page_persona_vocabulary_beginner"
            ),
            Tag(
                id = "intermediate",
                name = "onboarding_page_persona_vocabulary_intermediate"
            ),
            Tag(
                id = "advanced",
                name = "onboarding_page_persona_vocabulary_advanced"
            )
        )
        return lTags
    }

    /** The tags' chips: each tag's name, selected when it is followed. */
    fun prepareChips(tags: List<Tag>): List<adapters.ChipsAdapter.Chip> =
        tags.map { adapters.ChipsAdapter.Chip(it.name.orEmpty(), it.isSelected) }

    /**
     * Returns the tags stored in settings, or an empty list when there are none.
     */
    fun getTagsWithSelection(): List<Tag?> {
        val lCurrentTags = mutableListOf<Tag>()

        lCurrentTags.addAll(getImproveAreaTags())

        val lSettingsTags = SettingsManager.getTags().orEmpty()

        for (st in lSettingsTags) {
            // Any null entry in the settings list throws at the !! check.
            for (ct in lCurrentTags) if (ct.id == st!!.id) ct.isSelected = true
        }

        return lSettingsTags

    }

    /**
     * Any icon name not listed here, including an empty one, falls back to the achievement-goals
     * drawable.
     */
    @Composable
    fun getTagDrawableByName(imageName: String): Int {
        return when (imageName) {
            "ic_positive_thinking_2" -> (DrawableResources.icPositiveThinking2)

            "ic_faith_spiritualy_2" -> (DrawableResources.icFaithSpiritualy2)

            "ic_achievement_goals_2" -> (DrawableResources.icAchievementGoals2)

            "ic_self_steem_2" -> (DrawableResources.icSelfSteem2)

            "ic_relationships_2" -> (DrawableResources.icRelationships2)

            "ic_stress_anxiety_2" -> (DrawableResources.icStressAnxiety2)

            else -> DrawableResources.icAchievementGoals2
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, which yields "". Example:
     * "onboarding_improve_areas_stress" gives that string's localized text, while a misspelled
     * name gives "". The default context is computed again on each call.
     */
    fun getStringByName(name: String, context: Context = ServiceLocator.context.withLocale()) =
        context.resources.getIdentifier(name, "string", context.packageName).takeIf { it != 0 }?.let { context.getString(it) } ?: ""

    /**
     * Each iconImageName here matches one branch of getTagDrawableByName, and each id differs from
     * its resource name.
     */
    fun getImproveAreaTags(): List<Tag> {
        val lTags = mutableListOf(
            Tag(
                id = "spiritual",
                name = "onboarding_improve_areas_faith",
                iconImageName = "ic_faith_spiritualy_2"
            ),
            Tag(
                id = "happy",
                name = "onboarding_improve_areas_positive_thinking",
                iconImageName = "ic_positive_thinking_2"
            ),
            Tag(
                id = "stress",
                name = "onboarding_improve_areas_stress",
                iconImageName = "ic_stress_anxiety_2"
            ),
            Tag(
                id = "goals",
                name = "onboarding_improve_areas_achieving_goals",
                iconImageName = "ic_achievement_goals_2"
            ),
            Tag(
                id = "selfesteem",
                name = "onboarding_improve_areas_self_esteem",
                iconImageName = "ic_self_steem_2"
            ),
            Tag(
                id = "relationships",
                name = "onboarding_improve_areas_relationships",
                iconImageName = "ic_relationships_2"
            )
        )
        return lTags
    }
}
