/*
 * Checks that InterruptionConditionRegistry builds a condition comparing a rule's field against
 * the context. favoritesCount >= 3 passes at 3 and fails at 2. A rule naming an unknown field
 * fails even when the count is far over the threshold.
 */
package interruption

import app.interruption.Interruption
import app.interruption.InterruptionType
import app.interruption.Section
import app.interruption.Trigger
import com.velmerel.interruptions.model.ConditionDto
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterruptionRulesTest {

    /**
     * Every field is fixed except favoritesCount, so only the count decides the outcome.
     */
    private fun context(favorites: Int) = InterruptionContext(
        daysSinceFirstSession = 3, daysSincePracticeAccess = 0, totalSwipes = 40, favoritesCount = favorites,
        sharedQuotesCount = 0, savedInCollectionsCount = 0, homeScreenCount = 0, themesScreenCount = 0,
        paywallsViewedCount = 0, isPremium = false, hasBeenPremium = false, isRateDone = false,
        hasNotificationPermission = true, hasHomeScreenWidgets = false, hasFrequencyConfigurableWidget = false,
        hasStreakToShow = false, isFirstStreak = false, lastFavoriteActionTimestamp = 0L,
        lastShareActionTimestamp = 0L, shownCounts = emptyMap(), lastShownTimestamps = emptyMap(),
    )

    /**
     * One condition, field >= "3", with the threshold given as a string.
     */
    private fun rule(field: String) = Interruption(
        "favoriteIconMain", Section.Main, InterruptionType.Tooltip, Trigger.Swipe,
        listOf(ConditionDto(field = field, value = "3", operator = ">=")), 1,
    )

    @Test
    fun aRemoteRuleOnFavoritesPassesFromItsThresholdAndAMisspelledFieldNeverPasses() {
        // The condition is built once from the correctly named rule and reused below. The rule
        // passed to matches is the one whose field is read, as the misspelled case shows.
        val condition = InterruptionConditionRegistry.conditionFor(rule("favorites"))

        assertTrue(condition.matches(rule("favorites"), context(favorites = 3)))
        assertFalse(condition.matches(rule("favorites"), context(favorites = 2)))
        assertFalse(condition.matches(rule("favourites"), context(favorites = 30)))
    }
}
