/*
 * Draws a text title as a layered cartoon graphic, with its letters popping in and optionally
 * wobbling. `ToonTitle` uses a `Spacer` to reserve a box sized from `ToonTitleLayout`. Its
 * `drawBehind` calls `drawParticles`, which paints every letter in several stacked passes and then
 * adds sparkles. An `Animatable` moves entrance progress between 0 and 1 when `visible` changes,
 * and a produced time value drives drift and twinkle. Both are read only at draw time, so their
 * changes redraw the title without remeasuring it. Reduced motion or inspection mode snaps the
 * entrance and freezes time at 0.
 */
package app.scene

import android.graphics.Typeface
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.motion.toonSpring
import app.onboarding.OnboardingAnimations
import ui.theme.AppTheme
import app.theme.ColorScheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Always turns wobble off and builds the palette from `colorScheme` when one is given, otherwise
 * it uses `Default`.
 */
@Composable
fun MascotToonTitle(
    text: String,
    size: Dp,
    visible: Boolean,
    modifier: Modifier = Modifier,
    colorScheme: ColorScheme? = null,
) {
    ToonTitle(
        text = text,
        visible = visible,
        modifier = modifier,
        size = size,
        palette = colorScheme?.let { ToonTitlePalette.fromColorScheme(it) } ?: ToonTitlePalette.Default,
        wobble = false,
    )
}

@Composable
fun ToonTitle(
    text: String,
    visible: Boolean,
    modifier: Modifier = Modifier,
    size: Dp = 46.dp,
    palette: ToonTitlePalette = ToonTitlePalette.Default,
    wobble: Boolean = true,
) {
    // Previews and reduced motion show the title at rest without animating.
    val reducedMotion = OnboardingAnimations.reduceMotion() || LocalInspectionMode.current

    // Starting at the target value means a title that is already visible on first composition
    // appears at rest, instead of animating up from 0.
    val appear = remember { Animatable(if (visible || reducedMotion) 1f else 0f) }
    // Restarting on either key cancels any running `animateTo` before the new target is applied.
    LaunchedEffect(visible, reducedMotion) {
        val target = if (visible || reducedMotion) 1f else 0f
        if (reducedMotion) {
            appear.snapTo(target)
        } else {
            appear.animateTo(target, toonSpring(1.05, 0.15))
        }
    }

    // The `% 600` keeps the value within [0, 600) for non-negative clock readings, and the 41 ms
    // delay gives about 24 updates per second.
    val time = produceState(0.0, reducedMotion) {
        if (reducedMotion) {
            value = 0.0
        } else {
            while (isActive) {
                value = Clock.nowSeconds() % 600
                delay(41L)
            }
        }
    }

    val textStyle = AppTheme.typography.title
    val fontFamilyResolver = LocalFontFamilyResolver.current
    // Delegating to the resolved `State` recomposes when the font finishes loading, and the
    // typeface is a `remember` key, so the layout is rebuilt then.
    val resolvedTypeface by fontFamilyResolver.resolve(
        fontFamily = textStyle.fontFamily,
        fontWeight = textStyle.fontWeight ?: FontWeight.Bold,
    )
    // The `size` parameter is used as the font size in pixels, so 46.dp at density 2 gives 92 px.
    val fontSizePx = with(LocalDensity.current) { size.toPx() }
    val titleLayout =
        remember(text, fontSizePx, resolvedTypeface) {
            // The `as?` cast passes null when the resolved value is not an Android `Typeface`.
            ToonTitleLayout(
                text,
                fontSizePx,
                resolvedTypeface as? Typeface,
            )
        }

    Spacer(
        modifier = modifier
            .semantics {
                // `Spacer` shows no text itself, so accessibility services get the title only from
                // this description.
                contentDescription = text
            }
            .layout { measurable, constraints ->
                val layoutScale = titleLayout.layoutScale(constraints.maxWidth.toFloat())
                // Width and height are multiplied by the same factor before clamping, so the
                // aspect ratio holds. For example, outlineWidth 300 and height 80 at a scale of
                // 0.5 give 150 by 40.
                val width =
                    ceil(titleLayout.outlineWidth * layoutScale)
                        .roundToInt()
                        .coerceIn(constraints.minWidth, constraints.maxWidth)
                val height =
                    ceil(titleLayout.height * layoutScale)
                        .roundToInt()
                        .coerceIn(constraints.minHeight, constraints.maxHeight)
                // Fixed constraints make the `Spacer` fill exactly the computed box.
                val placeable = measurable.measure(
                    Constraints.fixed(
                        width = width,
                        height = height,
                    ),
                )
                layout(width, height) {
                    placeable.placeRelative(0, 0)
                }
            }
            .drawBehind {
                // Reading `appear.value` and `time.value` inside the draw lambda invalidates only
                // drawing when they change.
                drawParticles(
                    layout = titleLayout,
                    palette = palette,
                    appear = appear.value.toDouble(),
                    time = time.value,
                    wobble = wobble,
                )
            },
    )
}

/**
 * Each pass runs over every letter before the next pass starts, so a layer lies beneath all
 * letters' later layers. The order is white halo, thick outline, extruded shadow, front outline,
 * then gradient fill with gloss, and sparkles come last.
 */
private fun DrawScope.drawParticles(
    layout: ToonTitleLayout,
    palette: ToonTitlePalette,
    appear: Double,
    time: Double,
    wobble: Boolean,
) {
    val motion = MotionCurves
    val items = layout.items
    if (items.isEmpty()) return
    // The scale only ever shrinks the title, never enlarges it, and the zero check avoids dividing
    // by zero. For example, a 240 px canvas with outlineWidth 300 gives 0.8.
    val scale = if (layout.outlineWidth > 0f) {
        minOf(
            size.width / layout.outlineWidth,
            1f,
        )
    } else {
        1f
    }
    // Every size is proportional to cap height, so a cap of 100 gives w 15, thin 3, whiteGap 7 and
    // pop 80.
    val cap = layout.capHeight
    val w = cap * 0.15f
    val thin = cap * 0.03f
    val whiteGap = cap * 0.07f
    val pop = cap * 0.8f

    // Applies the letter's entrance and wobble transform, then draws it with the given pass.
    fun glyph(index: Int, draw: DrawScope.(item: ToonTitleItem, alpha: Float) -> Unit) {
        val item = items[index]
        val delay = motion.letterDelay(appear, index, items.size)
        val locked = motion.letterLocked(delay).toFloat()
        // `locked` becomes the letter's alpha, so a letter with no positive value is skipped in
        // every pass.
        if (locked <= 0f) return
        val rise = motion.letterSettle(delay).toFloat()
        val drift = if (wobble) motion.letterDrift(time, index).toFloat() else 0f
        // The pop scale runs from 0.3 at rise 0 to 1 at rise 1; at rise 0.5 it is 0.65.
        val popScale = 0.7f * rise + 0.3f
        val pivot = item.box.center
        withTransform({
            // The letter starts `pop` below its place and rises into position, and the drift
            // offset grows with `delay`.
            translate(0f, (1f - rise) * pop + 0.05f * cap * drift * delay.toFloat())
            // At delay 0 the tilt is -0.35 rad, about -20 degrees, and at delay 1 only the drift
            // term remains.
            rotate(Math.toDegrees((1 - delay) * -0.35 + drift * 0.05 * delay).toFloat(), pivot)
            scale(popScale, (1f + drift * 0.03f * delay.toFloat()) * popScale, pivot)
        }) {
            draw(item, locked)
        }
    }

    // This centers the scaled word; with width 240, outlineWidth 300 and scale 0.8 the horizontal
    // offset is 0.
    withTransform({
        translate(
            (size.width - layout.outlineWidth * scale) / 2f,
            (size.height - layout.height * scale) / 2f,
        )
        scale(scale, scale, Offset.Zero)
    }) {
        // The halo covers both the letter and its copy lowered by w, so the white border wraps the
        // whole extrusion.
        for (index in items.indices) {
            glyph(index) { item, alpha ->
                drawOutlineGlyph(item, Color.White, alpha, whiteGap, floatArrayOf(0f, w))
            }
        }
        // Outlines at depths 0, w/2 and w close the sides of the extruded block.
        for (index in items.indices) {
            glyph(index) { item, alpha ->
                drawOutlineGlyph(item, palette.outline, alpha, thin, floatArrayOf(0f, w / 2, w))
            }
        }
        for (index in items.indices) {
            glyph(index) { item, alpha ->
                // Extruded shadow: one copy per step of about a pixel down to the glyph.
                var depth = w
                // With w at 15 px and density 2, the depths are 15, 12.6, 10.2, 7.8, 5.4 and 3.0,
                // giving six copies; 0.6 falls below density, so the loop ends.
                while (depth >= density) {
                    val shift = depth * 0.35f
                    translate(shift, depth) {
                        drawPath(item.outline, palette.shadow, alpha)
                    }
                    depth -= density * 1.2f
                }
            }
        }
        // The shadow paints over the earlier outlines, so the front outline is drawn again on top
        // of it.
        for (index in items.indices) {
            glyph(index) { item, alpha ->
                drawOutlineGlyph(item, palette.outline, alpha, thin, floatArrayOf(0f))
            }
        }
        for (index in items.indices) {
            glyph(index) { item, alpha ->
                val box = item.box
                // Clipping to the glyph keeps both gradients inside the letter, and the padded
                // rectangle makes sure the whole glyph is covered.
                clipPath(item.outline, ClipOp.Intersect) {
                    val padX = 0.4f * cap
                    val padY = 0.6f * cap
                    val bounds = Rect(box.left - padX, box.top - padY, box.right + padX, box.bottom + padY)
                    drawRect(
                        brush = Brush.verticalGradient(
                            listOf(palette.fillTop, palette.fillBottom),
                            startY = box.top + (box.bottom - box.top) * 0.2f,
                            endY = box.bottom - (box.bottom - box.top) * 0.1f,
                        ),
                        topLeft = bounds.topLeft,
                        size = bounds.size,
                        alpha = alpha,
                    )
                    // Glossy highlight over the upper part of the letter.
                    drawRect(
                        brush = Brush.verticalGradient(
                            0f to Color.White.copy(alpha = 0.55f),
                            0.42f to Color.White.copy(alpha = 0.55f),
                            0.46f to Color.Transparent,
                            startY = box.top,
                            endY = box.bottom,
                        ),
                        topLeft = bounds.topLeft,
                        size = bounds.size,
                        alpha = alpha,
                    )
                }
            }
        }
        // Sparkles are drawn once for the whole word, outside the per-letter transforms. Their
        // positions are fractions of the layout size, and their radius shrinks with twinkle and
        // entrance strength.
        val sparkle = motion.sparkleStrength(appear).toFloat()
        if (sparkle > 0f) {
            motion.sparkles.forEachIndexed { index, (x, y, sparkleSize) ->
                drawPath(
                    sparklePath(
                        Offset(layout.outlineWidth * x.toFloat(), layout.height * y.toFloat()),
                        0.28f * cap * sparkleSize.toFloat() * motion.twinkle(time, index).toFloat() * sparkle,
                    ),
                    Color.White.copy(alpha = 0.95f),
                )
            }
        }
    }
}

// Fills and strokes the glyph once per offset, shifting diagonally down and to the right.
private fun DrawScope.drawOutlineGlyph(
    item: ToonTitleItem,
    color: Color,
    alpha: Float,
    halfStroke: Float,
    offsets: FloatArray,
) {
    // The stroke is centered on the path, so doubling `halfStroke` puts exactly `halfStroke`
    // outside the fill. The sideways shift of 0.35 per unit down matches the shadow's slope.
    for (offset in offsets) {
        translate(0.35f * offset, offset) {
            drawPath(item.outline, color, alpha)
            drawPath(
                item.outline,
                color,
                alpha,
                Stroke(width = 2 * halfStroke, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
    }
}
