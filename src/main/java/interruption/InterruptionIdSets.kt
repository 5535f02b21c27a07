/*
 * Holds fixed sets of interruption ids that classify an id as an icon interruption, a sale offer
 * or a streak interruption. Every lookup is an exact, case-sensitive string match.
 */
package interruption

object InterruptionIdSets {
    private val iconInterruptionIds = setOf(
        "shareIconMain",
        "favoriteIconMain",
        "bookmarkIconMain",
        "pushToPracticeInterruption",
    )

    private val saleOfferIds = setOf(
        "normalSaleOfferD2_D10",
        "normalSaleOfferD11_D40",
        "normalSaleOfferD40plus",
        "normalSaleOfferD2",
        "normalSaleOfferD3_D30",
        "normalSaleOfferD30plus",
        "saleFirstExperienceOffer",
        "valentineSaleOffer",
        "fearOfCancelTrialOffer",
        "winbackCloseSheet",
        "winbackPremiumExpirationOffer",
    )

    /**
     * Repeats every sale offer id instead of building on saleOfferIds, so adding an id to
     * saleOfferIds alone does not make it a streak interruption.
     */
    private val streakInterruptionIds = setOf(
        "streaksAppOpen",
        "streaksQuoteFavorited",
        "streaksSwipe",
        "firstStreak",
        // All sales
        "normalSaleOfferD2_D10",
        "normalSaleOfferD11_D40",
        "normalSaleOfferD40plus",
        "normalSaleOfferD2",
        "normalSaleOfferD3_D30",
        "normalSaleOfferD30plus",
        "saleFirstExperienceOffer",
        "valentineSaleOffer",
        "fearOfCancelTrialOffer",
        "winbackCloseSheet",
        "winbackPremiumExpirationOffer",
        "quizMain",
        "voiceSelection",
        "achievementCompletedOnAppOpen",
        "achievementCompletedOnSwipe",
        "achievementCompletedOnSave",
        "alarmKitwhatsNew",
    )

    /**
     * Returns the set itself, exposed as a read-only Set.
     */
    fun getSaleOfferIds() = saleOfferIds

    fun isStreakInterruption(interruptionId: String): Boolean =
        streakInterruptionIds.contains(interruptionId)

    fun isIconInterruption(interruptionId: String): Boolean =
        iconInterruptionIds.contains(interruptionId)
}
