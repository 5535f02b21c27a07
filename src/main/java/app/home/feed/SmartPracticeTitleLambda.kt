/*
 * Shows a full-width tooltip body titled with the smart_practice string, with
 * practice_wrong_answers as its description, and TopLeftLambda shows it through
 * FeedComposables.smartPracticeTitleLambda.
 */
package app.home.feed

import app.view.components.TooltipContent
import app.resources.R
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

internal object SmartPracticeTitleLambda {
    val instance: @Composable () -> Unit = {
        val title = stringResource(R.string.smart_practice)
        TooltipContent(
            modifier = Modifier.fillMaxWidth(),
            description = stringResource(id = R.string.practice_wrong_answers),
            title = title
        )
    }
}
