package app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import app.ui.tables.PremiumCrownIllustration

/**
 * The lifetime offer's hero: the premium crown, which springs up to its full size once the offer
 * price has landed ([isLanded]).
 */
@Composable
fun LifetimeHeroIllustration(modifier: Modifier = Modifier, isLanded: Boolean) {
    val scale by animateFloatAsState(if (isLanded) 1f else 0.85f, spring(dampingRatio = 0.5f), label = "lifetime_hero")
    PremiumCrownIllustration(modifier.scale(scale))
}
