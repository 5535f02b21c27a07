/*
 * Shows FeedComposables.smartPracticeTitleLambda, the smart_practice body, in a tooltip at
 * ToastPosition.TopLeft.
 */
package app.home.feed

import app.view.components.Tooltip
import app.view.components.ToastPosition
import androidx.compose.runtime.Composable

internal object TopLeftLambda {
    val instance: @Composable () -> Unit = {
        Tooltip(
            content = FeedComposables.smartPracticeTitleLambda,
            position = ToastPosition.TopLeft
        )
    }
}
