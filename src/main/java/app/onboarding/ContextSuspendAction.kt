/*
 * Builds the onboarding product bucket from the given Context and passes it to the paywall view
 * model's loadProducts.
 */
package app.onboarding

import android.content.Context
import premium2.PaywallProducts
import premium2.PaywallViewModel

internal class ContextSuspendAction(
    private val premiumViewModel: PaywallViewModel,
    private val context: Context
) {
    suspend operator fun invoke() {
        val products = PaywallProducts.createOnboardingBucket(context)
        premiumViewModel.loadProducts(products)
    }
}
