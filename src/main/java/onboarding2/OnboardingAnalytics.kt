package onboarding2

import app.view.components.OnboardingScreen
import com.velmerel.managers.Analytics
import com.velmerel.model.Screen

/**
 * The onboarding top bar's taps, named after the screen: its title for the screens the app
 * knows, its events prefix for the server's dynamic screens.
 */
object OnboardingAnalytics {
    private fun screenName(screen: Screen): String =
        OnboardingScreen.values().find { it.name == screen.id }?.title ?: screen.eventsPrefix()

    fun trackBackTapped(screen: Screen) {
        Analytics.trackBackButton(screenName(screen))
    }

    fun trackSkipTapped(screen: Screen) {
        Analytics.trackEvent("${screenName(screen)} - Skip Button Tapped")
    }

    /** The properties an onboarding screen's events carry: the screen's name. */
    fun screenProperties(screenName: String): Map<String, String> = mapOf("Screen" to screenName)
}
