/*
 * Places the dimmed close button inside the shared close-reveal component with a 3500 ms delay and
 * passes onClose through unchanged.
 */
package app.onboarding

import androidx.compose.runtime.Composable
import components.CommonComponents

internal class WallpaperHtwTimedContent(
    private val onClose: () -> Unit
) {
    @Composable
    fun Content() {
        CommonComponents.showOnboardingPaywallCloseReveal(delayMillis = 3500L) {
            WallpaperHtwButtonContent(onClose = onClose).Content()
        }
    }
}
