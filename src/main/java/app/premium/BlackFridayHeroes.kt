/*
 * Sizes the lifetime hero illustration to the screen height and computes the rounded discount
 * percentage of the offer price against the full price.
 */
package app.premium

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.components.LifetimeHeroIllustration
import kotlin.math.roundToInt

@Composable
fun BlackFridayLifetimeHero(isLanded: Boolean, modifier: Modifier = Modifier) {
    LifetimeHeroIllustration(modifier.height(blackFridayHeroHeight()), isLanded)
}

@Composable
fun blackFridayHeroHeight(): Dp =
    if (LocalConfiguration.current.screenHeightDp < 700) 180.dp else 232.dp

/** Whole-percent discount of the offer over the full price, or null when the offer isn't cheaper. */
fun discountPercent(fullMicros: String, offerMicros: String): Int? {
    val full = fullMicros.toLongOrNull() ?: return null
    val offer = offerMicros.toLongOrNull() ?: return null
    if (full <= 0L || offer <= 0L || offer >= full) return null
    // For example, a full price of 100000000 and an offer of 70000000 gives (1 - 0.7) × 100, which
    // is 30.
    return ((1.0 - offer.toDouble() / full.toDouble()) * 100.0).roundToInt()
}
