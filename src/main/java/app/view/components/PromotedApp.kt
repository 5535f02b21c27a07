/*
 * Lists the apps offered for promotion. Each entry carries a package-style appId plus resource ids
 * for its icon, title, subtitle and color. All four ids are plain Ints, so the compiler cannot
 * catch an id of the wrong kind put in the wrong field. Any such mistake only shows when the
 * resource is loaded. Entry order is declaration order, so ordinal and entries follow the listing
 * here.
 */
package app.view.components

import app.R
import app.resources.ResourceIds
import app.resources.AppDrawables

/**
 * appId names another app's package. The four Res fields are resource ids, not resolved values,
 * and must be looked up through a Context or Compose resource call.
 */
enum class PromotedApp(
    val appId: String,
    val iconRes: Int,
    val titleRes: Int,
    val subtitleRes: Int,
    val colorRes: Int
) {
    Motivation(
        appId = "com.sampleco.motivation",
        iconRes = AppDrawables.ic_motivation,
        titleRes = ResourceIds.motivation_title,
        subtitleRes = ResourceIds.motivation_subtitle,
        colorRes = ResourceIds.motivation_color
    ),

    Iam(
        appId = "com.sampleco.iam",
        iconRes = AppDrawables.ic_iam,
        titleRes = ResourceIds.iam_title,
        subtitleRes = ResourceIds.iam_subtitle,
        colorRes = ResourceIds.iam_color
    ),

    Vocabulary(
        appId = "com.sampleco.vocabulary",
        iconRes = AppDrawables.ic_vocabulary,
        titleRes = ResourceIds.vocabulary_title,
        subtitleRes = ResourceIds.vocabulary_subtitle,
        colorRes = ResourceIds.vocabulary_color
    ),

    Bible(
        appId = "com.sampleco.biblewidgets",
        iconRes = AppDrawables.ic_bible,
        titleRes = ResourceIds.bible_title,
        subtitleRes = ResourceIds.bible_subtitle,
        colorRes = ResourceIds.bible_color
    ),

    Barber(
        appId = "com.samplestudio.barber",
        iconRes = AppDrawables.ic_barber,
        titleRes = ResourceIds.barber_title,
        subtitleRes = ResourceIds.barber_subtitle,
        colorRes = ResourceIds.barber_color
    ),

    Facts(
        appId = "com.sampleco.facts",
        iconRes = AppDrawables.ic_facts,
        titleRes = ResourceIds.facts_title,
        subtitleRes = ResourceIds.facts_subtitle,
        colorRes = ResourceIds.facts_color
    ),

    /**
     * This entry takes its title and subtitle straight from R.string rather than ResourceIds. Its
     * appId also starts with app. where the others start with com.
     */
    Moodlight(
        appId = "app.samplestudio.moodlight",
        iconRes = AppDrawables.ic_moodlight,
        titleRes = R.string.moodlight,
        subtitleRes = R.string.popup_moodlight_promotion_subtitle,
        colorRes = ResourceIds.moodlight_color
    ),

    LovingKindness(
        appId = "com.sampleco.lk",
        iconRes = AppDrawables.ic_loving_kindness,
        titleRes = ResourceIds.loving_kindness_title,
        subtitleRes = ResourceIds.loving_kindness_subtitle,
        colorRes = ResourceIds.loving_kindness_color
    );

    /**
     * The companion object has no members. It exists so that extensions can be declared on
     * PromotedApp.Companion.
     */
    companion object
}
