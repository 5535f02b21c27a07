package com.velmerel.managers

import android.content.Context
import app.res.StringIds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.flags.RemoteConfig
import app.flags.RemoteConfigKey

/**
 * Winback offer state: set when the winback yearly product resolves with an offer id
 * and the eligibility criteria in [shouldShowWinback] hold.
 */
object WinbackOfferManager {
    /**
     * Starts false and lives only in memory for the process.
     */
    private val winbackState = MutableStateFlow(false)
    private val winbackFlow = winbackState.asStateFlow()

    /**
     * True when the `SubscriptionSaleWinbackYearlyProduct` remote config
     * resolves to a product with a non-blank `offerId`.
     */
    private fun hasWinbackOffer(context: Context): Boolean {
        // Falls back to a string resource when the remote value is absent.
        val productId = RemoteConfig.getStringValue(
            key = RemoteConfigKey.SubscriptionSaleWinbackYearlyProduct,
            default = context.getString(StringIds.Gi),
        )
        val product = BillingManager.findProduct(productId)
        // An unknown product, or one with a null or blank offerId, gives false.
        return product?.offerId?.isNotBlank() == true
    }

    /** Clear the winback flag. */
    fun resetWinback() {
        winbackState.value = false
    }

    /** StateFlow view of the winback eligibility flag. */
    fun getWinbackFlow(): StateFlow<Boolean> = winbackFlow

    /**
     * Decide whether the current user should see the winback flow and, if so, set
     * [winbackState] and mark the crown sale badge as shown.
     */
    fun checkWinbackOffer(context: Context) {

        val isMotivationApp = listOf(
            "vocabulary",
            "zalrovia",
        ).contains("motivation")

        val isPremium = SettingsManager.isPremium()
        val isCrownBadgeShown = SettingsManager.isCrownSaleBadgeShown()
        val contender = hasWinbackOffer(context)

        // Once set, the stored flag blocks re-entry. After resetWinback the flow still stays off
        // while isCrownSaleBadgeShown is true.
        if (shouldShowWinback(
                isCorrectEnvironment = isMotivationApp,
                isPremium = isPremium,
                isCrownSaleBadgeShown = isCrownBadgeShown,
                productHasOfferId = contender,
                winbackOfferAlreadyStored = winbackState.value,
            )) {

            winbackState.value = true
            SettingsManager.setCrownSaleBadgeShown(true)
        }
    }

    /**
     * Eligibility criteria for the winback flow. Pure (takes all inputs as
     * parameters) so every combination can be checked directly.
     */
    fun shouldShowWinback(
        isCorrectEnvironment: Boolean,
        isPremium: Boolean,
        isCrownSaleBadgeShown: Boolean,
        productHasOfferId: Boolean,
        winbackOfferAlreadyStored: Boolean,
    ): Boolean {
        // All five conditions must hold, and any one failing returns false. Check order does not
        // change the result.
        if (winbackOfferAlreadyStored) return false
        if (!isCorrectEnvironment) return false
        if (isCrownSaleBadgeShown) return false
        if (isPremium) return false
        if (!productHasOfferId) return false
        return true
    }
}
