/*
 * Composes the refund screen: a scaffold whose top bar carries a title and close icon, then a
 * description and a full-width request button at the bottom. Each tap logs an analytics event and
 * then calls the matching callback. The screen holds no state and leaves navigation and the actual
 * refund request to its caller. ScreenViewedEffect records that the screen was viewed.
 */
package refund

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.PrimaryButton
import app.resources.ResourceIds
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics

@Composable
fun refundScreen(
    onRefundClicked: () -> Unit,
    onClose: () -> Unit
) {
    ScreenViewedEffect("Refund Screen - Viewed")

    val backgroundColor = AppTheme.colorScheme.background
    // The close icon logs its tap before calling onClose, so the event is sent before the
    // caller navigates away.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.refund_screen_headline),
                navigationIcon = {
                    CloseNavigationIcon(
                        onClick = {
                            Analytics.trackEvent("Refund Screen - Close Button Tapped")
                            onClose()
                        }
                    )
                }
            )
        },
        containerColor = backgroundColor,
        content = { paddingValues ->
            Column(
                modifier = Modifier.Companion
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Companion.CenterHorizontally
            ) {
                val description = stringResource(ResourceIds.refund_screen_description)
                Text(
                    text = description,
                    color = AppTheme.colorScheme.textPrimary,
                    style = AppTheme.typography.title,
                )
                // A weight of 1 gives this spacer all the leftover height in the column, which
                // pins the button to the bottom; without it the button would sit directly under
                // the description.
                Spacer(modifier = Modifier.weight(1f))
                val requestRefund = stringResource(ResourceIds.request_refund)
                // The tap is logged before onRefundClicked runs, so the event is recorded even if
                // the callback navigates away.
                PrimaryButton(
                    text = requestRefund,
                    modifier = Modifier.Companion.fillMaxWidth(),
                    onClick = {
                        AnalyticsManager.trackEvent("Refund Screen - Request Refund Button Tapped")
                        onRefundClicked()
                    }
                )
            }
        }
    )
}
