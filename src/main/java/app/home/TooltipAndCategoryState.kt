/*
 * Holds three tooltip states plus an observable category name and offset. Only updateCategory may
 * change the name and offset, so Compose readers recompose when either changes.
 */
package app.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import app.view.components.PopupState

class TooltipAndCategoryState(
    val practiceTooltipState: PopupState,
    val statsTooltipState: PopupState,
    val categoriesTooltipState: PopupState,
) {
    var categoryName by mutableStateOf("")
        private set

    var categoryOffset by mutableStateOf(Color.Unspecified)
        private set

    /**
     * The offset is written before the name, and each write is a separate state change.
     */
    fun updateCategory(category: String, offset: Color) {
        categoryOffset = offset
        categoryName = category
    }
}
