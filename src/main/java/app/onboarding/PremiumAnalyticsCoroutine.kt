/*
 * Logs one onboarding premium analytics action, tagged with the original paywall suborigin and the
 * paywalls-viewed count read at the moment of invocation.
 */
package app.onboarding

import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.SettingsManager

private class PremiumAnalyticsCoroutine {
    suspend operator fun invoke() {
        AnalyticsManager2.registerAction(
            "Onboarding - Premium",
            mapOf(
                "Suborigin" to "Original Paywall",
                "Paywalls Count" to SettingsManager.getPaywallsViewedCount()
            )
        )
    }
}
