/*
 * Renders a navigation button with the infinity icon, taking its text size and category from a
 * PracticeTooltipsState and passing taps to the supplied callback.
 */
package app.home.feed

import androidx.compose.runtime.Composable
import app.resources.R
import app.view.components.navigationButton

internal class BottomBarContent(
    private val state: PracticeTooltipsState,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // The state is read on each composition, so the button follows the state's current values.
        navigationButton(
            R.drawable.infinity,
            state.textSize,
            state.category,
            onClick = onClick
        )
    }
}
