/*
 * Compose text building blocks for headers, titles, onboarding rows and premium feature rows, most
 * taking their colors and type styles from AppTheme. HtmlText parses an HTML string with
 * HtmlCompat, then toAnnotatedString copies the result's characters and carries over only bold and
 * underline spans for Compose Text. OnboardingHeader stacks OnboardingTitle and OnboardingSubtitle
 * with fixed spacers between them. PremiumCheckedText paints a small background square on a Canvas
 * and draws an icon inside it before the label.
 */
package app.view.components

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.theme.AppTheme

/**
 * The caller's modifier comes first, and the 8dp vertical padding is added after it.
 */
@Composable
fun ProfileMenuSectionHeader(text: String, modifier: Modifier = Modifier){
    Text(
        text = text,
        modifier = modifier.padding(vertical = 8.dp),
        color = AppTheme.colorScheme.textPrimary,
        style = AppTheme.typography.labelLarge,
    )
}

/**
 * Emits two Text nodes with no container, so the parent layout decides how they are placed;
 * discount is passed as the format argument of the title string resource.
 */
@Composable
fun WinbackTitle(discount: String) {
    Text(
        text = stringResource(ResourceIds.winback_subscription_title, discount),
        modifier = Modifier.padding(top = 24.dp).fillMaxWidth(),
        color = AppTheme.colorScheme.primary,
        style = AppTheme.typography.headlineMedium.copy(fontSize = 46.sp),
        textAlign = TextAlign.Center,
    )
    Text(
        text = stringResource(ResourceIds.winback_please_enjoy_our_best_offer_this_time),
        modifier = Modifier.fillMaxWidth().padding(bottom = 18.dp),
        color = AppTheme.colorScheme.primary,
        style = AppTheme.typography.headlineMedium,
        textAlign = TextAlign.Center,
    )
}

/**
 * Copies the characters first and then adds styles over the same ranges. Because the text is
 * identical, span offsets map one to one: for "<b>Hi</b> there", bold covers 0 to 2.
 */
fun Spanned.toAnnotatedString() = buildAnnotatedString {

    append(this@toAnnotatedString)

    // An exception thrown while reading spans is caught and ignored, so the result keeps the text
    // and any styles already added.
    try {
        getSpans(0, length, StyleSpan::class.java).forEach {
            // The check is an exact equality, so ITALIC and BOLD_ITALIC spans add no style.
            if(it.style == Typeface.BOLD)
                addStyle(SpanStyle(fontWeight = FontWeight.Bold), getSpanStart(it), getSpanEnd(it))
        }
        getSpans(0, length, UnderlineSpan::class.java).forEach {
            addStyle(SpanStyle(textDecoration = TextDecoration.Underline), getSpanStart(it), getSpanEnd(it))
        }
    }catch (e: Exception){}

}

@Composable
fun HtmlText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified) {

    // Keyed on text, so HTML is parsed again only when the string changes; recompositions with the
    // same text reuse the AnnotatedString.
    val spannedText = remember(text) {
        HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toAnnotatedString()
    }

    Text(
        spannedText,
        modifier = modifier,
        style = style,
        color = color,
    )
}

@Composable
fun IntroductionTitle(text: String){
    Text(
        text = text,
        modifier = Modifier.padding(bottom = 8.dp),
        color = AppTheme.colorScheme.onBackground,
        style = AppTheme.typography.titleLarge
    )
}

/**
 * Kotlin's uppercase() uses Locale.ROOT, so the result does not depend on the device locale.
 */
@Composable
fun MenuSectionHeader(text: String, modifier: Modifier = Modifier){
    Text(
        text = text.uppercase(),
        modifier = modifier.padding(vertical = 8.dp),
        color = AppTheme.colorScheme.textPrimary,
        style = AppTheme.typography.sectionHeader,
    )
}

/**
 * Emits four children with no container, leaving 8dp between title and subtitle and 24dp after the
 * subtitle; the parent arranges them.
 */
@Composable
fun OnboardingHeader(title: String, subtitle: String) {
    OnboardingTitle(title)
    Spacer(modifier = Modifier.height(8.dp))
    OnboardingSubtitle(subtitle)
    Spacer(modifier = Modifier.height(24.dp))
}

/**
 * Icon is fixed at 28dp and the text fills the rest of the row after 12dp start padding; both are
 * centered vertically.
 */
@Composable
fun OnboardingIconText(@DrawableRes icon: Int, text: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = "OnboardingIconText",
            modifier = Modifier.size(28.dp)
                .align(Alignment.CenterVertically),
            tint = AppTheme.colorScheme.primary
        )
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth()
                .align(Alignment.CenterVertically)
                .padding(start = 12.dp),
            color = AppTheme.colorScheme.primary,
            style = AppTheme.typography.bodyLarge,
            textAlign = TextAlign.Start
        )
    }
}

@Composable
fun OnboardingSubtitle(text: String) {
    Text(
        text = text,
        color = AppTheme.colorScheme.onBackground,
        style = AppTheme.typography.bodyLarge,
        textAlign = TextAlign.Center
    )
}

@Composable
fun OnboardingTitle(text: String) {
    Text(
        text = text,
        color = AppTheme.colorScheme.primary,
        style = AppTheme.typography.headlineMedium,
        textAlign = TextAlign.Center
    )
}

@Composable
fun PremiumCheckedText(
    text: String,
    @DrawableRes icon: Int = AppDrawables.check,
    background: Color = Color.White,
    style: TextStyle = AppTheme.typography.bodyMedium,
    textColor: Color = AppTheme.colorScheme.primary
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // painterResource is composable, so it is resolved here and not inside the Canvas draw
        // lambda.
        val painter = painterResource(icon)
        Canvas(modifier = Modifier.size(22.dp)) {

            drawRect(
                color = background
            )

            val width = size.width
            val height = size.height

            // Center the icon at its intrinsic size, nudged one pixel to the left
            translate(
                width / 2 - painter.intrinsicSize.width / 2 - 1,
                height / 2 - painter.intrinsicSize.height / 2
            ) {
                // with(painter) brings Painter's DrawScope draw extension into scope on the Canvas
                // receiver.
                with(painter) {
                    draw(painter.intrinsicSize)
                }
            }

        }
        Text(text = text, color = textColor, style = style)
    }
}
