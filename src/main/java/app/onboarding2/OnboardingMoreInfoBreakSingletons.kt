/*
 * Wraps the pieces of the more-info break onboarding content as composable lambdas: a themed
 * title, a three-point list shown through Synonyms, a themed body text, and a full-size box
 * hosting OnboardingMoreInfoBreakScreen. Each nested object holds one render function, and a
 * matching property wraps it in a lambda so callers can pass it wherever a `@Composable () ->
 * Unit` slot is expected. All text is resolved with stringResource during composition, so it
 * follows the current configuration.
 */
package app.onboarding2

import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds
import app.theme.AppTheme
import app.view.components.Synonyms
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object OnboardingMoreInfoBreakSingletons {
    object MoreInfoBreakTitle {
        @Composable
        fun RenderTitle() {
            // The title and the body use the same AppTheme bodyStyle and textColor, so changing
            // either theme value restyles both.
            Text(
                text = stringResource(ResourceIds.more_info_break_title),
                style = AppTheme.typography.bodyStyle,
                color = AppTheme.colorScheme.textColor
            )
        }
    }

    val titleComposable: @Composable () -> Unit = {
        MoreInfoBreakTitle.RenderTitle()
    }

    object MoreInfoBreakBulletList {
        @Composable
        fun RenderBullets() {
            // The three points reach Synonyms in this fixed order; a new point needs a new
            // resource id added to this list.
            Synonyms(
                synonyms = listOf(
                    stringResource(ResourceIds.more_info_break_point_1),
                    stringResource(ResourceIds.more_info_break_point_2),
                    stringResource(ResourceIds.more_info_break_point_3)
                )
            )
        }
    }

    val bulletsComposable: @Composable () -> Unit = {
        MoreInfoBreakBulletList.RenderBullets()
    }

    object MoreInfoBreakBody {
        @Composable
        fun RenderBody() {
            Text(
                text = stringResource(ResourceIds.more_info_break_text),
                style = AppTheme.typography.bodyStyle,
                color = AppTheme.colorScheme.textColor
            )
        }
    }

    val bodyComposable: @Composable () -> Unit = {
        MoreInfoBreakBody.RenderBody()
    }

    object MoreInfoBreakButton {
        @Composable
        fun RenderButton() {
            // The box fills the available space with the theme background and places its content
            // centered horizontally, 24 dp below the top.
            Box(
                contentAlignment = Alignment.TopCenter,
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colorScheme.backgroundColor)
                    .padding(top = 24.dp)
            ) {
                // The whole more-info break screen is rendered here with an empty continue
                // callback.
                OnboardingMoreInfoBreakScreen(onContinue = {})
            }
        }
    }

    /**
     * Unlike the three lambdas above, this one is private, so only code inside this object can
     * reach it.
     */
    private val buttonComposable: @Composable () -> Unit = {
        MoreInfoBreakButton.RenderButton()
    }
}
