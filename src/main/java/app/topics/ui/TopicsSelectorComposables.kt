/*
 * Supplies composable lambdas for the topics selector screen, each stored as a val that forwards
 * to a private composable, so every caller reuses one lambda instance instead of getting a new one
 * per composition. The top bar slot renders nothing, and the button shows the localized action
 * label in theme style.
 */
package app.topics.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.StringIds
import ui.theme.AppTheme

internal object TopicsSelectorComposables {

    internal val topBarLambda: @Composable RowScope.() -> Unit = {
        topBarContent()
    }

    /**
     * Despite its name, this slot draws the same 1dp themed divider as itemDividerLambda rather
     * than blank space.
     */
    internal val itemSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        itemSpacerContent()
    }

    internal val itemDividerLambda: @Composable LazyItemScope.() -> Unit = {
        itemDividerContent()
    }

    internal val textButtonLambda: @Composable RowScope.() -> Unit = {
        textButtonContent()
    }

    @Composable
    private fun RowScope.topBarContent() = Unit

    @Composable
    private fun RowScope.textButtonContent() {
        // Colour and style come from AppTheme, so the label follows theme changes.
        Text(
            text = stringResource(StringIds.topicsSelectorAction),
            style = AppTheme.typography.actionLabel,
            color = AppTheme.colorScheme.actionText,
        )
    }

    @Composable
    private fun LazyItemScope.itemSpacerContent() {
        HorizontalDivider(thickness = 1.dp, color = AppTheme.colorScheme.divider)
    }

    @Composable
    private fun LazyItemScope.itemDividerContent() {
        HorizontalDivider(thickness = 1.dp, color = AppTheme.colorScheme.divider)
    }
}
