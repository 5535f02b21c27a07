/*
 * Composable content that emits nothing, for slots that need a lambda.
 */
package app.view.components

import androidx.compose.runtime.Composable

object EmptyContentLambda {
    @Composable
    fun content() = Unit
}
