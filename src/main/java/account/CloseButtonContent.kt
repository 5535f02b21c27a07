/*
 * Wraps the shared close icon so that a tap first records a screen-closed event for "Account
 * Screen" and then calls onCloseTapped.
 */
package account

import com.velmerel.view.components.CloseNavigationIcon
import androidx.compose.runtime.Composable
import com.velmerel.managers.AnalyticsManager2

@Composable
internal fun CloseButtonContent(
    onCloseTapped: () -> Unit
) {
    CloseNavigationIcon(
        onClick = {
            AnalyticsManager2.trackScreenClosed("Account Screen")
            onCloseTapped()
        }
    )
}
