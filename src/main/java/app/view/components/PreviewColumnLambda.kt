package app.view.components

import com.velmerel.view.components.ColumnWithDivider
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Delegates to ColumnWithDivider inside the caller's ColumnScope and adds nothing of its own.
 */
object PreviewColumnLambda {
    @Composable
    fun ColumnScope.content() = ColumnWithDivider()
}
