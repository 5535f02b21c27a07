/*
 * Three public composable lambdas supply the text of the more-info break step: an intro paragraph,
 * a table row with three point strings, and a closing paragraph. Each reads its string resource
 * and AppTheme values when it is invoked. A private preview lambda draws
 * OnboardingMoreInfoBreakScreen on the screen background with 24 dp top padding.
 */
package app.onboarding3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.R
import app.ui.tables.synonymsWordTableRow

import ui.theme.AppTheme

object OnboardingMoreInfoBreakSingletons {
    /**
     * Style and colour are read from AppTheme inside the lambda, so the text follows whichever
     * theme is active where it is invoked.
     */
    val introText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.more_info_break_intro),
            style = AppTheme.typography.body,
            color = AppTheme.colors.textPrimary
        )
    }

    /**
     * The three strings are resolved in order during composition, so the row gets them in point 1,
     * 2, 3 order.
     */
    val pointsList: @Composable () -> Unit = {
        synonymsWordTableRow(
            listOf(
                stringResource(R.string.more_info_break_point_1),
                stringResource(R.string.more_info_break_point_2),
                stringResource(R.string.more_info_break_point_3)
            )
        )
    }

    val closingText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.more_info_break_closing),
            style = AppTheme.typography.body,
            color = AppTheme.colors.textPrimary
        )
    }

    private val previewContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.screenBackground)
                .padding(top = 24.dp)
        ) {
            // A no-op lambda is passed as the screen's first argument, so nothing the preview
            // triggers has an effect.
            OnboardingMoreInfoBreakScreen({})
        }
    }
}
