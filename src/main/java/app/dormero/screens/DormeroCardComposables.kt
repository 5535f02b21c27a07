/*
 * Supplies a DormeroCard's column content, which consists only of the update-gate override row.
 */
package app.dormero.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Content shown inside a DormeroCard.
 */
object DormeroCardComposables {
    val dormeroCardContent: @Composable ColumnScope.() -> Unit = { DormeroUpdateGateOverrideRow() }
}
