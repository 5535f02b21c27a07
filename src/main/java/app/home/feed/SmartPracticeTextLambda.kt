/*
 * Shows a full-width tooltip body with the same fixed English title and description as
 * SmartPracticeLambda, and TopCenterSmartPracticeLambda reaches it through
 * FeedComposables.subtitleLambda.
 */
package app.home.feed

import app.view.components.TooltipContent
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object SmartPracticeTextLambda {
    val instance: @Composable () -> Unit = {
        TooltipContent(
            modifier = Modifier.fillMaxWidth(),
            description = "Internalize new words by matching them to their definition",
            title = "Smart practice"
        )
    }
}
