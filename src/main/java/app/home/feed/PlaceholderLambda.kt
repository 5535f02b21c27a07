/*
 * Holds one shared composable lambda that draws nothing.
 */
package app.home.feed

import androidx.compose.runtime.Composable

internal object PlaceholderLambda {
    val instance: @Composable () -> Unit = {}
}
