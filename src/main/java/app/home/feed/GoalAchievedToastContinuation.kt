/*
 * Shows a goal-achieved snackbar once the goal is reached. It first logs an analytics event, then
 * formats the goal_achieved_message resource with the motivation title inserted. The snackbar
 * shows that text with the goal icon. Only after showSnackbar returns is false passed for the
 * shared flag to setStateFlag2, so the trigger resets after the message has been handed off.
 */
package app.home.feed

import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarItem
import android.content.Context
import androidx.compose.runtime.MutableState
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.utils.getFormattedString
import app.utils.motivationTitleRes
import kotlinx.coroutines.CoroutineScope

internal class GoalAchievedToastContinuation(private val snackbarController: SnackbarController, private val context: Context, private val flag: MutableState<Boolean>) {

    suspend operator fun invoke(scope: CoroutineScope) {
        AnalyticsManager2.trackBackButton("FAvrotie Goal Achieved Toast - Viewed")
        val goalAchievedText = getFormattedString(
            context,
            ResourceIds.goal_achieved_message,
            motivationTitleRes()
        )
        snackbarController.showSnackbar(
            item = SnackbarItem.ResourceMessageItem(
                iconRes = AppDrawables.ic_goal,
                title = goalAchievedText
            )
        )
// Reset the state after showing
        setStateFlag2(flag, false)
    }
}
