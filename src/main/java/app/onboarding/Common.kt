/*
 * Holds shared onboarding UI helpers: a preview column, a delayed fade-in wrapper, a remembered
 * BlockingDelayedSelection, price text formatters and layout constants. Both price functions take
 * a yearly price in micro-units, divide it by 12000000, truncate to two decimals, and put that
 * monthly figure in place of the digit run of the displayed yearly price. The layout values are
 * fixed when the file is first loaded.
 */
package app.onboarding

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import app.res.StringIds
import designsystem.ThemeTokens
import designsystem.isDarkPalette
import java.math.RoundingMode
import java.text.DecimalFormat

@Composable
fun PreviewColumn(
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(4.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        content = content
    )
}

@Composable
fun DelayedAnimatedVisibility(
    delayMillis: Long,
    durationMillis: Int = 300,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Kept across recompositions so the alpha keeps its progress instead of restarting at 0.
    val alphaAnimatable = remember {
        Animatable(initialValue = 0.toFloat())
    }
    // Keyed on Unit, so the fade runs once each time this enters composition; the wait before it
    // starts comes from the tween's delay, not from a separate delay call.
    LaunchedEffect(Unit) {
        val animation = tween<Float>(
            durationMillis = durationMillis,
            delayMillis = delayMillis.toInt()
        )
        alphaAnimatable.animateTo(
            targetValue = 1f,
            animationSpec = animation
        )
    }
    // In inspection mode the content is shown without the fade-in.
    if (LocalInspectionMode.current) {
        Box(
            modifier = modifier
        ) {
            content()
        }
    } else {
        Box(
            modifier = modifier.alpha(
                alpha = alphaAnimatable.value
            )
        ) {
            content()
        }
    }
}

@Composable
fun rememberBlockingDelayedSelection(
    initialValue: Any?,
    delayMillis: Long = 500
) : BlockingDelayedSelection {
    // No keys are passed, so later values of initialValue or delayMillis are ignored and the first
    // instance is kept.
    return remember {
        BlockingDelayedSelection(
            initialValue = initialValue,
            delayMillis = delayMillis
        )
    }
}

/**
 * Receiver is the yearly price in micro-units. For example, "59990000".formatPrice("$59.99") gives
 * 4.999… truncated to "4.99", digit token "5999", and stripped text "$5999", returning "$4.99".
 */
fun String.formatPrice(
    priceYear: String
) : String {
    // An empty display price or a receiver that is not a number gives "" instead of a partial
    // string.
    if (priceYear.isEmpty()) {
        return ""
    }
    val d = trim().toFloatOrNull() ?: return ""
    val priceYearInt = priceYear.replace(Regex("\\s+"), "")
    val format = DecimalFormat("0.00")
    // DOWN truncates, so 4.999 becomes 4.99 rather than 5.00.
    format.roundingMode = RoundingMode.DOWN
    // Yearly amount in micro-units to a monthly amount
    val priceMonth = format.format(d / 12000000)
    // The digits of the display price with punctuation and symbols removed; this is what the
    // monthly figure replaces.
    val domainToken = priceYearInt
        .replace(Regex("[-+.^:,]"), "")
        .replace(Regex("[^\\d.]"), "")
        .replace(Regex("\\s+"), "")
    // \p{P} drops the decimal point and separators but leaves currency symbols such as "$", so the
    // digits become one contiguous run matching domainToken.
    val result = priceYearInt
        .replace(Regex("\\p{P}"), "")
        .replace(Regex("\\s+"), "")
        .replace(Regex(domainToken), priceMonth)
    return result
}

fun formatPriceString(
    context: Context,
    totalPrice: String,
    microPrice: String,
    resourceId: Int = StringIds.ef
): String {
    val formattedPriceYearText = totalPrice.replace(Regex("\\s+"), "")
    // Both inputs are needed; otherwise the resource is returned without format arguments.
    if (microPrice.isNotEmpty() && formattedPriceYearText.isNotEmpty()) {
        // Yearly amount in micro-units to a monthly amount
        val priceYear = microPrice.toFloat() / 12000000
        val format = DecimalFormat("0.00")
        format.roundingMode = RoundingMode.DOWN
        val priceMonth = format.format(priceYear)
        val domainToken = formattedPriceYearText
            .replace(Regex("[-+.^:,]"), "")
            .replace(Regex("[^\\d.]"), "")
            .replace(Regex("\\s+"), "")
        // The stripped yearly text is the format argument, and the digit run is then replaced in
        // the whole formatted resource string.
        val result = context.getString(
            resourceId,
            formattedPriceYearText.replace("\\p{P}".toRegex(), "").replace(Regex("\\s+"), "")
        ).replace(Regex(domainToken), priceMonth)
        return result
    } else {
        val defaultString = context.getString(resourceId)
        return defaultString
    }
}

/**
 * The fixed list lacks "motivation", so the 16.dp bottom-only padding is used.
 */
val paddingValues: PaddingValues =
    if (listOf("vocabulary", "zalrovia").contains("motivation")) {
        PaddingValues(
            start = 0.dp,
            top = 2.dp,
            end = 0.dp,
            bottom = 16.dp
        )
    } else {
        PaddingValues(
            start = 0.dp,
            top = 0.dp,
            end = 0.dp,
            bottom = 16.dp
        )
    }

/**
 * The same check as above picks 16.dp spacing.
 */
val spacedByArrangement: Arrangement.HorizontalOrVertical =
    if (listOf("vocabulary", "zalrovia").contains("motivation")) {
        Arrangement.spacedBy(12.dp)
    } else {
        Arrangement.spacedBy(16.dp)
    }

val alignment: Alignment.Horizontal = Alignment.CenterHorizontally

/**
 * This list does contain "motivation", so the first branch supplies the 84.dp top inset.
 */
val contentModifier: Modifier =
    if (listOf("motivation", "biblewidgets").contains("motivation")) {
        Modifier.fillMaxWidth()
            .padding(
                start = 24.dp,
                top = 84.dp,
                end = 24.dp,
                bottom = 24.dp
            )
    } else {
        Modifier.fillMaxWidth()
            .padding(
                start = 24.dp,
                top = 84.dp,
                end = 24.dp,
                bottom = 24.dp
            )
    }

/**
 * Same side and bottom padding as contentModifier but with no top inset.
 */
val plainModifier: Modifier =
    Modifier.fillMaxWidth()
        .padding(
            start = 24.dp,
            top = 0.dp,
            end = 24.dp,
            bottom = 24.dp
        )

/** Whether the theme in use has the dark palette. */
@Composable
fun isDarkTheme(): Boolean = isDarkPalette(ThemeTokens.colors)
