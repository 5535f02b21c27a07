/*
 * Holds the selected and unselected text colors of a table check, with hand-written value
 * equality, hashing and text output.
 */
package app.ui.tables

import androidx.compose.ui.graphics.Color

class TableCheckColors(
    val selectedTextColor: Color,
    val unselectedTextColor: Color
    ){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TableCheckColors) return false
        if (selectedTextColor != other.selectedTextColor) return false
        if (unselectedTextColor != other.unselectedTextColor) return false
        return true
    }

    /**
     * Computes 31 * selected hash + unselected hash, so swapping the two colors usually changes
     * the result.
     */
    override fun hashCode(): Int {
        var result = selectedTextColor.hashCode()
        result = 31 * result + unselectedTextColor.hashCode()
        return result
    }

    override fun toString(): String {
        return "TableCheckColors(selectedTextColor=$selectedTextColor, unselectedTextColor=$unselectedTextColor)"
    }


}
