/*
 * Shows a back navigation icon whose click handler does nothing.
 */
package app.view.components

import com.velmerel.view.components.BackNavigationIcon
import androidx.compose.runtime.Composable

object CallbackLambda {
    @Composable
    fun content() = BackNavigationIcon(onClick = {})
}
