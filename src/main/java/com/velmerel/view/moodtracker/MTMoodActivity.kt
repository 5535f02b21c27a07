/*
 * Hosts a two-step mood registration flow in Compose, where the launch intent's origin decides
 * whether it opens on mood picking or goes straight to reason picking. The chosen mood is kept in
 * saveable state. The mood screen writes it and the reasons screen reads it, so it survives
 * recreation and back navigation. Finishing the reasons screen saves the mood and reason ids
 * through MoodManager, sends analytics events tagged with the origin, sets RESULT_OK and closes.
 * Closing earlier skips setResult.
 */
package com.velmerel.view.moodtracker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.core.content.IntentCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.MoodManager
import com.velmerel.model.MoodUser
import com.velmerel.model.MoodItem
import moodtracker.MoodScreen
import moodtracker.MoodReasonScreen as ReasonsScreen
import com.velmerel.view.moodtracker.MoodScreen as MoodOrigin
import keys.HostActivity
import app.theme.AppTheme

class MTMoodActivity: HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {

            // The origin is read once and kept across configuration changes, which works because
            // it is stored as a Parcelable.
            val origin = rememberSaveable { readMoodOrigin(this@MTMoodActivity) }

            // Only a PopupScreen origin pre-fills the mood. Any other origin starts with null
            // until the mood screen sets one.
            val selectedMood = androidx.compose.runtime.saveable.rememberSaveable {
                mutableStateOf<MoodItem?>(
                    (origin as? MoodOrigin.PopupScreen)?.mood
                )
            }

            val navController = rememberNavController()

            // A mood that is already chosen skips straight to the reasons screen
            val startDestination = remember {
                // MainScreen and CategoryScreen both begin at "mood". Every other origin,
                // including PopupScreen, begins at "reasons".
                when (origin) {
                    is MoodOrigin.MainScreen -> "mood"
                    is MoodOrigin.CategoryScreen -> "mood"
                    else -> "reasons"
                }
            }

            AppTheme {

                NavHost(
                    navController = navController,
                    startDestination = startDestination
                ) {

                    // Picking a mood stores it before navigating, so the reasons destination finds
                    // it set. The close icon is hidden only when the activity was launched from
                    // CategoryScreen.
                    composable("mood") {
                        MoodScreen(
                            item = selectedMood.value,
                            onMoodSelected = { mood ->
                                selectedMood.value = mood
                                navController.navigate("reasons")
                            },
                            onNavigationClick = {
                                closeScreen(this@MTMoodActivity)
                            },
                            showCloseIcon = origin !is MoodOrigin.CategoryScreen
                        )
                    }

                    // The reasons screen slides in from the right edge on forward navigation and
                    // slides back out to the right when popped.
                    composable(
                        "reasons",
                        enterTransition = {
                            slideInHorizontally(
                                initialOffsetX = { fullWidth -> fullWidth }
                            )
                        },
                        popExitTransition = {
                            slideOutHorizontally(
                                targetOffsetX = { fullWidth -> fullWidth }
                            )
                        }
                    ) {

                        // Precondition: a mood must already be selected when this destination
                        // composes, otherwise it throws. Any origin routed here first must
                        // therefore carry one.
                        val mood = selectedMood.value!!
                        // With no previous entry, reasons is the start destination, for example
                        // after a PopupScreen launch. In that case the close icon shows and back
                        // navigation ends the activity.
                        val isFirst = navController.previousBackStackEntry == null

                        ReasonsScreen(
                            mood = mood,
                            useCloseIcon = isFirst,
                            onReasonsSelected = { reasons ->
                                MoodManager.saveCurrentUser(
                                    MoodUser(mood.id, reasons.map { it.id })
                                )

                                val params = MoodManager.getReasonSelection(reasons.map { it.id })

                                AnalyticsManager.trackEvent(
                                    action = "Mood Reason Screen - Next Button Tapped",
                                    params = params
                                )

                                if (MoodManager.getCurrentUser() == null) {
                                    // This runs only when the saved user cannot be read back, and
                                    // the completion event's Total then becomes 0 through orEmpty.
                                    // That event merges its map with params using Map plus, so any
                                    // key in params replaces the same Mood, Origin or Total key.
                                    MoodManager.clearMood()
                                }

                                AnalyticsManager.trackEvent(
                                    action = "Register Mood Completed",
                                    params = mapOf(
                                        "Mood" to mood.id,
                                        "Origin" to origin.label,
                                        "Total" to MoodManager.getCurrentUser()?.reasons.orEmpty().size
                                    ) + params
                                )

                                AnalyticsManager.trackEventWithPair("Mood Registered Popup - Viewed", "Origin" to origin.label)
                                setResult(Activity.RESULT_OK, Intent())
                                closeScreen(this@MTMoodActivity)
                            },
                            onNavigationClick = {
                                if (isFirst) {
                                    closeScreen(this@MTMoodActivity)
                                } else {
                                    // This returns to the mood screen, which shows the earlier
                                    // choice still held in selectedMood.
                                    navController.popBackStack()
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Precondition: the launching intent must carry a MoodOrigin under "type". If the extra is
     * missing or of another type, the !! throws during the first composition.
     */
    private fun readMoodOrigin(ctx: com.velmerel.view.moodtracker.MTMoodActivity): MoodOrigin {
        return IntentCompat.getParcelableExtra<MoodOrigin>(
            ctx.getIntent(),
            "type",
            MoodOrigin::class.java
        )!!
    }
}
