/*
 * Row-scoped composable content that emits nothing into the row.
 */
package app.view.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object EmptyReceiverLambda {
    @Composable
    fun RowScope.content() = Unit
}
