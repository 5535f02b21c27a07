/*
 * Pairs a font size with a wraps flag, compared by value as a data class.
 */
package app.ui.tables

import i3.TextUnit

internal data class SaleGiantPriceFit(
    val fontSize: TextUnit,
    val wraps: Boolean
)
