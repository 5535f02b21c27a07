package app.view.components

import androidx.compose.runtime.Composable

/**
 * onClick is a no-op, so tapping this back icon does nothing.
 */
object CallbackLambda {
    @Composable
    fun content() = CommonComponents.backNavigationIcon(onClick = {})
}
