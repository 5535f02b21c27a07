package app.routine.promo

import app.common.util.DateUtils2
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Routine
import com.velmerel.model.UserQuote

/**
 * The rate request that rides on a quote reminder: offered once, while the app is unrated and no
 * rate request has been shown yet (the feed's rate popup reads the same mark).
 */
object RateManager {
    fun shouldShowRateNotification(routine: Routine, quote: UserQuote): Boolean =
        routine.isActive && !SettingsManager.hasRatedApp && SettingsManager.getNewRateShowed().isNullOrEmpty()

    /** Records the rate request as shown, as the rate dialogs do. */
    fun registryRateIntent() {
        SettingsManager.setNewRateShowed(DateUtils2.getCurrentDateTime())
    }
}
