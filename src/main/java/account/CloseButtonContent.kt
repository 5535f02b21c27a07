package account

import androidx.compose.runtime.Composable
import app.view.components.CommonComponents
import com.velmerel.managers.AnalyticsManager2

@Composable
internal fun CloseButtonContent(
    onCloseTapped: () -> Unit
) {
    // Logs the close before the callback runs, since the callback may remove this screen.
    CommonComponents.closeButton(
        onClick = {
            AnalyticsManager2.trackScreenClosed("Account Screen")
            onCloseTapped()
        }
    )
}
