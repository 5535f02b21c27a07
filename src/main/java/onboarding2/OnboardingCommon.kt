/*
 * Holds the padding, alignment and spacing that onboarding screens share, two composables that
 * fade content in or lay out previews, and helpers that turn a yearly price into a monthly one.
 * The price helpers divide a micros amount by twelve million, round down to two decimals, and put
 * that number in place of the digits of a formatted price string, so its currency sign stays. The
 * selection helper keeps one DelayedState for as long as its caller stays in composition.
 */
package onboarding2

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Layout values and helpers shared by the onboarding screens.
 */
object OnboardingCommon {
    // The build flavor ("motivation") is fixed at build time and compared against the flavor lists here.
    val columnPadding: Modifier = if (listOf("motivation", "biblewidgets").contains("motivation")) {
        // The list contains "motivation", so this first branch is the one used: 24dp at the sides
        // and bottom, and 84dp at the top.
        Modifier.fillMaxSize().padding(start = 24.dp, top = 84.dp, end = 24.dp, bottom = 24.dp)
    } else if ("motivation" == "lk") {
        Modifier.fillMaxSize().padding(start = 16.dp, top = 84.dp, end = 16.dp, bottom = 16.dp)
    } else {
        Modifier.fillMaxSize().padding(start = 24.dp, top = 84.dp, end = 24.dp, bottom = 24.dp)
    }
    val sectionPadding: Modifier = Modifier.fillMaxSize().padding(start = 24.dp, top = 0.dp, end = 24.dp, bottom = 24.dp)
    val itemPadding: PaddingValues =
        if (listOf("vocabulary").contains("motivation")) {
            PaddingValues(top = 2.dp, bottom = 16.dp)
        } else if (listOf("lk").contains("motivation")) {
            PaddingValues(top = 8.dp, bottom = 24.dp)
        } else {
            // Neither list above contains "motivation", so items get no top padding and 16dp
            // below.
            PaddingValues(top = 0.dp, bottom = 16.dp)
        }
    val horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally
    val verticalSpacing: Arrangement.HorizontalOrVertical =
        if (listOf("vocabulary").contains("motivation")) Arrangement.spacedBy(12.dp) else Arrangement.spacedBy(16.dp)
    /**
     * Alpha starts at 0 and LaunchedEffect(Unit) runs only once, when the composable enters
     * composition. It waits delayMillis and then fades to 1 over animationDuration ms.
     */
    @Composable
    fun DelayedAnimatedVisibility(
        delayMillis: Long,
        animationDuration: Int = 300,
        modifier: Modifier = Modifier,
        content: @Composable () -> Unit
    ) {
        val alpha = remember { Animatable(0f) }
        LaunchedEffect(Unit) {
            alpha.animateTo(1f, tween(animationDuration, delayMillis.toInt()))
        }

        // In inspection mode the alpha is left off, so the content is fully visible at once.
        if (LocalInspectionMode.current) {
            Box(modifier = modifier, contentAlignment = Alignment.Center) {
                content()
            }
        } else {
            Box(modifier = modifier.alpha(alpha.value), contentAlignment = Alignment.Center) {
                content()
            }
        }
    }
    /**
     * Fills the width with 4dp padding and puts 16dp between children, so several samples can be
     * shown together.
     */
    @Composable
    fun PreviewColumn(
        content: @Composable ColumnScope.() -> Unit
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(4.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            content()
        }
    }
    // The receiver is a yearly price in micros; the result shows it as a monthly price in the format of priceYear.
    fun String.formatPriceYear(priceYear: String): String {
        // Returns "" if priceYear is empty or the receiver is not a number. Example: receiver
        // "119990000" with "$119.99" gives 119990000 / 12000000 = 9.999, rounded down to "9.99".
        // The digits "11999" become the pattern, and replacing them in "$11999" gives "$9.99".
        if (priceYear.isEmpty()) {
            return ""
        }
        val yearlyMicros = trim().toFloatOrNull() ?: return ""
        val normalizedPrice = priceYear.replace("\\s+".toRegex(), "")
        // DecimalFormat uses the default locale, so the decimal separator can be a comma.
        val df = DecimalFormat("0.00")
        df.roundingMode = RoundingMode.DOWN
        val monthlyPrice = df.format(yearlyMicros / 12000000)
        val symbols = normalizedPrice.replace("[-+.^:,]".toRegex(), "")
        val digits = symbols.replace("[^\\d.]".toRegex(), "").replace("\\s+".toRegex(), "")
        val notPunctuation = normalizedPrice.replace("\\p{P}".toRegex(), "").replace("\\s+".toRegex(), "")
        return digits.toRegex().replace(notPunctuation, monthlyPrice)
    }
    /**
     * Does the same math as formatPriceYear, but the price string without punctuation first goes
     * into the messageId string resource. If either price is empty, the message is returned
     * without an argument. microPrice.toFloat() throws on text that is not a number.
     */
    fun formatTotalPrice(context: Context, totalPrice: String, microPrice: String, messageId: Int = ResourceIds.defaultPriceMessage): String {
        val priceValue = totalPrice.replace("\\s+".toRegex(), "")
        if (microPrice.isNotEmpty() && priceValue.isNotEmpty()) {
            val yearlyMicros = microPrice.toFloat()
            val df = DecimalFormat("0.00")
            df.roundingMode = RoundingMode.DOWN
            val basePrice = df.format(yearlyMicros / 12000000)
            val symbols = priceValue.replace("[-+.^:,]".toRegex(), "")
            val digits = symbols.replace("[^\\d.]".toRegex(), "").replace("\\s+".toRegex(), "")
            val template = priceValue.replace("\\p{P}".toRegex(), "").replace("\\s+".toRegex(), "")
            val notFormatted = context.getString(messageId, template)
            return digits.toRegex().replace(notFormatted, basePrice)
        }
        return context.getString(messageId)
    }
    /**
     * remember has no keys, so the DelayedState keeps the first selectedId and delayMillis. Later
     * argument values are ignored.
     */
    @Composable
    fun <T> rememberBlockingDelayedSelection(selectedId: T, delayMillis: Long = 500L): DelayedState<T> = remember { DelayedState(selectedId, delayMillis) }
}
