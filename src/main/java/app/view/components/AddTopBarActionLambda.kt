/*
 * Renders an "Add" text action inside the caller's row scope, such as a top bar's actions, with a
 * click handler that does nothing.
 */
package app.view.components

import com.velmerel.view.components.ActionNavigationText
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object AddTopBarActionLambda {
    @Composable
    fun RowScope.content() {
        ActionNavigationText(
            text = "Add",
            onClick = {},
        )
    }
}
