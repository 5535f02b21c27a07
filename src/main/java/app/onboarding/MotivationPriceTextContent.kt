/*
 * Shows one line of premium checked text for the annual plan, and the wording depends on whether
 * the plan carries a discount.
 */
package app.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.view.components.LabelComponents
import premium2.AppPremiumState
import app.resources.ResourceIds

internal class MotivationPriceTextContent(
    private val state: AppPremiumState
) {
    @Composable
    fun Content() {
        // A discount of 30 is filled into the first string as its argument, while a value of zero
        // or below uses the fixed second string.
        if (state.annual.discountPercent > 0) {
            LabelComponents.PremiumCheckedText(
                text = stringResource(
                    ResourceIds.resId2131888124,
                    state.annual.discountPercent
                )
            )
        } else {
            LabelComponents.PremiumCheckedText(
                text = stringResource(ResourceIds.resId2131888448)
            )
        }
    }
}
