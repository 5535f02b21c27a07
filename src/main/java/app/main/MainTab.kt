/*
 * Defines the main tab set. Each entry carries one lowercase value from which its test tag, route
 * and key are derived, along with a fixed English label, a drawable icon and an optional analytics
 * event name. The companion's visibleTabs filters the entries, in declaration order, down to the
 * tabs the bar shows.
 */
package app.main

import app.res.DrawableResources
import app.util.JourneyAvailability
import com.velmerel.managers.AnalyticsManager

/**
 * The lowercase value is the stable key: it builds route, key and testTag. Renaming an entry
 * leaves them unchanged, but editing a value changes them.
 */
enum class MainTab(private val value: String) {
    Words(value = "words"),
    Topics(value = "topics"),
    Journey(value = "journey"),
    Practice(value = "practice"),
    Stats(value = "stats"),
    Profile(value = "profile");

    /**
     * For Practice this gives main.tabbar.practice.
     */
    val testTag: String
        get() = "main.tabbar.${value}"

    val displayName: String
        get() = when (this) {
            Words -> "Home"
            Topics -> "Categories"
            Journey -> "Journey"
            Practice -> "Practice"
            Stats -> "Stats"
            Profile -> "Profile"
        }

    val iconRes: Int
        get() = when (this) {
            Words -> DrawableResources.icTabWords
            Topics -> DrawableResources.icTabTopics
            Journey -> DrawableResources.icTabJourney
            Practice -> DrawableResources.icTabPractice
            Stats -> DrawableResources.icTabStats
            Profile -> DrawableResources.icTabProfile
        }

    val analyticsEvent: String?
        get() = when (this) {
            Journey -> "Main Screen - Journey Button Touched"
            Practice -> AnalyticsManager.MainScreenEvents.practiceButtonTapped
            else -> null
        }

    val route: String
        get() = value

    val key: String
        get() = value

    companion object {
        /**
         * Stats is never returned, and Journey is returned only when the flag is true. The default
         * reads JourneyAvailability on every call, so with it off the result is Words, Topics,
         * Practice, Profile.
         */
        fun visibleTabs(journeyMapEnabled: Boolean = JourneyAvailability.isEnabled()): List<MainTab> {
            return entries.filter { tab ->
                when (tab) {
                    Stats -> false
                    Journey -> journeyMapEnabled
                    else -> true
                }
            }
        }
    }
}
