/*
 * Draws the home feed's top row and bottom bar from Compose states and callbacks held by one
 * class. The top row splits its width 1:2:1 among a categories button, a fading goal progress area
 * and a top-end action area. The bottom bar gets three badge flags derived from badgeState. It
 * also gets click handlers that wrap the supplied callbacks with settings writes or badge resets.
 */
package app.home.feed

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.resources.AppDrawables
import app.view.components.UserCollectionDaoImpl
import app.view.components.homeButtonDefault
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SettingsManager
import feed.popup.FeedPopupState
import goals.Goal

/**
 * badgeState is read for the badge flags and written back by the click handlers, while flagState
 * and goalProgressState together decide the middle area.
 */
internal class FeedScreenVisibilityContent(
    private val practiceTooltipsState: PracticeTooltipsState,
    private val onPracticeClick: () -> Unit,
    private val onCategoriesClick: () -> Unit,
    private val goalState: State<Boolean>,
    private val onThemeClick: () -> Unit,
    private val context: Context,
    private val activityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val onStatsClick: () -> Unit,
    private val onChatClick: () -> Unit,
    private val onPopupDismiss: () -> Unit,
    private val onGoalClick: () -> Unit,
    private val flagState: MutableState<Boolean>,
    private val goalProgressState: State<Goal?>,
    private val goalDate: Long,
    private val popupState: FeedPopupState?,
    private val userCollectionDao: UserCollectionDaoImpl,
    private val badgeState: MutableState<String?>,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
    // Main feed content
    drawFeedContent(animatedVisibilityScope)
    }

    @Composable
    private  fun drawFeedContent(animatedVisibilityScope: AnimatedVisibilityScope){
        // The outer Box fills the screen so the row can align to its top and the bottom bar to its
        // bottom.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopCenter
        ) {
            // statusBarsPadding keeps the row below the status bar before the extra 20 dp padding
            // is added.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(20.dp)
                    .align(Alignment.TopCenter),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier.weight(0.25f),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The literal list never contains "motivation", so the button's visibility
                    // rests on LanguageManager.isSupportedLanguage().
                    val showCategoriesButton =
                        listOf("iam", "vocabulary").contains("motivation") || LanguageManager.isSupportedLanguage()

                    if (showCategoriesButton) {
                        homeButtonDefault(
                            icon = AppDrawables.ic_categories,
                            state = practiceTooltipsState.getPracticeTooltipState(),
                            onClick = onCategoriesClick
                        )
                    }
                }
                Box(
                    modifier = Modifier.weight(0.5f),
                    contentAlignment = Alignment.TopCenter
                ) {
                    val showFlag = flagState.value
                    val goalProgress = goalProgressState.value
                    // Goal progress is shown only while the flag is set and the goal is not completed
                    val showGoalProgress = remember(showFlag, goalProgress) {
                        val goal = goalProgressState.value
                        flagState.value && goal != null && !goal.isCompleted
                    }
                    // Fades over 800 ms in both directions, and GoalProgressContent leaves
                    // composition once the exit fade ends.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = showGoalProgress,
                        enter = fadeIn(animationSpec = tween(800)),
                        exit = fadeOut(animationSpec = tween(800))
                    ) {
                        GoalProgressContent(goalDate, goalProgressState, popupState)
                    }
                }
                Box(
                    modifier = Modifier.weight(0.25f),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    // Shown only while isGoalSet returns false for goalState, using the default
                    // enter and exit animations.
                    androidx.compose.animation.AnimatedVisibility(visible = !isGoalSet(goalState)) {
                        TopEndActionContent(userCollectionDao, context, activityLauncher)
                    }
                }
            }

            // Bottom bar
            val showNewCategories = badgeState.value == "newCategoriesBadge"
            // Each flag is true only for its exact key, so one badgeState value lights at most one
            // of the three badges.
            val showNewTheme = badgeState.value == "newThemeBadge"
            val showNewPractice = badgeState.value == "newPracticeBadge"

            // Arguments are positional, so their order must follow HomeBottomBar's parameter list.
            // Reordering two lambdas still compiles but sends clicks to the wrong callbacks.
            HomeBottomBar(
                practiceTooltipsState,
                showNewCategories,
                showNewTheme,
                showNewPractice,
                Modifier.align(Alignment.BottomCenter),
                { enableAndDismiss(onPracticeClick, badgeState) },
                { runSimpleCallback(onCategoriesClick) },
                { practiceClick(onThemeClick, badgeState, goalState, context, activityLauncher) },
                { invokeCallback(onStatsClick) },
                { dismissAndInvoke(onChatClick, badgeState) },
                { runCallback(onPopupDismiss) },
                { recordTimeAndInvoke(onGoalClick) },
            )
        }
    }
    /**
     * First hands null and the badge state to setStateStringAlt. It then runs the given callback
     * when isGoalSet is true; otherwise it calls openOriginLink with the "Practice" origin through
     * activityLauncher.
     */
    private fun practiceClick(
        onPracticeClick: () -> Unit,
        setPopupState: MutableState<String?>,
        goalState: State<Boolean>,
        context: Context,
        activityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        setStateStringAlt(setPopupState, null)
        if (isGoalSet(goalState)) {
            onPracticeClick()
        } else {
            openOriginLink(context, activityLauncher, originLink = "Practice")
        }
    }

    private fun invokeCallback(callback: () -> Unit)  {
        callback()
    }

    private fun dismissAndInvoke(callback: () -> Unit, setPopupState: MutableState<String?>)  {
        setStateStringAlt(setPopupState, null)
        callback()
    }

    private fun runCallback(callback: () -> Unit)  {
        callback()
    }

    /**
     * Stores the current epoch milliseconds as the last stats access date before the callback
     * runs.
     */
    private fun recordTimeAndInvoke(callback: () -> Unit)  {
        SettingsManager.setLastStatsAccessDate(System.currentTimeMillis())
        callback()
    }

    /**
     * Marks the categories tooltip as viewed and passes null to setStateStringAlt, so both writes
     * are done before the callback runs.
     */
    private fun enableAndDismiss(callback: () -> Unit, setPopupState: MutableState<String?>)  {
        SettingsManager.setTooltipCategoriesViewed(true)
        setStateStringAlt(setPopupState, null)
        callback()
    }

    private fun runSimpleCallback(callback: () -> Unit)  {
        callback()
    }

}
