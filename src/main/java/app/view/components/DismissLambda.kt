/*
 * Renders a back navigation icon with a click handler that does nothing.
 */
package app.view.components

import com.velmerel.view.components.BackNavigationIcon
import androidx.compose.runtime.Composable

object DismissLambda {
    @Composable
    fun content() = BackNavigationIcon(onClick = {})
}
