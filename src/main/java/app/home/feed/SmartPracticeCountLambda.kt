/*
 * Shows a full-width tooltip body titled with use_smart_practice, whose description is
 * suggestion_text with the motivationTitleRes(true) string filled in as its format argument.
 */
package app.home.feed

import app.view.components.TooltipContent
import app.resources.R
import app.common.util.motivationTitleRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

internal object SmartPracticeCountLambda {
    val instance: @Composable () -> Unit = {
        val title = stringResource(R.string.use_smart_practice)
        TooltipContent(
            modifier = Modifier.fillMaxWidth(),
            description = stringResource(id = R.string.suggestion_text, stringResource(id = motivationTitleRes(true))),
            title = title
        )
    }
}
