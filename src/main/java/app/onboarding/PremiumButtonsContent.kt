/*
 * Lays out the bottom section of the paywall: an annual price line, the purchase button, and a row
 * of terms, restore and dismiss links. Each tap goes through a private handler that logs analytics
 * first and then calls the callback given to the constructor, so the events are recorded before
 * the caller acts. Dismiss is the only link that logs nothing. The wording of the price line
 * depends on the annual plan's discount percent.
 */
package app.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager2
import app.view.components.TextDefaults
import app.ui.tables.ClickableText
import app.ui.tables.PremiumButton
import premium2.AppPremiumState
import app.resources.ResourceIds
import app.theme.AppTheme

private class PremiumButtonsContent(
    private val state: AppPremiumState,
    private val onPurchase: () -> Unit,
    private val onTerms: () -> Unit,
    private val onRestore: () -> Unit,
    private val onDismiss: () -> Unit
) {
    /**
     * Logs two events before the purchase callback runs: one tagged with the paywall suborigin and
     * one tagged with the onboarding origin.
     */
    private fun onPurchaseTapped(onPurchase: () -> Unit) {
        AnalyticsManager2.registerActionPair(
            "Purchase Touched",
            "Suborigin" to "Original Paywall"
        )
        AnalyticsManager2.registerActionPair(
            "Premium Screen - Purchase Button Tapped",
            "Origin" to "Onboarding"
        )
        onPurchase()
    }

    /**
     * Records the tap under the settings terms event name and then hands control to the terms
     * callback.
     */
    private fun onTermsTapped(onTerms: () -> Unit) {
        AnalyticsManager2.registerAction("Settings - Terms Touched")
        onTerms()
    }

    private fun onRestoreTapped(onRestore: () -> Unit) {
        AnalyticsManager2.registerActionPair(
            "Restore Touched",
            "Suborigin" to "Original Paywall"
        )
        onRestore()
    }

    /**
     * Passes straight through to the callback with no analytics, unlike the other three handlers.
     */
    private fun onDismissTapped(onDismiss: () -> Unit) {
        onDismiss()
    }

    @Composable
    fun Content() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With a discount of 20, the string receives both the percent and the price. At zero
            // or below, only the price is formatted in.
            val priceText = if (state.annual.discountPercent > 0) {
                stringResource(
                    ResourceIds.resId2131888511,
                    state.annual.discountPercent,
                    state.annual.price
                )
            } else {
                stringResource(
                    ResourceIds.resId2131888453,
                    state.annual.price
                )
            }

            Text(
                text = priceText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                color = TextDefaults.textColors().primary,
                style = AppTheme.typography.bodyLarge,
                textAlign = TextAlign.Center
            )

            PremiumButton(
                text = stringResource(ResourceIds.resId2131887917),
                modifier = Modifier.fillMaxWidth(),
                onClick = { onPurchaseTapped(onPurchase) }
            )

            Row(
                modifier = Modifier.padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each link has weight 1, so the three links share the row width equally whatever
                // the length of their text.
                ClickableText(
                    text = stringResource(ResourceIds.resId2131889206),
                    modifier = Modifier.weight(1f),
                    onClick = { onTermsTapped(onTerms) }
                )
                ClickableText(
                    text = stringResource(ResourceIds.resId2131887852),
                    modifier = Modifier.weight(1f),
                    onClick = { onRestoreTapped(onRestore) }
                )
                ClickableText(
                    text = stringResource(ResourceIds.resId2131888514),
                    modifier = Modifier.weight(1f),
                    onClick = { onDismissTapped(onDismiss) }
                )
            }
        }
    }
}
