/*
 * Wraps the back callback, so that a tap on the top-bar back icon first logs a back-button event
 * for the More screen and then calls onBack.
 */
package app.icon

import androidx.compose.runtime.Composable
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.managers.AnalyticsManager2

class TopBarBackAction(
    private val onBack: () -> Unit
) {
    @Composable
    fun renderBackButton() {
        BackNavigationIcon(
            onClick = { trackAndClose() }
        )
    }

    private fun trackAndClose() {
        AnalyticsManager2.trackBackButton(screenName = "More Screen")
        onBack()
    }
}
