package app.view.components

import androidx.compose.runtime.Composable

/**
 * Close icon with an empty onClick; tapping it has no effect.
 */
object ActionLambda {
    @Composable
    fun content() {
        CommonComponents.closeNavigationIcon(onClick = {})
    }
}
