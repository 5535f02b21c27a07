/*
 * Pairs a font size with a wraps flag, compared by value as a data class.
 */
package app.ui.tables

import androidx.compose.ui.unit.TextUnit

internal data class SaleGiantPriceFit(
    val fontSize: TextUnit,
    val wraps: Boolean
)
