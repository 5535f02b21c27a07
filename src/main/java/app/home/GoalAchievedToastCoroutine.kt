/*
 * Shows the goal-achieved banner after tracking its view; the text depends on the context, a
 * string id and a default flag from AppUtils.
 */
package app.home

import android.content.Context
import app.res.DrawableResources
import app.res.StringIds
import app.util.AppInstallChecker
import app.util.AppUtils
import com.velmerel.managers.ActionItem
import com.velmerel.managers.Analytics
import com.velmerel.managers.GameSearchState

/**
 * Fires the goal-achieved toast: tracks the analytics event and shows a
 * banner via [gameSearchState] whose text is resolved through
 * [AppInstallChecker.getString].
 */
class GoalAchievedToastCoroutine(
    private val gameSearchState: GameSearchState,
    private val context: Context,
) {
    suspend fun run() {
        Analytics.trackEvent("FAvrotie Goal Achieved Toast - Viewed")
        // Unlike the content toast, the text goes through AppInstallChecker.getString with
        // AppUtils.defaultFlag() rather than context.getString directly.
        val text = AppInstallChecker.getString(context, StringIds.goalToastMessage, AppUtils.defaultFlag())
        gameSearchState.show(ActionItem.IconLabelItem(DrawableResources.goalToastIcon, text))
    }
}
