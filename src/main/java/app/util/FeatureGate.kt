package app.util

import com.velmerel.managers.FlavorFeatures

/** The stats screen: open unless the flavour turns it off. */
object FeatureGate {
    fun isEnabled(): Boolean = "stats" !in FlavorFeatures.getFeatures()
}
