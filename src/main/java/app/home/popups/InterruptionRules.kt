/*
 * Decides whether an interruption may be shown by matching its id against a fixed allow-list
 * chosen by its presentation type. shouldShow fills the feature flags from Settings and delegates
 * to isAllowed. Three flags can veto one specific id each before the list lookup.
 */
package app.home.popups

import app.util.Settings
import interruptions.Interruption
import interruptions.Presentation

object InterruptionRules {
    private val mainIds = setOf(
        "newCategoriesMain",
        "statsTooltipMain",
        "quizMain",
        "favoriteIconMain",
        "shareIconMain",
        "bookmarkIconMain",
        "moreInfoMain",
    )
    private val badgeIds = setOf(
        "newPracticeBadge",
        "newCategoriesBadge",
        "newThemeBadge",
    )
    private val streakIds = setOf(
        "streakRestoreGift",
        "streaksAppOpen",
        "streaksSwipe",
        "streaksQuoteFavorited",
        "firstStreak",
    )
    private val saleOfferIds = setOf(
        "normalSaleOfferD2_D10",
        "normalSaleOfferD11_D40",
        "normalSaleOfferD40plus",
        "normalSaleOfferD2",
        "normalSaleOfferD3_D30",
        "normalSaleOfferD30plus",
        "winbackPremiumExpirationOffer",
    )
    private val alertIds = setOf(
        "rateApp",
        "voiceSelection",
        "pushToPracticeInterruption",
        "levelTestMain",
        "saleFirstExperienceOffer",
        "dailyReminderPermissions",
        "whatsNewBible",
        "wallpapersWhatsNew",
        "widgetFrequencyWhatsNew",
        "personalizationCheckIn",
    )

    /**
     * showMoreInfo is always true here, so "moreInfoMain" is never vetoed on this path.
     */
    fun shouldShow(interruption: Interruption): Boolean {
        return isAllowed(
            interruption = interruption,
            showStatsTooltip = Settings.statsTooltipEnabled(),
            showMoreInfo = true,
            showVoiceSelection = Settings.isVoiceSelectionEnabled(),
        )
    }

    /**
     * Vetoes are checked first. Then the id must belong to the set for its presentation. For
     * example, "rateApp" shown as an Alert passes, but the same id shown as a Tooltip returns
     * false.
     */
    fun isAllowed(
        interruption: Interruption,
        showStatsTooltip: Boolean,
        showMoreInfo: Boolean = true,
        showVoiceSelection: Boolean = true,
    ): Boolean {
        if (!showStatsTooltip && interruption.id == "statsTooltipMain") return false
        if (!showMoreInfo && interruption.id == "moreInfoMain") return false
        if (!showVoiceSelection && interruption.id == "voiceSelection") return false

        // An id that is valid for one presentation is still rejected under any other presentation.
        return idsFor(interruption.presentation).contains(interruption.id)
    }

    private fun idsFor(presentation: Presentation): Set<String>{
        // The when has no else branch, so adding a Presentation value forces a new branch here.
        // Alert, BottomSheet, TallBottomSheet and Toast all share one list.
        return when(presentation){
            Presentation.Tooltip -> mainIds
            Presentation.Alert, Presentation.BottomSheet, Presentation.TallBottomSheet, Presentation.Toast -> alertIds
            Presentation.BadgeButton -> badgeIds
            Presentation.Dynamic -> streakIds
            Presentation.FullscreenModal -> saleOfferIds
        }

    }
}
