/*
 * Holds composable lambdas for a top bar, list items, item previews and a text button. As
 * properties of an object, each lambda is created once and shared by every caller.
 */
package followed.categories

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import app.theme.AppTheme

object TopicsSelectorSingletons {

    // The top bar has no extra content.
    val topBarLambda: @Composable RowScope.() -> Unit = {
    }

    /**
     * Draws a 1 dp divider in the theme's divider color. itemPreviewLambda draws the same divider.
     */
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(thickness = 1.dp, color = AppTheme.colorScheme.dividerColor())
    }

    val itemPreviewLambda: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(thickness = 1.dp, color = AppTheme.colorScheme.dividerColor())
    }

    /**
     * Shows the selector button label from string resources, in the theme's button text style and
     * color.
     */
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.selectorButtonLabel),
            style = AppTheme.typography.buttonText(),
            color = AppTheme.colorScheme.buttonTextColor()
        )
    }
}
