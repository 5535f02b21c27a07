/*
 * Builds the refund screen: a scaffold whose top bar carries a title and a close icon, and whose
 * body shows a message at the top and a full-width refund button at the bottom. Both the close
 * icon and the button log an analytics call first and then run the callback the caller passed in.
 * The screen holds no state of its own, so the caller decides what closing or requesting a refund
 * does.
 */
package app.refund

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import androidx.compose.material3.Scaffold
import com.velmerel.managers.Analytics
import app.ui.tables.PrimaryButton
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import ui.theme.AppTheme
import app.res.StringIds

@Composable
fun RefundScreen(
    onRefundClicked: () -> Unit,
    onClose: () -> Unit,
) {
    ScreenViewedEffect("Refund Screen - Viewed")

    Scaffold(
        topBar = { RefundTopBar(onClose) },
        containerColor = AppTheme.colorScheme.background,
        content = {
            RefundContent(onRefundClicked, paddingValues = it)
        },
    )
}

@Composable
private fun RefundTopBar(onClose: () -> Unit) {
    ScreenTopBar(
        title = stringResource(StringIds.refundTitle),
        navigationIcon = { NavigationButton(onClose) },
    )
}

@Composable
private fun NavigationButton(onClose: () -> Unit) {
    CloseNavigationIcon {
        // Closing goes through handleBack so that the close icon always logs before it leaves.
        handleBack(onClose)
    }
}

private fun handleBack(onClose: () -> Unit) {
    // The tracking call runs before onClose, so it is recorded before the caller navigates away.
    Analytics.trackEvent("Refund Screen - Close Button Tapped")
    onClose()
}

@Composable
private fun RefundContent(
    onRefundClicked: () -> Unit,
    paddingValues: PaddingValues
) {
    // Scaffold insets are applied before the 16dp margin, so the content clears the top bar and
    // then gets its own inner spacing.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(StringIds.refundMessage),
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.titleLarge,
        )

        // The weighted empty Box takes all leftover column height, which pins the button to the
        // bottom while the message stays at the top.
        Box(modifier = Modifier.weight(1f))

        PrimaryButton(
            text = stringResource(StringIds.requestRefundButton),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                onRequestRefundClicked(onRefundClicked)
            },
        )
    }
}

private fun onRequestRefundClicked(onRefundClicked: () -> Unit) {
    // The event is logged before onRefundClicked runs, so it is recorded even if the callback
    // leaves the screen.
    Analytics.trackEvent("Refund Screen - Request Refund Button Tapped")
    onRefundClicked()
}
