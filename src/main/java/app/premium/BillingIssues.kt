/*
 * Shows a billing-problem screen whose wording and analytics naming depend on the hold type and
 * the days left, and whose buttons hand control back to callbacks from the caller.
 * BillingIssuesScreen derives an account-hold flag and a screen name, reports the view, and wraps
 * BillingIssueContent in a Scaffold whose top bar comes from Title. The content chooses its title
 * and message and builds remembered click lambdas. These log through onFixPaymentTapped or
 * onBackTapped before calling onPlayStoreClick or onClose. The screen name is computed once at the
 * top and is passed down to both handlers and to BackHandlerTracker.
 */
package app.premium

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import app.res.StringIds
import app.ui.tables.BackHandlerTracker
import app.ui.tables.PrimaryButton
import app.ui.tables.SecondaryButton
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import billing.BillingHoldType
import com.velmerel.managers.Analytics
import ui.theme.AppTheme
import kotlin.math.abs

@Composable
fun BillingIssuesScreen(daysLeft: Int, billingHoldType: BillingHoldType? = null, onPlayStoreClick: () -> Unit, onClose: () -> Unit) {
    // Only AccountHold switches to the recovery naming, while GracePeriod, any other type and null
    // all use the billing-issue names.
    val isAccountHold = billingHoldType == BillingHoldType.AccountHold
    val screenName = if (isAccountHold) "Billing Recovery Screen" else "Billing Issue Screen"
    ScreenViewedEffect(if (isAccountHold) "Billing Recovery Screen - Viewed" else "Billing Issue Screen - Viewed")

    Scaffold(
        topBar = { Title(billingHoldType, onClose) },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->
        BillingIssueContent(
            screenName, onClose, isAccountHold, daysLeft, billingHoldType, onPlayStoreClick, padding
        )
    }
}

@Composable
private fun Title(billingHoldType: BillingHoldType?, onClose: () -> Unit) {
    // Any non-null hold type, grace period included, gets the billing-issue toolbar title, and
    // only null falls back to the default title.
    val title = if (billingHoldType != null) StringIds.billingIssueToolbarTitle else StringIds.defaultToolbarTitle
    ScreenTopBar(stringResource(title), { CloseIconButton(onClose) })
}

@Composable
private fun CloseIconButton(onClick: () -> Unit) = CloseNavigationIcon(onClick = onClick)

@Composable
private fun BillingIssueContent(
    screenName: String,
    onClose: () -> Unit,
    isAccountHold: Boolean,
    daysLeft: Int,
    billingHoldType: BillingHoldType?,
    onPlayStoreClick: () -> Unit,
    padding: PaddingValues
) {
    Column(
        modifier = Modifier
            .padding(padding)
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(DrawableResources.premiumIllustration),
            contentDescription = "Premium",
            modifier = Modifier.size(250.dp)
        )

        val title = when {
            isAccountHold -> stringResource(StringIds.accountHoldTitle)
            // The order matters because account hold wins first and then a negative count wins
            // over grace period. For example, daysLeft -3 shows the expired title with "3" even
            // when the type is GracePeriod, while 0 or more falls through to the later branches.
            daysLeft < 0 -> stringResource(StringIds.expiredDaysTitle, abs(daysLeft).toString())
            billingHoldType == BillingHoldType.GracePeriod -> stringResource(StringIds.gracePeriodTitle)
            else -> stringResource(StringIds.billingIssueTitle)
        }
        Text(
            text = title,
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title
        )

        val message = when {
            isAccountHold -> stringResource(StringIds.accountHoldMessage)
            // Unlike the title, the message ignores the sign of daysLeft. Grace period with -3
            // therefore pairs the expired title with the grace-period message filled with "3".
            billingHoldType == BillingHoldType.GracePeriod -> stringResource(StringIds.gracePeriodMessage, abs(daysLeft).toString())
            else -> stringResource(StringIds.billingIssueMessage)
        }

        Text(
            text = message,
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body
        )
        // The weighted spacer takes all leftover height, so the two buttons sit at the bottom of
        // the column.
        Spacer(modifier = Modifier.weight(1f))
        // The lambda is keyed on every value it captures, so it is rebuilt when any of them
        // changes and otherwise stays the same instance across recompositions.
        val onFixPaymentClick = remember(screenName, daysLeft, billingHoldType, onPlayStoreClick) {
            { onFixPaymentTapped(screenName, daysLeft, billingHoldType, onPlayStoreClick) }
        }
        PrimaryButton(stringResource(StringIds.fixPaymentButton), Modifier.fillMaxWidth(), onClick = onFixPaymentClick)

        Spacer(modifier = Modifier.size(8.dp))

        val onBackClick = remember(screenName, onClose) {
            { onBackTapped(screenName, onClose) }
        }
        SecondaryButton(stringResource(StringIds.backButton), Modifier.fillMaxWidth(), onClick = onBackClick)
    }

    // This gets the same screen name and onClose as the Back button.
    BackHandlerTracker(screenName, onClose)
}

// The screen name is reported as the origin of the analytics events below.
private fun onFixPaymentTapped(
    screenName: String,
    daysLeft: Int,
    billingHoldType: BillingHoldType?,
    onPlayStoreClick: () -> Unit
) {
    // The event name is fixed whatever the hold type, so the Origin entry tells the two screens
    // apart. Days left is sent as a magnitude, so -3 and 3 both report "3", and a null type
    // reports "unknown".
    Analytics.trackEvent(
        "Billing Recovery Screen - Fix Payment Button Tapped",
        mapOf("Origin" to screenName, "Days left" to abs(daysLeft).toString(), "Billing Issue Type" to (billingHoldType?.key ?: "unknown"))
    )
    // The event is logged before the callback runs, so navigation happens after tracking.
    onPlayStoreClick()
}

private fun onBackTapped(screenName: String, onClose: () -> Unit) {
    // The event is logged first and only then does onClose run.
    Analytics.trackEvent("Back Button Tapped", mapOf("Origin" to screenName))
    onClose()
}
