/*
 * Emits nothing in its RowScope and can serve as an empty row slot.
 */
package app.view.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object EmptyScopeLambda {
    @Composable
    fun RowScope.content() = Unit
}
