package app.ui.tables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import ui.theme.AppTheme

/** The paywall's shared pieces. */
object PremiumComponents {
    /** The size of the paywall's hero art: the height of the default gold scene. */
    val heroWidth: Dp = 160.dp

    /**
     * The sale price list: the label (when not empty) over the price, which counts down through
     * [prices] when animation is on and then settles on [priceLabel].
     */
    @Composable
    fun PriceList(
        prices: List<String>,
        label: String,
        isAnimationEnabled: Boolean,
        priceLabel: String,
        modifier: Modifier?,
    ) {
        var step by remember(prices) { mutableIntStateOf(if (isAnimationEnabled) 0 else prices.size) }
        LaunchedEffect(prices, isAnimationEnabled) {
            while (step < prices.size) {
                delay(120)
                step++
            }
        }
        Column(modifier = (modifier ?: Modifier).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            if (label.isNotEmpty()) {
                Text(text = label, color = AppTheme.colors.textPrimary, textAlign = TextAlign.Center, style = AppTheme.typography.body)
            }
            Text(
                text = if (step < prices.size) prices[step] else priceLabel,
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body,
            )
        }
    }
}
