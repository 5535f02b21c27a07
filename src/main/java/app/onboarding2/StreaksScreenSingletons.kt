/*
 * Holds ready-made composable lambdas for the streaks screen as fields of one object, so each is
 * created once and callers share the same instance. The two card lambdas take a ColumnScope
 * receiver and draw the streak progress above a centered description. The bottom-content lambda
 * embeds StreakScreen in a full-width box.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.R
import app.streaks.components.StreakProgress
import app.theme.AppTheme

object StreaksScreenSingletons {
    /**
     * The ColumnScope receiver means this can only be invoked inside a Column, whose arrangement
     * then spaces the progress and the text.
     */
    val lambdaStreakProgressCardVocabulary: @Composable ColumnScope.() -> Unit = {
        StreakProgress()
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.streaks_description),
            style = AppTheme.typography.titleMedium,
            color = AppTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Draws the same progress and description as the field above.
     */
    val lambdaStreakProgressCard: @Composable ColumnScope.() -> Unit = {
        StreakProgress()
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.streaks_description),
            style = AppTheme.typography.titleMedium,
            color = AppTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * The 24.dp top padding and TopCenter alignment place StreakScreen centered, just below
     * whatever precedes it.
     */
    val lambdaStreaksBottomContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            // The empty onAction makes any action raised by StreakScreen do nothing here.
            StreakScreen(onAction = {})
        }
    }

}
