package app.view.components

import androidx.compose.runtime.Composable

/**
 * Same as CallbackLambda: a back icon whose click does nothing.
 */
object DismissLambda {
    @Composable
    fun content() = CommonComponents.backNavigationIcon(onClick = {})
}
