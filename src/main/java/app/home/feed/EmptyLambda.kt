/*
 * Holds one shared composable lambda that draws nothing.
 */
package app.home.feed

import androidx.compose.runtime.Composable

internal object EmptyLambda {
    val instance: @Composable () -> Unit = {}
}
