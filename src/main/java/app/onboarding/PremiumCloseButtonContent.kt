/*
 * Renders an icon button that calls onClose when tapped, using the shared primary icon from
 * OnboardingMotivationPremiumComposables.
 */
package app.onboarding

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class PremiumCloseButtonContent(
    private val onClose: () -> Unit
) {
    @Composable
    fun Content() {
        IconButton(
            onClick = onClose,
            content = OnboardingMotivationPremiumComposables.instance.primaryIconLambda
        )
    }
}
