/*
 * Flips the share watermark setting for premium users, logs whether it is now hidden, and returns
 * the new enabled state. Non-premium users get a PremiumRequiredException failure and nothing
 * changes.
 */
package app.quotes

import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.SettingsManager

class ShareWatermarkToggle(private val settingsManager: SettingsManager = SettingsManager) {
    fun toggleWatermark(): Result<Boolean> =
        if (settingsManager.isPremium()) {
            settingsManager.setWatermarkEnabled(!settingsManager.isWatermarkEnabled())
            AnalyticsManager2.registerActionPair(
                "Share - Watermark Toggle",
                "Hidden" to (if (settingsManager.isWatermarkEnabled()) "NO" else "YES")
            )
            Result.success(settingsManager.isWatermarkEnabled())
        } else {
            Result.failure(PremiumRequiredException())
        }
}
