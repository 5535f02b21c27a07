/*
 * Shows a close navigation icon whose click handler does nothing.
 */
package app.view.components

import com.velmerel.view.components.CloseNavigationIcon
import androidx.compose.runtime.Composable

object ActionLambda {
    @Composable
    fun content() {
        CloseNavigationIcon(onClick = {})
    }
}
