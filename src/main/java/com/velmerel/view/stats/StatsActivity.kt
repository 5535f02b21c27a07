/*
 * Shows the statistics screens inside a nested navigation graph. onCreate stamps the last stats
 * access time, then composes a NavHost whose nested graph starts at the main section and can push
 * the streaks section. Back actions from both screens go through handleBack, which pops the nav
 * stack or closes the activity.
 */
package com.velmerel.view.stats

import android.os.Bundle
import com.velmerel.managers.SettingsManager
import androidx.navigation.NavController
import app.settings.StreaksScreen
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import androidx.activity.compose.setContent
import keys.HostActivity
import app.stats.StatsGraph
import app.stats.StatsScreen
import app.stats.StatsSection
import app.theme.AppTheme
import app.util.IntentExtras
import app.common.util.addSlideComposable as horizontallyAnimationComposable
import app.common.util.addComposable as verticallyAnimationComposable

class StatsActivity : HostActivity() {

    /**
     * The extra is read from the launch intent on first access and kept for the activity's
     * lifetime.
     */
    private val sourceTitle: String? by lazy {
        intent.getStringExtra(IntentExtras.STATS_SOURCE_TITLE)
    }
    /**
     * An empty override makes the getters below fall back to the default routes. With both empty,
     * the host starts at StatsGraph.Stats.route and the nested graph at StatsSection.Main.route.
     */
    private var statsRouteOverride: String = ""
    private var mainRouteOverride: String = ""

    private val statsRoute: String
        get() = statsRouteOverride.ifEmpty { StatsGraph.Stats.route }
    private val mainRoute: String
        get() = mainRouteOverride.ifEmpty { StatsSection.Main.route }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, so a recreation after a configuration change also updates
        // the stored time.
        SettingsManager.setLastStatsAccessDate(System.currentTimeMillis())

        setContent {
            AppTheme {
                val navController = rememberNavController()
                NavHost(navController, statsRoute) {
                    navigation(startDestination = mainRoute, route = StatsGraph.Stats.route) {
                        verticallyAnimationComposable(StatsSection.Main.route) {
                            val source = sourceTitle
                            // Only an exact match shows the back button; a null extra or any other
                            // title hides it.
                            val isFromProfile = sourceTitle == "Profile"
                            StatsScreen(
                                onSectionClicked = { sectionType -> navController.navigate(sectionType.route) },
                                onBackClicked = { handleBack(navController) },
                                source = source,
                                showBackButton = isFromProfile
                            )
                        }
                        horizontallyAnimationComposable(StatsSection.Streaks.route) {
                            StreaksScreen { handleBack(navController) }
                        }
                    }
                }
            }
        }
    }

    private fun handleBack(nav: NavController) {
        // Without a previous entry the whole activity closes instead of handing Back to the nav
        // host.
        if (nav.previousBackStackEntry == null) {
            closeScreen(this)
        } else {
            nav.popBackStack()
        }
    }

    companion object
}
