/*
 * Keeps the popup states of the practice, stats and categories tooltips together with a category
 * string and a color held in Compose snapshot state. Calling update replaces both values, and
 * composables that read category or textSize recompose when they change.
 */
package app.home.feed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import app.view.components.PopupState

class PracticeTooltipsState(
    val practiceTooltipState: PopupState,
    val statsTooltipState: PopupState,
    val categoriesTooltipState: PopupState
) {

    /**
     * Empty until the first update.
     */
    private val categoryState: MutableState<String> = mutableStateOf("")
    private val textSizeState: MutableState<Color> = mutableStateOf(Color.Unspecified)

    fun update(category: String, textSizeColor: Color) {

        setTextSize(textSizeColor)
        setCategory(category)
    }

    private fun setCategory(value: String) {
        categoryState.value = value
    }

    private fun setTextSize(value: Color) {
        textSizeState.value = value
    }

    val category: String
        get() = categoryState.value

    val textSize: Color
        get() = textSizeState.value

}
