package app.premium

import com.velmerel.managers.FlavorFeatures

/** Premium-only choices (the app icons): locked for free users unless the flavour turns the lock off. */
object PremiumGate {
    fun isEnabled(): Boolean = "premium" !in FlavorFeatures.getFeatures()
}
