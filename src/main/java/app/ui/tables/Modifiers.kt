/*
 * Compose Modifier extensions for press and selection scaling, theme-driven gloss and ripple
 * clicks, raised toon surfaces with a drawn shadow, a pill card, a bottom fade and a
 * premium-dependent blur. Several read AppTheme styles during composition and return the modifier
 * unchanged when the current style doesn't use the effect. toonSurface pads its bottom by the
 * elevation and draws a shifted copy of the shape into that strip before filling and glossing the
 * shape. toonTableCard and paywallToggleSurface build on it and clip afterwards, so the content is
 * clipped but the shadow drawn earlier in the chain is not.
 */
package app.ui.tables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velmerel.managers.SettingsManager
import ui.theme.AppTheme
import ui.theme.PaletteColors
import ui.theme.ColorSchemeKind
import ui.theme.ChipSelectionStyle
import ui.theme.SurfaceStyle
import ui.theme.isToonStyle
import app.onboarding.rememberReduceMotion

private val TableCardShape = RoundedCornerShape(24.dp)
/**
 * Used both as the table card's bottom padding and as its shadow offset in toonSurface.
 */
private val TableCardElevation = 4.dp
private val ToggleElevation = 5.dp

fun Modifier.pressScale(pressedScale: Float = 0.97f): Modifier =
    composed {
        // Held per call site through composed, so each modified element tracks its own press.
        var isPressed by remember { mutableStateOf(false) }
        val scale by
            animateFloatAsState(
                targetValue = if (isPressed) pressedScale else 1f,
                animationSpec = spring(dampingRatio = 0.7f, stiffness = 632f),
                label = "pressScale",
            )
        graphicsLayer { scaleX = scale; scaleY = scale }
            .pointerInput(Unit) {
                // Observes presses in the initial pass so children still receive the events.
                awaitEachGesture {
                    // requireUnconsumed = false lets a down that a child has already consumed
                    // still start the press, so clickable children don't block the scale.
                    awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                    isPressed = true
                    // Returns on release or on cancellation, so isPressed is reset either way.
                    waitForUpOrCancellation(pass = PointerEventPass.Initial)
                    isPressed = false
                }
            }
    }

fun Modifier.selectionPop(enabled: Boolean): Modifier =
    composed {
        // When chips don't use the Pop style or reduce motion is on, the modifier comes back
        // unchanged and no animation state is kept.
        if (
            AppTheme.styles.chipSelection != ChipSelectionStyle.Pop ||
            rememberReduceMotion()
        )
            return@composed this
        val scale = remember { Animatable(1f) }
        // Starts at the current enabled value so the first run of the effect sees no change.
        var prev by remember { mutableStateOf(enabled) }
        LaunchedEffect(enabled) {
            // Pops only on a change to selected, not on the first composition.
            val pop = enabled && !prev
            prev = enabled
            // On deselection or the first run the scale snaps to 1, which also ends a pop that was
            // cut short when the changed key relaunched the effect.
            if (!pop) {
                scale.snapTo(1f)
                return@LaunchedEffect
            }
            // Squashes to 0.96 in 70 ms, overshoots to 1.055 in 120 ms, then settles on 1 with an
            // underdamped spring.
            scale.animateTo(0.96f, tween(durationMillis = 70))
            scale.animateTo(1.055f, tween(durationMillis = 120))
            scale.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 1500f))
        }
        // scale.value is read inside the layer block, so each animation frame updates the layer
        // without recomposing.
        graphicsLayer { scaleX = scale.value; scaleY = scale.value }
    }

fun Modifier.surfaceGloss(shape: Shape): Modifier =
    composed {
        if (AppTheme.styles.surface != SurfaceStyle.Gloss) return@composed this
        val glossHighlight = AppTheme.colorScheme.glossHighlight
        // The gradient runs over the shape's height, fading from glossHighlight at the top to
        // fully transparent at half height, and stays transparent below that.
        drawBehind {
            drawOutline(
                shape.createOutline(size, layoutDirection, this),
                Brush.verticalGradient(
                    0.0f to glossHighlight,
                    0.5f to glossHighlight.copy(alpha = 0f),
                ),
            )
        }
    }

fun Modifier.themedClickable(
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    rippleRadius: Dp = Dp.Unspecified,
): Modifier =
    composed {
        // Ripple tinted by the theme; an unspecified radius leaves the ripple's default size.
        val indication = ripple(radius = rippleRadius, color = AppTheme.colorScheme.rippleColor)
        val interaction = remember { MutableInteractionSource() }
        this.clickable(
            interactionSource = interaction,
            indication = indication,
            enabled = enabled,
            role = Role.Button,
            onClick = onClick,
        )
    }

/**
 * The padding comes first, so the later drawBehind, background and gloss see a size that is
 * shorter by the elevation, and the shadow shifted by that amount fills the freed strip. For
 * example, 4.dp at density 2 gives 8 px of bottom padding and dy = 8 px.
 */
fun Modifier.toonSurface(tone: PaletteColors, shape: Shape, elevation: Dp): Modifier =
    this.padding(bottom = elevation)
        .drawBehind {
            // Shadow copy of the shape, shifted down by the elevation.
            val dy = elevation.toPx()
            translate(top = dy) {
                drawOutline(shape.createOutline(size, layoutDirection, this), tone.shadow)
            }
        }
        .background(color = tone.fill, shape = shape)
        .surfaceGloss(shape)

@Composable
fun Modifier.toonTableCard(): Modifier {
    // Table cards always use the Paper palette tone.
    val toonTone = AppTheme.colorScheme.paletteTone(ColorSchemeKind.Paper)
    return this.toonSurface(
        tone = toonTone,
        shape = TableCardShape,
        elevation = TableCardElevation,
    ).clip(TableCardShape)
}

@Composable
fun Modifier.flashcardsVocabularyPillCard(): Modifier {
    val shape = AppTheme.shapes.pill
    val shadow = AppTheme.colorScheme.pillShadow
    val depth = AppTheme.dimensions.pillDepth
    val border =
        if (AppTheme.dimensions.pillBorderWidth > 0.dp)
            // The border uses the shadow color and is added only when the theme gives it a
            // positive width.
            Modifier.border(AppTheme.dimensions.pillBorderWidth, shadow, shape)
        else Modifier
    return this.layout { measurable, constraints ->
            // Reserves room below the pill for its shadow.
            val placeable = measurable.measure(constraints)
            // For example, a 40 px pill with a depth of 3.dp at density 2 reports 46 px and is
            // placed at the top. The modifiers after this one still see only the 40 px face.
            layout(placeable.width, placeable.height + depth.roundToPx()) { placeable.place(0, 0) }
        }
        .drawBehind {
            // The shadow outline is stretched by the depth, so its lower part shows in the
            // reserved strip below the face.
            drawOutline(
                shape.createOutline(
                    size.copy(height = size.height + depth.toPx()),
                    layoutDirection,
                    this,
                ),
                shadow,
            )
        }
        .then(border)
        .background(AppTheme.colorScheme.pillBackground, shape)
        .clip(shape)
}

/**
 * Transparent at the top, the color reaches full opacity at 45% of the height and stays solid
 * below that.
 */
fun Modifier.footerFade(whiteColor: Color): Modifier =
    this.background(
        brush =
            Brush.verticalGradient(
                0.0f to whiteColor.copy(alpha = 0f),
                0.45f to whiteColor,
            )
    )

fun Modifier.lockContent(lockedOffset: Dp = 6.dp): Modifier =
    composed { this.blur(if (SettingsManager.isPremium()) 0.dp else lockedOffset) }

@Composable
fun Modifier.paywallToggleSurface(): Modifier {
    val shape = AppTheme.shapes.toggle
    val styles = AppTheme.styles
    // Toon styles get a raised Paper surface; other styles clip first, so the shapeless background
    // is cut to the toggle shape.
    return if (isToonStyle(styles))
        toonSurface(AppTheme.colorScheme.paletteTone(ColorSchemeKind.Paper), shape, ToggleElevation).clip(shape)
    else clip(shape).background(AppTheme.colorScheme.toggleBackground)
}

/**
 * A click without ripple: the content shrinks a little while pressed and springs back on release.
 */
fun Modifier.bounceClickable(onClick: () -> Unit, enabled: Boolean = true): Modifier =
    composed {
        val interaction = remember { MutableInteractionSource() }
        // Presses are collected from the same source that clickable emits on, so the scale follows
        // only the presses that clickable reports.
        val isPressed by interaction.collectIsPressedAsState()
        val scale by animateFloatAsState(
            targetValue = if (isPressed) 0.95f else 1f,
            animationSpec = spring(dampingRatio = 0.5f, stiffness = 1500f),
            label = "bounceClickable",
        )
        graphicsLayer { scaleX = scale; scaleY = scale }
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
    }
