package app.view.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Delegates to columnWithDivider inside the caller's ColumnScope and adds nothing of its own.
 */
object PreviewColumnLambda {
    @Composable
    fun ColumnScope.content() = CommonComponents.columnWithDivider()
}
