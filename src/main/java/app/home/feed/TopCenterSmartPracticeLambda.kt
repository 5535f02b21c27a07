/*
 * Shows FeedComposables.subtitleLambda, the SmartPracticeTextLambda body, in a tooltip at
 * ToastPosition.TopCenter.
 */
package app.home.feed

import app.view.components.Tooltip
import app.view.components.ToastPosition
import androidx.compose.runtime.Composable

internal object TopCenterSmartPracticeLambda {
    val instance: @Composable () -> Unit = {
        Tooltip(
            content = FeedComposables.subtitleLambda,
            position = ToastPosition.TopCenter
        )
    }
}
