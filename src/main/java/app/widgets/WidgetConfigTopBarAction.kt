/*
 * An optional top bar action icon that calls onAction when tapped and is drawn only when
 * showAction is true.
 */
package app.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.resources.Res
import app.view.components.actionNavigationIcon

internal class WidgetConfigTopBarAction(
    private val showAction: Boolean,
    private val onAction: () -> Unit
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // When showAction is false nothing is emitted, so the row gets no icon at all.
        if (showAction) {
            actionNavigationIcon(
                iconRes = Res.drawable.ic_top_bar_action,
                onClick = onAction
            )
        }
    }
}
