/*
 * Shows a billing-problem screen in Compose, built from an issue type read from the launching
 * intent. onCreate parses that type. It logs a reminder-tap event only when the screen came from a
 * reminder and the type resolved, then hands the type to the composables. BuildContent computes a
 * day count once from the stored grace-period end date. It wires the screen's two buttons back to
 * the activity's subscription-settings and close handlers.
 */
package com.velmerel.view.premium

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import keys.HostActivity
import billing.BillingHoldType
import app.premium.BillingIssuesScreen
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.SettingsManager
import app.theme.AppTheme
import app.util.DateFormatter
import java.util.Locale

class BillingIssueActivity : HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val issueType = intent.getStringExtra("billing_issue_type")
            ?.let { BillingHoldType.fromKey(it) }
        // The event needs the parsed key, so a missing or unrecognised type skips tracking even
        // when from_reminder is true.
        if (intent.getBooleanExtra("from_reminder", false) && issueType != null) {
            AnalyticsManager.trackEvent(
                "Billing Recovery Reminder - Tapped",
                mapOf("Billing Issue Type" to issueType.key)
            )
        }
        setContent { BuildScaffold(issueType, this) }
    }


    @Composable
    private fun BuildScaffold(issueType: BillingHoldType?, activity: BillingIssueActivity) {
        AppTheme {
            BuildContent(issueType, activity)
        }
    }

    @Composable
    private fun BuildContent(issueType: BillingHoldType?, activity: BillingIssueActivity) {
        // remember keeps the first computed count across recompositions, so the number is not
        // refreshed while the screen stays open.
        val daysSinceIssue by remember { mutableIntStateOf(activity.getDaysSinceIssue()) }

        BillingIssuesScreen(
            daysLeft = daysSinceIssue,
            billingHoldType = issueType,
            onPlayStoreClick = remember(activity) { { activity.onManageBilling() } },
            onClose = remember(activity) { { activity.onBackTapped() } }
        )
    }

    /**
     * Returns the day difference from now to the stored grace-period end. It returns 0 when the
     * stored string is absent or parseDate yields null, and coerceAtLeast turns any negative
     * difference into 0.
     */
    private fun getDaysSinceIssue(): Int {
        val endDateStr = SettingsManager.getBillingGracePeriodEndDate() ?: return 0
        val endDate = DateFormatter.parseDate(endDateStr, "dd-MM-yyyy", Locale.US) ?: return 0
        return DateFormatter.daysBetween(DateFormatter.now(), endDate).coerceAtLeast(0)
    }

    private fun onManageBilling() {
        ExternalLinks.openSubscriptionSettings(this)
    }

    private fun onBackTapped() {
        AnalyticsManager.trackEvent(
            "Back Button Tapped",
            mapOf("Origin" to "Billing Issue Screen")
        )
        closeScreen(this)
    }

    companion object
}
