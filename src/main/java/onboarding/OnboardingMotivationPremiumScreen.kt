package onboarding

import androidx.compose.runtime.Composable
import paywall.PremiumPaywallScreen

/**
 * The onboarding's paywall as the QA toolkit opens it on its own: the onboarding's premium step
 * (paywall.PremiumPaywallScreen), which goes back when the premium screen closes.
 */
@Composable
fun onboardingMotivationPremiumScreen(onBack: () -> Unit) = PremiumPaywallScreen(onNext = onBack, theme = "")
