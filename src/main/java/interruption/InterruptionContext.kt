package interruption

/**
 * Snapshot of user state and history needed for interruption evaluation.
 * Created once per evaluation cycle.
 */
data class InterruptionContext(
    // Behavioral metrics
    val daysSinceFirstSession: Int,
    val daysSincePracticeAccess: Int,
    val totalSwipes: Int,
    val favoritesCount: Int,
    val sharedQuotesCount: Int,
    val savedInCollectionsCount: Int,
    val homeScreenCount: Int,
    val themesScreenCount: Int,
    val paywallsViewedCount: Int,

    // Account & premium state
    val isPremium: Boolean,
    val hasBeenPremium: Boolean,
    val isRateDone: Boolean,
    val hasNotificationPermission: Boolean,
    val hasHomeScreenWidgets: Boolean,
    val hasFrequencyConfigurableWidget: Boolean,

    // Streak state
    val hasStreakToShow: Boolean,
    val isFirstStreak: Boolean,

    // Action timestamps (epoch millis)
    val lastFavoriteActionTimestamp: Long,
    val lastShareActionTimestamp: Long,

    // Interruption history per ID
    val shownCounts: Map<String, Int>,
    val lastShownTimestamps: Map<String, Long>,
)
