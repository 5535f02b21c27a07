package app.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.view.components.backNavigationIcon
import com.velmerel.managers.AnalyticsManager2

internal class BackButtonContent(private val onBackClicked: () -> Unit) {
    @Composable
    fun renderBackButton() {
        // Remembered per onBackClicked so the icon keeps a stable lambda; each tap logs before
        // navigating back.
        val onBackAction = remember(onBackClicked) {
            {
                trackBackAndInvoke()
            }
        }

        backNavigationIcon(onClick = onBackAction)
    }

    private fun trackBackAndInvoke() {
        AnalyticsManager2.trackBackButton("Widgets Screen")
        onBackClicked()
    }
}
