/*
 * Shows a large animated price that counts down through a list of price strings and builds that
 * list from a full and an offer price. When the animation is active, a LaunchedEffect advances the
 * shared index with timed delays, calls onLanded after the last step and then gives the text a
 * brief scale pop. AnimatedContent crossfades each new price, while screen readers always hear the
 * first price.
 */
package app.premium

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextAlign
import app.pricing.PriceSteps
import app.pricing.PriceTimeline
import ui.theme.AppTheme
import app.ui.res.giantPrice
import app.ui.res.giantPriceCompact
import kotlinx.coroutines.delay

@Composable
fun BlackFridayGiantPrice(
    prices: List<String>,
    isLanded: Boolean,
    onLanded: () -> Unit,
    modifier: Modifier = Modifier,
    onTap: () -> Unit = {},
) {
    val compact = LocalConfiguration.current.screenHeightDp < 700
    val startPrice = prices.firstOrNull().orEmpty()
    val shouldAnimate = isLanded && prices.size > 1
    // Keyed on shouldAnimate, so the index restarts at 0 whenever animation switches on.
    var index by remember(shouldAnimate) {
        mutableIntStateOf(if (shouldAnimate) 0 else prices.lastIndex.coerceAtLeast(0))
    }
    val hasPrice = startPrice.isNotBlank()
    // The effect reads these holders, so it always calls the latest callbacks without restarting
    // when they change.
    val landedNow = rememberUpdatedState(onLanded)
    val tappedNow = rememberUpdatedState(onTap)
    val pop = remember { Animatable(1f) }
    // Restarts whenever animation is turned on or off, or a price appears or disappears, and
    // cancels any run already in progress.
    LaunchedEffect(shouldAnimate, hasPrice) {
        if (!hasPrice) return@LaunchedEffect
        // With nothing to animate, onLanded fires immediately.
        if (!shouldAnimate) { landedNow.value(); return@LaunchedEffect }
        delay(400L)
        // Step through every price after the first, each after its own delay.
        val delays = PriceTimeline.stepDelays(prices.lastIndex)
        for (step in 1..prices.lastIndex) {
            // Steps without a supplied delay advance at once.
            delay(delays.getOrElse(step - 1) { 0L })
            index = step
        }
        landedNow.value()
        // Overshoots to 108% and springs back to full size.
        pop.animateTo(1.08f, tween(110))
        pop.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 1500f))
    }
    val outcome = priceDescriptionOf(prices, shouldAnimate, index)
    AnimatedContent(
        targetState = outcome,
        modifier = modifier
            .clickable { tappedNow.value() }
            .clearAndSetSemantics { contentDescription = startPrice },
        transitionSpec = {
            (fadeIn(tween(120)) + scaleIn(initialScale = 0.92f)) togetherWith fadeOut(tween(90))
        },
        label = "black_friday_giant_price",
    ) { price ->
        val style = if (compact) {
            AppTheme.typography.giantPriceCompact
        } else {
            AppTheme.typography.giantPrice
        }
        Text(
            text = price,
            modifier = Modifier.graphicsLayer {
                scaleX = pop.value
                scaleY = pop.value
            },
            color = AppTheme.colors.priceText,
            textAlign = TextAlign.Center,
            style = style,
        )
    }
}
fun priceDescriptionOf(prices: List<String>, shouldAnimate: Boolean, index: Int): String {
    val full = prices.firstOrNull().orEmpty()
    // When not animating, the first price is shown. An out-of-range index also falls back to the
    // first price.
    return if (!shouldAnimate) full else prices.getOrElse(index) { full }
}

/** Price sequence from the full price down to the offer price. */
fun buildPriceSequence(
    fullPrice: String,
    fullMicros: String,
    offerPrice: String,
    offerMicros: String,
): List<String> {
    // Whitespace is stripped from both display prices before they are used.
    val full = fullPrice.replace(Regex("\\s+"), "")
    val offer = offerPrice.replace(Regex("\\s+"), "")
    val mf = fullMicros.toLongOrNull() ?: 0L
    val mo = offerMicros.toLongOrNull() ?: 0L
    // Unparseable or non-positive micros give a one-item list, so the giant price shows the offer
    // without animating. For example, fullMicros "abc" parses as 0 and returns listOf(offer).
    if (full.isBlank() || offer.isBlank() || mf <= 0L || mo <= 0L) return listOf(offer)
    val steps = PriceSteps.generate(mf, mo, offer, 7)
    // Open the climb from the full price.
    return if (steps.size > 1) listOf(full) + steps else steps
}
