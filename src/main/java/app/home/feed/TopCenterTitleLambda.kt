/*
 * Shows FeedComposables.smartPracticeCountLambda, the use_smart_practice body, in a tooltip at
 * ToastPosition.TopCenter.
 */
package app.home.feed

import app.view.components.Tooltip
import app.view.components.ToastPosition
import androidx.compose.runtime.Composable

internal object TopCenterTitleLambda {
    val instance: @Composable () -> Unit = {
        Tooltip(
            content = FeedComposables.smartPracticeCountLambda,
            position = ToastPosition.TopCenter
        )
    }
}
