package paywall

import android.os.Bundle
import app.util.IntentExtras
import premium.PremiumTrackingInfo
import premium.toBundle

/** The arguments a paywall is opened with: its tracking info and the screen that opened it. */
data class PremiumArgs(
    val tracking: PremiumTrackingInfo,
    val sourceScreen: String?,
)

/** The extras that open another paywall with the same arguments. */
fun premiumExtras(args: PremiumArgs): Bundle =
    args.tracking.toBundle().apply { putString(IntentExtras.SOURCE_SCREEN, args.sourceScreen) }
