/*
 * Draws a sale badge with discount text and an optional second line, in one of two looks picked by
 * the theme's offer style. The Mascot style goes through MascotOfferBadge, which puts the texts on
 * a bordered Mint surface inside MascotOfferHero. Any other style stacks them on a rotated,
 * enlarged background image. Both paths draw text with BadgeShrinkText, which keeps a scale and a
 * visibility flag in remembered state and updates them from each layout callback until the line
 * fits.
 */
package app.premium

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.tables.MascotOfferHero
import app.ui.tables.toonSurface
import kotlin.math.max
import ui.theme.AppTheme
import ui.theme.PaletteColors
import ui.theme.ColorSchemeKind
import ui.theme.OfferStyle

private val cardWidth: Dp = 360.dp;

private val imageWidth: Dp = 310.dp;

private val badgeColor: Color = Color(0xFF161616);

private val cardHeight: Dp = 360.dp;

private val offerWidth: Dp = 280.dp;

private val borderWidth: Dp = 5.dp;

// Shrinks the font step by step until the text fits on one line; the text is drawn only once it fits.
@Composable
private fun BadgeShrinkText(text: String, style: TextStyle, color: Color, modifier: Modifier = Modifier) {
    // Keyed on text, so a new string starts again at full size instead of reusing an old shrink.
    val scale = remember(text) { mutableFloatStateOf(1f) };
    // Also keyed on text, so the new string stays hidden until its own layout settles.
    val overlayShown = remember(text) { mutableStateOf(false) };
    val fontSize = style.fontSize * getScaleValue(scale);
    // Because softWrap is off and maxLines is 1, too-long text shows up as hasVisualOverflow
    // instead of wrapping. Each scale change recomposes, lays the text out again and fires
    // onTextLayout once more.
    Text(text, modifier.fillMaxWidth().drawWithContent { drawOverlayContent(overlayShown) }, color, fontSize, textAlign = TextAlign.Center, overflow = TextOverflow.Clip, softWrap = false, maxLines = 1, onTextLayout = { result -> onImageLoaded(scale, overlayShown, result) }, style = style)
}

private fun getScaleValue(scale: MutableFloatState): Float {
    return scale.floatValue
}

private fun setScaleValue(scale: MutableFloatState, value: Float) {
    scale.floatValue = value
}

private fun isOverlayShown(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setOverlayShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Drawing is skipped while the flag is false, so the oversized frames shown during shrinking are
 * never painted.
 */
private fun ContentDrawScope.drawOverlayContent(overlayShown: MutableState<Boolean>) {
    if (isOverlayShown(overlayShown)) {
        drawContent()
    }
}

private fun onImageLoaded(scale: MutableFloatState, overlayShown: MutableState<Boolean>, result: TextLayoutResult) {
    // Each overflowing layout takes 0.05 off the scale, with a floor of 0.35. For example, scale
    // 0.38 gives max(0.33, 0.35) = 0.35. On the next layout, 0.35 is not above 0.35, so control
    // falls through even if the text still overflows.
    if (result.hasVisualOverflow && getScaleValue(scale) > 0.35f) {
        setScaleValue(scale, max(getScaleValue(scale) - 0.05f, 0.35f))
        return
    }
    // Reached when the text fits or the floor is hit; any text that still overflows is clipped.
    setOverlayShown(overlayShown, true)
}

@Composable
fun MascotOfferBadge(discountText: String, foreverText: String, modifier: Modifier = Modifier, width: Dp = offerWidth) {
    // The Mint palette is used whatever the current scheme is.
    val palette = AppTheme.colorScheme.palette(ColorSchemeKind.Mint);
    Box(modifier.width(width), contentAlignment = Alignment.Center) {
        MascotOfferHero(Modifier.heightIn(max = cardHeight).fillMaxWidth().width(width), content = { MascotOfferBadgeContent(palette, discountText, foreverText) })
    }
}

@Composable
private fun MascotOfferBadgeContent(palette: PaletteColors, discountText: String, foreverText: String) {
    // The column is capped at 60% of cardHeight, which is 216dp. mergeDescendants with an empty
    // block joins both texts into one accessibility node.
    Column(Modifier.heightIn(max = cardHeight * 0.6f).toonSurface(palette, AppTheme.shapes.card, borderWidth).padding(horizontal = 16.dp, vertical = 10.dp).semantics(mergeDescendants = true) { emptySemantics() }, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        BadgeShrinkText(discountText, AppTheme.typography.headline, palette.content, Modifier.width(IntrinsicSize.Max))
        // The second line is left out when foreverText is empty.
        if (foreverText.length > 0) {
            BadgeShrinkText(foreverText, AppTheme.typography.body, palette.content.copy(alpha = 0.7f), Modifier.width(IntrinsicSize.Max))
        }
    }
}

private fun SemanticsPropertyReceiver.emptySemantics() {
}

@Composable
fun SaleSpecialOfferBadge(discountText: String, foreverText: String, modifier: Modifier = Modifier) {
    // The Mascot style returns early, so the image layout below is never built for it.
    if (AppTheme.styles.variant == OfferStyle.Mascot) {
        MascotOfferBadge(discountText, foreverText, modifier)
        return
    }
    Box(modifier.width(cardWidth), contentAlignment = Alignment.Center) {
        Box(Modifier.graphicsLayer { applyMascotGraphics() }, contentAlignment = Alignment.Center) {
            Image(painterResource(R.drawable.sale_badge_background), null, Modifier.width(imageWidth))
            // Fixed at 110dp high. The -70° turn is applied inside the parent layer's 49° turn, so
            // the text ends up at about -21° on screen.
            Column(Modifier.height(110.dp).offset(x = (-28).dp, y = 5.dp).graphicsLayer { applyOffsetGraphics() }, Arrangement.Top, Alignment.CenterHorizontally) {
                BadgeShrinkText(discountText, AppTheme.typography.headline.copy(fontSize = 26.sp), badgeColor)
                // Unlike the Mascot path, this line is drawn even when foreverText is empty.
                BadgeShrinkText(foreverText, AppTheme.typography.headline.copy(fontSize = 14.sp, letterSpacing = 1.sp), badgeColor.copy(alpha = 0.55f))
            }
        }
    }
}

/**
 * Rotation and scale act around the layer's centre and do not change layout size. The 310dp image
 * therefore draws at about 387.5dp, wider than the 360dp box, without taking up extra space.
 */
private fun GraphicsLayerScope.applyMascotGraphics() {
    rotationZ = 49f
    scaleX = 1.25f
    scaleY = 1.25f
    translationX = 10.dp.toPx()
    translationY = 18.dp.toPx()
}

private fun GraphicsLayerScope.applyOffsetGraphics() {
    rotationZ = -70f
}
