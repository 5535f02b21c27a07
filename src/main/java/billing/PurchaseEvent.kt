package billing

import android.os.Bundle
import premium.PremiumTrackingInfo
import premium.toBundle

/** How the winback paywall's purchase or restore ended. */
sealed class PurchaseEvent {
    object Purchased : PurchaseEvent()
    object Restored : PurchaseEvent()
    object Cancelled : PurchaseEvent()
    class Error(val message: String?) : PurchaseEvent()
}

/** What opened the winback paywall: its tracking, and whether closing it goes to the home screen (opened from the splash). */
data class PremiumWinbackArgs(val tracking: PremiumTrackingInfo, val openHomeOnClose: Boolean)

/** The extras that open another paywall with the same tracking. */
fun PremiumWinbackArgs.toBundle(): Bundle = tracking.toBundle()
