/*
 * Gathers user state from the settings, streak, notification, favorites and widget managers, plus
 * the per-id interruption history, into one InterruptionContext snapshot. Only the ids passed in
 * get entries in the shown-count and last-shown maps. Each call reads every source afresh.
 */
package interruption

import app.common.util.DateUtils
import app.content.ContentCategory
import app.notifications.NotificationHelper
import app.streak.StreakManager
import app.streak.canRecoverStreak
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.WidgetManager
import java.util.Date

object InterruptionContextFactory {

    fun buildContext(interruptionIds: List<String>): InterruptionContext {
        // InterruptionHistory reads missing keys as 0, so an id never shown maps to count 0 and
        // timestamp 0.
        val shownCounts: Map<String, Int> = interruptionIds.associateWith {
            InterruptionHistory.getShownCount(it)
        }
        val lastShownTimestamps: Map<String, Long> = interruptionIds.associateWith {
            InterruptionHistory.getLastShownTimestamp(it)
        }
        val streak = StreakManager.streak

        // A streak is showable only after the first app launch, when the streak date is today or
        // the streak can be recovered, and when both StreakManager flags allow it; the first false
        // term skips the rest.
        val shouldShowStreak = !SettingsManager.isFirstTimeApp()
                && (DateUtils.isSameDay(streak.date, Date()) || streak.canRecoverStreak())
                && StreakManager.isShowBottomSheet
                && StreakManager.isShowEnabled

        // First streak means no previous streak and a current count of 0 or 1; for example,
        // previousStreak 0 with streak 1 gives true, and streak 2 gives false.
        val isFirstStreak = streak.previousStreak == 0 && streak.streak <= 1

        val hasNotificationsPermission = NotificationHelper.canPostNotifications(
            SettingsManager.context
        )

        val daysSinceFirstSession = SettingsManager.getDaysSinceAccess()
        val daysSincePracticeAccess = SettingsManager.getDaysSinceLastGamesVisit()
        val totalSwipes = SettingsManager.getQuotesRead()
        val favoritesCount = FavoriteQuoteManager.getFavoritesSize()
        val sharedQuotesCount = SettingsManager.getNumberQuotesShared()
        val savedInCollectionsCount = SettingsManager.getSavedInCollections()
        val homeScreenCountCreated = SettingsManager.getHomeScreenCountCreated()
        val themesScreenCount = SettingsManager.getThemesScreenCountCreated()
        val paywallsViewedCount = SettingsManager.getPaywallsViewedCount()
        val lastFavoriteActionDate = SettingsManager.getLastFavoriteActionDate()
        val lastShareActionDate = SettingsManager.getLastShareActionDate()
        val isPremium = SettingsManager.isPremium()
        val hasBeenPremium = SettingsManager.isPreviousPremium()
        // Rating counts as done when any non-empty value is stored, whatever its content.
        val hasBeenShownRate = !SettingsManager.getNewRateShowed().isNullOrEmpty()

        val hasHomeScreenWidgets = WidgetManager.widgets.isNotEmpty()
        // True if at least one widget's type is in ContentCategory.defaultTypes; an empty widget
        // list makes both widget flags false.
        val hasFrequencyConfigurableWidget =
            WidgetManager.widgets.any { ContentCategory.defaultTypes.contains(it.type) }

        return InterruptionContext(
            daysSinceFirstSession = daysSinceFirstSession,
            daysSincePracticeAccess = daysSincePracticeAccess,
            totalSwipes = totalSwipes,
            favoritesCount = favoritesCount,
            sharedQuotesCount = sharedQuotesCount,
            savedInCollectionsCount = savedInCollectionsCount,
            homeScreenCount = homeScreenCountCreated,
            themesScreenCount = themesScreenCount,
            paywallsViewedCount = paywallsViewedCount,
            isPremium = isPremium,
            hasBeenPremium = hasBeenPremium,
            isRateDone = hasBeenShownRate,
            hasNotificationPermission = hasNotificationsPermission,
            hasHomeScreenWidgets = hasHomeScreenWidgets,
            hasFrequencyConfigurableWidget = hasFrequencyConfigurableWidget,
            hasStreakToShow = shouldShowStreak,
            isFirstStreak = isFirstStreak,
            lastFavoriteActionTimestamp = lastFavoriteActionDate,
            lastShareActionTimestamp = lastShareActionDate,
            shownCounts = shownCounts,
            lastShownTimestamps = lastShownTimestamps,
        )
    }
}
