/*
 * Shows a full-width tooltip body with a fixed English title and a description about matching new
 * words to definitions, used by TopCenterIconLambda.
 */
package app.home.feed

import app.view.components.TooltipContent
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object SmartPracticeLambda {
    val instance: @Composable () -> Unit = {
        TooltipContent(
            modifier = Modifier.fillMaxWidth(),
            description = "Internalize new words by matching them to their definition",
            title = "Smart practice"
        )
    }
}
