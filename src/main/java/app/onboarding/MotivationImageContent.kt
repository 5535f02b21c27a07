/*
 * Shows the annual plan's total price as premium checked text, formatted by OnboardingCommon from
 * the plan's price and currency.
 */
package app.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.view.components.LabelComponents
import onboarding2.OnboardingCommon
import premium2.AppPremiumState

internal class MotivationImageContent(
    private val state: AppPremiumState
) {
    @Composable
    fun Content() {
        // The Context comes from the composition, so Content can only be called from composable
        // code.
        val context = LocalContext.current
        LabelComponents.PremiumCheckedText(
            text = OnboardingCommon.formatTotalPrice(
                context,
                state.annual.price,
                state.annual.currency
            )
        )
    }
}
