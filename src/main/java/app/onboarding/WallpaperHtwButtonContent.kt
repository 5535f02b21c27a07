/*
 * Renders an icon button that calls onClose when tapped, drawing the shared dimmed icon from
 * OnboardingMotivationPremiumComposables.
 */
package app.onboarding

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class WallpaperHtwButtonContent(
    private val onClose: () -> Unit
) {
    @Composable
    fun Content() {
        IconButton(
            onClick = onClose,
            content = OnboardingMotivationPremiumComposables.instance.dimmedIconLambda
        )
    }
}
