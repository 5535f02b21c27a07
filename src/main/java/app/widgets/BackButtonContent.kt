/*
 * Draws the back icon; each tap logs a widgets-screen back event and then calls the caller's back
 * callback.
 */
package app.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.managers.AnalyticsManager2

internal class BackButtonContent(private val onBackClicked: () -> Unit) {
    @Composable
    fun renderBackButton() {
        // Keyed on the callback, so recomposition reuses the same lambda until the callback
        // changes.
        val onBackAction = remember(onBackClicked) {
            {
                trackBackAndInvoke()
            }
        }

        BackNavigationIcon(onClick = onBackAction)
    }

    private fun trackBackAndInvoke() {
        AnalyticsManager2.trackBackButton("Widgets Screen")
        onBackClicked()
    }
}
