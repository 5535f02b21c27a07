package sale

import android.content.Intent
import app.common.util.IntentKeys
import com.velmerel.managers.AnalyticsManager

/**
 * Takes the intents that the sale offer notification opens (app.notification.SpecialEventNotification
 * marks them "fromNotification"): each is reported once, and the mark is removed so the same
 * intent is not taken again.
 */
object SaleOfferIntentHandler {

    /** Whether [intent] came from the sale offer notification. */
    fun handle(intent: Intent): Boolean {
        if (intent.getStringExtra(IntentKeys.fromKey) != "fromNotification") return false
        intent.removeExtra(IntentKeys.fromKey)
        AnalyticsManager.trackEventWithPair("App Notifications - Opened", "type" to "SaleOffer")
        return true
    }
}
