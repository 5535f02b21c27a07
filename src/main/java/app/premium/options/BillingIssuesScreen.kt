/*
 * Billing problem screen that derives its toolbar title, headline, description and analytics
 * screen name from billingIssueType and daysLeft, with AccountHold taking priority over every
 * other case. Both buttons log an analytics action before calling their callback. Back presses go
 * to BackHandlerTracker with the same screen name and close callback.
 */
package app.premium.options

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.billing2.BillingIssueType
import app.theme.AppTheme
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.BackHandlerTracker
import app.ui.tables.PrimaryButton
import app.ui.tables.SecondaryButton
import com.velmerel.managers.Analytics
import kotlin.math.abs

@Composable
fun BillingIssuesScreen(
    daysLeft: Int,
    billingIssueType: BillingIssueType? = null,
    onPlayStoreClick: () -> Unit,
    onClose: () -> Unit
) {
    // AccountHold is the only type treated as recovery; null, GracePeriod and any other type fall
    // through to the billing issue texts.
    val isBillingRecovery = billingIssueType == BillingIssueType.AccountHold
    // This name is reused as the Origin of both button events and passed to BackHandlerTracker, so
    // renaming it changes the analytics data.
    val screenName = if (isBillingRecovery) "Billing Recovery Screen" else "Billing Issue Screen"
    
    ScreenViewedEffect(if (isBillingRecovery) "Billing Recovery Screen - Viewed" else "Billing Issue Screen - Viewed")
    
    Scaffold(
        containerColor = AppTheme.colorScheme.background,
        topBar = {
            ScreenTopBar(
                if (billingIssueType != null) stringResource(R.string.billing_issue_toolbar_title) else stringResource(R.string.billing_toolbar_title_default),
                {
                    CloseNavigationIcon(
                        onClick = { onClose() }
                    )
                },
            )
        },
    ) {
        // Branch order matters: recovery wins over negative days, and negative days win over grace
        // period, so daysLeft = -3 with GracePeriod shows the days title with "3", while daysLeft
        // = 2 with GracePeriod shows the grace period title.
        val title = if (isBillingRecovery) {
            stringResource(R.string.billing_recovery_title)
        } else if (daysLeft < 0) {
            stringResource(R.string.billing_issue_title_days, abs(daysLeft).toString())
        } else if (billingIssueType == BillingIssueType.GracePeriod) {
            stringResource(R.string.billing_issue_title_grace_period)
        } else {
            stringResource(R.string.billing_issue_title)
        }

        // Unlike the title, this ignores the sign of daysLeft; abs means GracePeriod with daysLeft
        // = -3 or 3 both show "3".
        val description = if (isBillingRecovery) {
            stringResource(R.string.billing_recovery_description)
        } else if (billingIssueType == BillingIssueType.GracePeriod) {
            stringResource(R.string.billing_issue_description_grace_period, abs(daysLeft).toString())
        } else {
            stringResource(R.string.billing_issue_description)
        }

        Column(
            modifier = Modifier
                .padding(it)
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.premium_image),
                contentDescription = "Premium",
                modifier = Modifier.height(250.dp)
            )
            Text(
                text = title,
                color = AppTheme.colorScheme.text,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title
            )
            Text(
                text = description,
                color = AppTheme.colorScheme.text,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body
            )
            // The weighted spacer takes all remaining height, pushing the two buttons to the
            // bottom of the column.
            Spacer(modifier = Modifier.weight(1f))
            PrimaryButton(
                text = stringResource(R.string.billing_fix_payment),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    Analytics.registerAction(
                        "Billing Recovery Screen - Fix Payment Button Tapped", mapOf(
                            "Origin" to screenName,
                            "Days left" to abs(daysLeft).toString(),
                            "Billing Issue Type" to (billingIssueType?.key ?: "unknown"),
                        )
                    )
                    onPlayStoreClick()
                },
            )
            Spacer(modifier = Modifier.height(8.dp))
            SecondaryButton(
                text = stringResource(R.string.billing_back),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    Analytics.registerAction("Back Button Tapped", mapOf("Origin" to screenName))
                    onClose()
                },
            )
        }
        BackHandlerTracker(screenName, onClose)
    }
}
