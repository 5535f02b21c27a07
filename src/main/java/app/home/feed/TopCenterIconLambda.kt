/*
 * Shows the fixed-text body from FeedComposables.smartPracticeLambda in a tooltip at
 * ToastPosition.TopCenter.
 */
package app.home.feed

import app.view.components.Tooltip
import app.view.components.ToastPosition
import androidx.compose.runtime.Composable

internal object TopCenterIconLambda {
    val instance: @Composable () -> Unit = {
        Tooltip(
            content = FeedComposables.smartPracticeLambda,
            position = ToastPosition.TopCenter
        )
    }
}
