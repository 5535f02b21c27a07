/*
 * Composes a full-size stage with a backdrop, a base shape, a ring of "?" text marks and a mascot
 * view that animates in from the side and from above. One LaunchedEffect drives the timing: it
 * runs the entry on `soaring`, then loops forever, passing a new mood state to `avatar` and
 * restarting `ambientOpacity` from zero for the marks to read in their layers. Positions and sizes
 * come from `design`, scaled by the constraint size in dp. With reduce-motion or inspection mode
 * on, the entry snaps to its end, `avatar` gets Idle, no mood loop runs and the marks draw at full
 * strength.
 */
package app.scene

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import app.onboarding.rememberReduceMotion
import app.ui.tables.MascotView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.theme.AppTheme
import y.l0_2

// Entry easing curves: horizontal slide-in and vertical drop.
private val startEasing = GradientStops.instance.warmStops.let { CubicBezierEasing(it[0], it[1], it[2], it[3]) }
/**
 * Each curve takes the first four values of its stop array as Bezier control points, so each array
 * needs at least four entries or this top-level initialisation throws.
 */
private val endEasing = GradientStops.instance.coolStops.let { CubicBezierEasing(it[0], it[1], it[2], it[3]) }

/**
 * Stage for the thinker mascot: it slides and drops into place, then cycles through
 * the design's moods while "?" marks pulse around it.
 */
@Composable
fun MascotThinkerStage(
    modifier: Modifier = Modifier,
    darkMode: Boolean = AppTheme.colorScheme.background.luminance() < 0.5f,
) {
    val design = WidgetDesign.INSTANCE
    // Previews take the same static path as reduce-motion, so they show the settled layout instead
    // of a first animation frame.
    val motionSuppressed = rememberReduceMotion() || LocalInspectionMode.current

    val avatar = remember { GestureTracker() }
    // Starting at 1 when motion is suppressed places the mascot in its final spot on the very
    // first frame.
    val soaring = remember { Animatable(if (motionSuppressed) 1f else 0f) }
    // Starts at the end of the mood clock, so the marks read the settled end value until the first
    // mood restarts it.
    val ambientOpacity = remember { Animatable(design.totalDuration.toFloat()) }

    // After the entry, hold each mood for its own duration plus a short pause.
    LaunchedEffect(motionSuppressed) {
        // The effect is keyed on this flag, so toggling it cancels the running loop and starts
        // again from the top.
        if (motionSuppressed) {
            soaring.snapTo(1f)
            avatar.restore(MascotState2.Idle)
            return@LaunchedEffect
        }
        // Skipped when the entry already finished, e.g. motion turned back on after an earlier
        // snap to 1.
        if (soaring.value < 1f) {
            avatar.restore(MascotState2.Soaring(Clock.now()))
            soaring.animateTo(1f, tween(1150, easing = l0_2.e()))
            avatar.restore(MascotState2.Idle)
        }
        delay(600)
        var step = 0
        while (true) {
            val mode = design.moodAt(step)
            avatar.begin(
                MascotState2.Expressing(mode, Clock.now()),
            )
            // Restart the clock that drives the "?" marks for this mood.
            launch {
                // Runs as a child of the effect so it overlaps the delay below; snapping cancels
                // any animation still running from the previous mood.
                ambientOpacity.snapTo(0f)
                ambientOpacity.animateTo(
                    targetValue = design.totalDuration.toFloat(),
                    animationSpec = tween(
                        durationMillis = (design.totalDuration * 1000).toInt(),
                        easing = l0_2.e(),
                    ),
                )
            }
            // Mood durations are in seconds: a 2.5 s mood waits 2500 + 900 = 3400 ms before the
            // next step.
            delay((mode.duration * 1000).toLong() + 900)
            step += 1
        }
    }

    val palette = if (darkMode) BookshelfPalette.NIGHT else BookshelfPalette.DAY
    val questionStyle = AppTheme.typography.headline.copy(
        color = AppTheme.colorScheme.questionMark,
        lineHeight = TextUnit.Unspecified,
    )
    val density = LocalDensity.current

    BoxWithConstraints(
        modifier = modifier.clearAndSetSemantics { },
    ) {
        // Constraint sizes in dp, which `design` uses for the mascot box and the lift.
        val viewWidth = maxWidth.value.toDouble()
        val viewHeight = maxHeight.value.toDouble()

        val mascotBox = design.layoutFor(viewWidth, viewHeight)
        val takeoffLift = design.offsetFor(viewWidth, viewHeight)
        // The mascot's height in dp also serves as the unit for the base below.
        val mountSize = Dp(mascotBox.height.toFloat())

        MascotThinkerLibrary(darkMode, Modifier.fillMaxSize())

        // Base under the mascot, sized from the mascot's height.
        Canvas(Modifier.fillMaxSize()) {
            val unit = mountSize.toPx()
            val baseSize = Size(0.6f * unit, 0.09f * unit)
            // For an 800 px tall canvas and a 200 px unit, bottom = 744 + 6 = 750, so a 120 × 18
            // px base sits centred with its top at 732.
            val bottom = size.height * 0.93f + unit * 0.03f
            K1(
                palette.base,
                Offset((size.width - baseSize.width) / 2, bottom - baseSize.height),
                baseSize,
            )
        }

        // "?" marks, sized relative to the view height and pulsing on the mood clock.
        for (mark in design.marks) {
            Text(
                text = "?",
                style = questionStyle.copy(
                    fontSize = with(density) { Dp(mark.size.toFloat() * viewHeight.toFloat()).toSp() },
                ),
                modifier = Modifier
                    .align(Alignment.b())
                    .offset(
                        x = Dp(mark.x.toFloat() * viewHeight.toFloat()),
                        y = Dp(mark.y.toFloat() * viewHeight.toFloat()),
                    ).graphicsLayer {
                        // Reading the Animatable inside graphicsLayer updates only this layer each
                        // frame, not the composition.
                        val strength = if (motionSuppressed) {
                            1f
                        } else {
                            design.strengthAt(
                                ambientOpacity.value.toDouble(),
                                mark.delay,
                            ).toFloat()
                        }
                        scaleX = strength
                        scaleY = strength
                        // Scale follows strength as given while alpha is capped at 1.
                        alpha = minOf(strength, 1f)
                        rotationZ = mark.tilt.toFloat()
                    },
                maxLines = 1,
            )
        }

        // The mascot slides in from the side and drops from above as `soaring` reaches 1.
        Box(
            modifier = Modifier.offset {
                // Read in the offset lambda, so entry frames rerun placement rather than
                // composition.
                val appeared = soaring.value
                val takeoffFactor = 1f - startEasing.transform(appeared)
                val dropFactor = 1f - endEasing.transform(appeared)
                // At appeared = 0 both factors are 1, giving (left − takeoffLift, top − 110); at 1
                // each easing returns 1, so the mascot rests at the box's left and top.
                IntOffset(
                    x = Dp((mascotBox.left - takeoffLift * takeoffFactor).toFloat()).roundToPx(),
                    y = Dp((mascotBox.top - dropFactor * 110.0).toFloat()).roundToPx(),
                )
            },
            contentAlignment = Alignment.o(),
        ) {
            MascotView(
                gate = avatar,
                size = mountSize,
                reaction = MoodToReaction.Thinking,
                config = design.config,
            )
        }
    }
}
