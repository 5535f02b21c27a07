package helpers

import com.velmerel.managers.PurchaseEventParams

/** What a purchase from the horizontal list paywall is logged with. */
data class PurchaseEventData(
    val eventName: String,
    val origin: String?,
    val campaignName: String?,
    val medium: String?,
    val campaignVariant: String?,
    val sourceScreen: String?,
) {
    fun toParams() = PurchaseEventParams(
        action = eventName,
        origin = origin,
        category = campaignName,
        theme = medium,
        subOrigin = campaignVariant,
        sourceScreen = sourceScreen,
    )
}
