/*
 * Shows a large price that steps from an annual price toward a sale price. saleSteppedPrice parses
 * both price strings into numbers and reads the sale string's prefix, suffix, decimal count and
 * separator into a PriceFormat. stepPrice and formatPrice build each step's text in that format.
 * giantPrice lays out prefix, number and suffix in a centered row, either rolling the number in or
 * showing a spring-animated value. Only the integer part moves between steps, and every step keeps
 * the sale price's fractional part.
 */
package app.premium.options

import app.theme.AppTheme
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt

@Composable
private fun giantPriceText(
    text: String,
    textSize: TextUnit = 48.sp,
    modifier: Modifier = Modifier,
) {
    // Prefix, number and suffix all go through this call, so they share one size, weight and
    // color.
    Text(
        text = text,
        modifier = modifier,
        color = AppTheme.colorScheme.primary,
        fontSize = textSize,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        maxLines = 1,
        style = AppTheme.typography.headline,
    )
}

/**
 * Shows a price between [annualPrice] (step 0) and [salePrice] (step == [steps]),
 * according to [step], which is clamped to 0..[steps].
 *
 * [animate] == true
 *
 * The price for [step] is swapped in with a vertical rolling transition.
 *
 * [animate] == false
 *
 * The integer part springs towards the value for [step].
 *
 * If either price can't be parsed or [steps] <= 0, [salePrice] is shown as is.
 */
@Composable
fun saleSteppedPrice(
    annualPrice: String,
    salePrice: String,
    step: Int,
    steps: Int,
    modifier: Modifier = Modifier,
    animate: Boolean = false,
    textSize: TextUnit = 48.sp,
) {
    val annualAmount = remember(annualPrice) { parseAmount(annualPrice) }
    val saleAmount   = remember(salePrice)   { parseAmount(salePrice)   }
    // The format comes from the sale string only, so annual-side steps also use the sale price's
    // symbol, decimals and separator.
    val priceFormat  = remember(salePrice)   { parsePriceFormat(salePrice) }

    // The fallback shows the raw sale text with no prefix or suffix split, no animation and no
    // invisible sizing lines.
    if (annualAmount == null || saleAmount == null || steps <= 0) {
        giantPrice("", salePrice, "", animate = false, textSize = textSize, modifier = modifier)
        return
    }

    val clampedStep      = step.coerceIn(0, steps)
    val saleFractionPart = saleAmount - floor(saleAmount)
    val annualIntegerPart = floor(annualAmount)
    val saleIntegerPart   = floor(saleAmount)

    // Integer part for the current step, lerped linearly between both prices
    val targetFraction = clampedStep.toDouble() / steps
    // For $59.99 to $29.99 over 3 steps, step 1 gives 59 + (29 - 59) * 1/3 = 49.
    val targetDollars  = annualIntegerPart + (saleIntegerPart - annualIntegerPart) * targetFraction

    // Texts of every step, laid out invisibly so the price keeps a stable size
    val lines = remember(steps, annualIntegerPart, saleIntegerPart, saleFractionPart, priceFormat) {
        (0..steps).map { s ->
            stepPrice(s, steps, annualIntegerPart, saleIntegerPart, saleFractionPart, priceFormat)
        }
    }

    if (animate) {
        giantPrice(
            priceFormat.prefix,
            stepPrice(clampedStep, steps, annualIntegerPart, saleIntegerPart, saleFractionPart, priceFormat),
            priceFormat.suffix,
            true,
            textSize,
            lines,
            modifier
        )
    } else {
        // The spring passes through fractional values. Each frame is rounded to a whole unit
        // before the sale fraction is added, so the number counts through values such as 48.99 and
        // 47.99.
        val animDollars by animateFloatAsState(
            targetValue   = targetDollars.toFloat(),
            animationSpec = spring(dampingRatio = 0.9f),
            label         = "sale_price_units",
        )

        // At the final step, the sale text is shown as written straight away, even while the
        // spring is still settling.
        val valueStr =
            if (clampedStep >= steps) priceFormat.numberPart
            else formatPrice(animDollars.roundToInt() + saleFractionPart, priceFormat)

        giantPrice(priceFormat.prefix, valueStr, priceFormat.suffix, false, textSize, lines, modifier)
    }
}

@Composable
private fun giantPrice(
    prefix: String,
    number: String,
    suffix: String,
    animate: Boolean,
    textSize: TextUnit = 48.sp,
    lines: List<String> = emptyList(),
    modifier: Modifier = Modifier,
) {
    Row(
        modifier              = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment     = Alignment.CenterVertically
    ) {
        if (prefix.isNotEmpty())
            giantPriceText(prefix, textSize, Modifier.padding(end = 4.dp))

        Box(contentAlignment = Alignment.Center) {
            // Every step text is stacked at zero alpha under the visible number. The Box takes the
            // size of the largest one, so the centered row keeps its width as digits change.
            lines.forEach { line -> giantPriceText(line, textSize, Modifier.alpha(0f)) }
            if (animate) {
                // The new value slides in from below while the old one slides out upward. clip =
                // false lets the moving text draw outside the Box.
                AnimatedContent(
                    targetState     = number,
                    transitionSpec  = {
                        (slideInVertically { it } + fadeIn())
                            .togetherWith(slideOutVertically { -it } + fadeOut())
                            .using(SizeTransform(clip = false))
                    },
                    label           = "sale_price_roller",
                ) { animatedValue ->
                    giantPriceText(animatedValue, textSize)
                }
            } else {
                giantPriceText(number, textSize)
            }
        }

        if (suffix.isNotEmpty())
            giantPriceText(suffix, textSize)
    }
}

/**
 * Describes the sale price text: what comes before and after the digit run, the digits after the
 * last separator, that separator, and the digit run itself.
 */
private data class PriceFormat(
    val prefix    : String,
    val suffix    : String,
    val decimals  : Int,
    val separator : Char,
    val numberPart: String,
)

/** Price text for [step] of [steps]; the last step shows the sale number as written */
private fun stepPrice(
    step: Int,
    steps: Int,
    annualIntegerPart: Double,
    saleIntegerPart: Double,
    saleFractionPart: Double,
    priceFormat: PriceFormat,
): String {
    /**
     * Returning numberPart keeps the last step identical to the input, including any grouping
     * separators that formatPrice would not produce.
     */
    if (step >= steps) return priceFormat.numberPart
    /**
     * This uses the same interpolation as targetDollars. For 59 and 29 over 3 steps, step 2 rounds
     * to 39, and adding the 0.99 fraction formats as 39.99.
     */
    return formatPrice(
        (annualIntegerPart + (saleIntegerPart - annualIntegerPart) * (step.toDouble() / steps)).roundToInt()
            + saleFractionPart,
        priceFormat
    )
}

/** Parses the amount from the digits/separators in the text; the last separator is the decimal point */
private fun parseAmount(text: String): Double? {
    if (text.isBlank()) return null
    // Currency symbols, spaces and letters are dropped, leaving only digits, dots and commas.
    val clean = text.replace(Regex("[^0-9.,]"), "")
    if (clean.isEmpty()) return null

    // The last dot or comma is taken as the decimal point, and earlier ones are discarded as
    // grouping: "1.299,00" parses to 1299.0.
    val lastSepIdx = clean.indexOfLast { it == '.' || it == ',' }
    return if (lastSepIdx == -1) {
        clean.filter { it.isDigit() }.toDoubleOrNull()
    } else {
        val intPart  = clean.substring(0, lastSepIdx).filter { it.isDigit() }
        val fracPart = clean.substring(lastSepIdx + 1).filter { it.isDigit() }
        "$intPart.$fracPart".toDoubleOrNull()
    }
}

private fun parsePriceFormat(text: String): PriceFormat {
    val firstIdx  = text.indexOfFirst { it.isDigit() }
    val lastIdx   = text.indexOfLast { it.isDigit() }
    // With no digits, the format falls back to a "$" prefix, two decimals, a dot separator and the
    // whole text as numberPart.
    if (firstIdx == -1) return PriceFormat("$", "", 2, '.', text)

    // Everything outside the first and last digit is treated as prefix and suffix. For example,
    // "US$ 29,99/yr" gives prefix "US$ ", suffix "/yr" and number "29,99".
    val prefix = text.substring(0, firstIdx)
    val suffix = text.substring(lastIdx + 1)
    val number = text.substring(firstIdx, lastIdx + 1)
    val sep    = number.lastOrNull { it == '.' || it == ',' }
    // Decimals count the characters after the last separator: "1.299,00" gives 8 - 5 - 1 = 2.
    val decs   = if (sep != null) number.length - number.indexOfLast { it == '.' || it == ',' } - 1 else 0

    return PriceFormat(
        prefix     = prefix,
        suffix     = suffix,
        decimals   = decs,
        separator  = sep ?: '.',
        numberPart = number
    )
}

private fun formatPrice(value: Double, priceFormat: PriceFormat): String {
    // Locale.US fixes "." as the decimal point, so the replace below is the only place the
    // separator changes. No grouping separators are produced.
    val str = "%.${priceFormat.decimals}f".format(Locale.US, value)
    return if (priceFormat.separator == ',') str.replace('.', ',') else str
}
