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
import com.velmerel.managers.MoodReasonManager
import com.velmerel.model.MoodItem
import moodtracker.MoodScreen
import moodtracker.ReasonsScreen
import keys.HostActivity
import ui.theme.AppTheme

class MTMoodActivity: HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {

            // Kept across configuration changes, so the intent is read only the first time.
            val origin = rememberSaveable { readMoodOrigin(this@MTMoodActivity) }

            // Seeded from a Selected origin; otherwise it stays null until the mood screen picks
            // one.
            val selectedMood = androidx.compose.runtime.saveable.rememberSaveable {
                mutableStateOf<MoodItem?>(
                    (origin as? MoodOrigin.Selected)?.item
                )
            }

            val navController = rememberNavController()

            // A mood that is already chosen skips straight to the reasons screen
            val startDestination = remember {
                when (origin) {
                    is MoodOrigin.Mood -> "mood"
                    is MoodOrigin.Onboarding -> "mood"
                    else -> "reasons"
                }
            }

            AppTheme {

                NavHost(
                    navController = navController,
                    startDestination = startDestination
                ) {

                    // The top bar is hidden when the flow is opened from onboarding.
                    composable("mood") {
                        MoodScreen(
                            origin = selectedMood.value,
                            onNext = { mood ->
                                selectedMood.value = mood
                                navController.navigate("reasons")
                            },
                            onBack = {
                                goBack(this@MTMoodActivity)
                            },
                            showTopBar = origin !is MoodOrigin.Onboarding
                        )
                    }

                    // Slides in from the right edge and, when popped, slides back out to the
                    // right.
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

                        // Set either by a Selected origin or by the mood screen's onNext before it
                        // navigates here; if neither happened the value is null and this throws.
                        val mood = selectedMood.value!!
                        // True only when reasons is the start destination, with no mood screen
                        // behind it.
                        val isFirst = navController.previousBackStackEntry == null

                        ReasonsScreen(
                            origin = mood,
                            isFirst = isFirst,
                            onNext = { reasons ->
                                MoodReasonManager.saveSelection(
                                    mood.id,
                                    reasons.map { it.id }
                                )

                                val params = MoodReasonManager.reasonParams()

                                AnalyticsManager.trackEvent(
                                    name = "Mood Reason Screen - Next Button Tapped",
                                    properties = params
                                )

                                if (MoodReasonManager.savedResult() == null) {
                                    // params was read before this clear, so both events still
                                    // carry it, but Total below counts selectedIds() after the
                                    // clear.
                                    MoodReasonManager.clear()
                                }

                                AnalyticsManager.trackEvent(
                                    name = "Register Mood Completed",
                                    properties = mapOf(
                                        "Mood" to mood.id,
                                        "Origin" to origin.origin,
                                        "Total" to MoodReasonManager.selectedIds().size
                                    ) + params
                                )

                                AnalyticsManager.trackEventWithProperty("Mood Registered Popup - Viewed", "Origin" to origin.origin)
                                setResult(Activity.RESULT_OK, Intent())
                                goBack(this@MTMoodActivity)
                            },
                            onBack = {
                                navController.popBackStack()
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * The launching intent must carry a MoodOrigin under "type"; if it is missing, this throws.
     */
    private fun readMoodOrigin(ctx: com.velmerel.view.moodtracker.MTMoodActivity): MoodOrigin {
        return IntentCompat.getParcelableExtra<MoodOrigin>(
            ctx.getIntent(),
            "type",
            MoodOrigin::class.java
        )!!
    }
}
