/*
 * Provides small Compose pieces for onboarding, menu and badge screens, mostly a single Text or a
 * Row or Box around one, styled from AppTheme unless the caller passes a style or colour.
 * onboardingHeader and winbackTitle emit sibling nodes with no container of their own, so the
 * caller's layout decides how they stack. Two badges animate: crownSaleBadge loops a Lottie
 * composition, and toonPendingBadge runs a coroutine-driven spring bounce that stops when reduced
 * motion is requested. htmlText parses HTML once per text value and keeps only bold and underline,
 * through spannedToAnnotated.
 */
package app.ui.tables

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import app.R
import app.onboarding.rememberReduceMotion
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private val sectionPadding = 24.dp

@Composable
fun onboardingTitle(text: String) {
    Text(
        text = text,
        color = AppTheme.colorScheme.textPrimary,
        style = AppTheme.typography.headlineMedium,
        textAlign = TextAlign.Center
    )
}

@Composable
fun onboardingSubtitle(text: String) {
    Text(
        text = text,
        color = AppTheme.colorScheme.textSecondary,
        style = AppTheme.typography.bodyLarge,
        textAlign = TextAlign.Center
    )
}

/**
 * Emits title, an 8dp gap, subtitle and a 24dp gap directly into the caller's layout, so they
 * stack only inside a Column; in a Box they would overlap.
 */
@Composable
fun onboardingHeader(title: String, subtitle: String) {
    onboardingTitle(title)
    Spacer(Modifier.height(8.dp))
    onboardingSubtitle(subtitle)
    Spacer(Modifier.height(24.dp))
}

/**
 * The text fills the width left after the 28dp icon, then applies a 12dp start padding inside that
 * width, so long text wraps beside the icon rather than under it.
 */
@Composable
fun onboardingIconText(@DrawableRes icon: Int, text: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
    ) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = "OnboardingIconText",
            tint = AppTheme.colorScheme.textPrimary,
            modifier = Modifier
                .size(28.dp)
                .align(Alignment.CenterVertically)
        )
        Text(
            text = text,
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.bodyLarge,
            textAlign = TextAlign.Left,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterVertically)
                .padding(start = 12.dp)
        )
    }
}

@Composable
fun newBadge(modifier: Modifier = Modifier) {
    // A fixed 26dp height clipped to CircleShape gives rounded pill ends; the width comes from the
    // label plus its 8dp horizontal padding.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .height(26.dp)
            .clip(CircleShape)
            .background(AppTheme.colorScheme.accent)
    ) {
        Text(
            text = stringResource(R.string.new_badge),
            color = AppTheme.colorScheme.onAccent,
            style = AppTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = 8.dp)
        )
    }
}

@Composable
fun crownSaleBadge(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // The composition loads asynchronously and is null until ready, so the badge draws nothing at
    // first.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.crown_sale))
    // With reverseOnRepeat and endless iterations, progress runs forward, then backward, and
    // repeats for as long as the badge is composed.
    val progress by animateLottieCompositionAsState(
        composition,
        reverseOnRepeat = true,
        iterations = LottieConstants.IterateForever
    )
    // Maps the font name used by the composition's text layers to a bundled typeface; remember
    // loads it once per entry into composition rather than on every recomposition.
    val assetTypefaces = remember {
        mapOf(
            "NoticiaText-Regular" to ResourcesCompat.getFont(context, R.font.noticia_text_regular)!!
        )
    }

    // Crop scales the animation to cover the fixed 60 by 25dp box and clips whatever overflows.
    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = modifier.size(width = 60.dp, height = 25.dp),
        contentScale = ContentScale.Crop,
        fontMap = assetTypefaces
    )
}

@Composable
fun premiumCheckedText(
    text: String,
    @DrawableRes iconRes: Int = R.drawable.ic_check,
    iconTint: Color = Color.Red,
    style: TextStyle = AppTheme.typography.bodyMedium,
    color: Color = AppTheme.colorScheme.textPrimary
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        val icon = painterResource(id = iconRes)
        val circleColor = AppTheme.colorScheme.textPrimary
        val checkColor = AppTheme.colorScheme.onAccent
        // Filled circle with a check mark, drawn on a 24-unit grid
        Canvas(modifier = Modifier.size(22.dp)) {
            // Maps a 24-unit design grid onto the canvas. For example, a 22dp canvas at density 2
            // is 44px wide, so scale is about 1.83 and the circle radius of 9 units is about
            // 16.5px, inside the 22px half-width.
            val scale = size.width / 24f
            drawCircle(
                color = circleColor,
                radius = 9f * scale
            )
            // The check runs from (8,12) down to (11,15), then up to (16.5,9) in grid units,
            // giving a short left stroke and a longer right one.
            val check = Path().apply {
                moveTo(8f * scale, 12f * scale)
                lineTo(11f * scale, 15f * scale)
                lineTo(16.5f * scale, 9f * scale)
            }
            drawPath(
                path = check,
                color = checkColor,
                style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
            )
        }

        Text(
            text = text,
            color = color,
            style = style
        )
    }
}

@Composable
fun profileMenuSectionHeader(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        color = AppTheme.colors.sectionHeader,
        style = AppTheme.typography.labelLarge,
        modifier = modifier.padding(vertical = 8.dp)
    )
}

@Composable
fun toonPendingBadge(text: String, modifier: Modifier = Modifier) {
    // The Coral palette is used whatever the current theme is.
    val colors = AppTheme.colorScheme.palette(ColorSchemeKind.Coral)
    val reduceMotion = rememberReduceMotion()
    // Starts at 1, so the badge shows at natural size before the first bounce and whenever motion
    // is reduced.
    val scale = remember { androidx.compose.animation.core.Animatable(1f) }

    // Keyed on reduceMotion, so toggling the setting cancels the running loop and starts this
    // block again with the new value.
    LaunchedEffect(reduceMotion) {
        // Snapping to 1 clears any scale left over from a bounce that was cancelled partway.
        if (reduceMotion) {
            scale.snapTo(1f)
            return@LaunchedEffect
        }

        // The loop ends when the effect is cancelled; the suspending delay and animateTo calls
        // also stop on cancellation.
        while (isActive) {
            // Each animateTo suspends until its spring settles, so one cycle is 1.8 seconds of
            // rest plus the time the four springs take.
            delay(1800)
            // Overshoots to 1.18, dips to 0.94, rebounds to 1.06, then settles at 1 with a softer
            // stiffness of 400, so the last step eases in.
            scale.animateTo(1.18f, spring(dampingRatio = 0.7f, stiffness = 1500f))
            scale.animateTo(0.94f, spring(dampingRatio = 0.5f, stiffness = 1500f))
            scale.animateTo(1.06f, spring(dampingRatio = 0.5f, stiffness = 1500f))
            scale.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 400f))
        }
    }

    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .graphicsLayer {
                // Reading scale.value inside the graphicsLayer block updates only the draw layer
                // on each frame, without recomposition or remeasuring.
                scaleX = scale.value
                scaleY = scale.value
                // Anchors scaling at the bottom centre, so the badge grows upward and sideways,
                // not downward.
                transformOrigin = androidx.compose.ui.graphics.TransformOrigin(0.5f, 1f)
            }
            .toonSurface(colors, AppTheme.shapes.badge, AppTheme.dimensions.elevation)
            .height(AppTheme.dimensions.badgeHeight)
    ) {
        Text(
            text = text,
            color = colors.textOnBadge,
            style = AppTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = AppTheme.dimensions.spacing),
            maxLines = 1
        )
    }
}

@Composable
fun winbackTitle(discount: String) {
    Text(
        text = stringResource(R.string.winback_title, discount),
        color = AppTheme.colorScheme.textPrimary,
        style = AppTheme.typography.headlineMedium.copy(fontSize = 46.sp),
        textAlign = TextAlign.Center,
        modifier = Modifier
            .padding(top = 24.dp)
            .fillMaxWidth()
    )

    Text(
        text = stringResource(R.string.winback_subtitle),
        color = AppTheme.colorScheme.textPrimary,
        style = AppTheme.typography.headlineMedium,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 18.dp)
    )
}

@Composable
fun menuSectionHeader(text: String, modifier: Modifier = Modifier) {
    // Unlike profileMenuSectionHeader, this variant uppercases the text and uses the sectionHeader
    // type style.
    Text(
        text = text.uppercase(),
        color = AppTheme.colors.sectionHeader,
        style = AppTheme.typography.sectionHeader,
        modifier = modifier.padding(vertical = 8.dp)
    )
}

@Composable
fun htmlText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Magenta
) {
    // Reparses only when text changes; HTML parsing and span conversion are skipped on
    // recompositions with the same string.
    val annotatedString = remember(text) {
        val spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        spanned.spannedToAnnotated()
    }

    Text(
        text = annotatedString,
        color = color,
        style = style,
        modifier = modifier
    )
}

@Composable
fun introductionTitle(text: String) {
    Text(
        text = text,
        color = AppTheme.colorScheme.textSecondary,
        style = AppTheme.typography.headlineSmall,
        modifier = Modifier.padding(bottom = 8.dp)
    )
}

/**
 * Only StyleSpan with exactly Typeface.BOLD and UnderlineSpan are carried over. Italic,
 * BOLD_ITALIC, links and colour spans are dropped. For example, "<b>Hi</b> there" becomes "Hi
 * there" with bold on offsets 0 to 2.
 */
fun Spanned.spannedToAnnotated(): AnnotatedString =
    buildAnnotatedString {
        // Inside buildAnnotatedString, this is the builder, so the labelled receiver is needed to
        // reach the Spanned.
        val spanned = this@spannedToAnnotated
        // The builder is empty before this append, so span offsets taken from the Spanned line up
        // one-to-one with the built text.
        append(spanned)

        // If anything here throws, the plain text already appended is still returned, along with
        // any styles added before the failure.
        try {
            val boldSpans =
                spanned.getSpans(0, spanned.length, StyleSpan::class.java)
            boldSpans.forEach { span ->
                if (span.style == Typeface.BOLD) {
                    val start = spanned.getSpanStart(span)
                    val end = spanned.getSpanEnd(span)
                    addStyle(
                        SpanStyle(fontWeight = FontWeight.Bold),
                        start,
                        end
                    )
                }
            }

            val underlineSpans =
                spanned.getSpans(0, spanned.length, UnderlineSpan::class.java)
            underlineSpans.forEach { span ->
                val (start, end) = spanned.getSpanStart(span) to spanned.getSpanEnd(span)
                addStyle(
                    SpanStyle(textDecoration = TextDecoration.Underline),
                    start,
                    end
                )
            }
        } catch (_: Exception) {
        }
    }

@Composable
fun DescriptionText(text: String) {
    Text(
        text = text,
        color = AppTheme.colorScheme.textSecondary,
        style = AppTheme.typography.bodyMedium
    )
}
