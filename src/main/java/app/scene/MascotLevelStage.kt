/*
 * Renders a level's scene: a backdrop picked for the level, a ground shadow, and the mascot flying
 * in from the upper left onto a ground line. A single entrance progress value, animated from 0 to
 * 1 over 1150 ms, drives both the shadow and the mascot's offset. The horizontal and vertical
 * easings reshape that one value so the two axes move on different curves. When motion is reduced,
 * the view is static, or it is shown in inspection mode, progress starts at 1 and a still mascot
 * is drawn. The avatar runs its own timed soar, idle and cheer sequence, and that sequence also
 * lasts 1150 ms.
 */
package app.scene

import accessibility.prefersReducedMotion
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import mascot.MascotStill
import mascot.MascotView
import ui.theme.AppTheme

// Easing curves of the mascot's entrance flight, built from the shared control points.
private val HorizontalEasing = MascotMotion.horizontalCurve().let { CubicBezierEasing(it[0], it[1], it[2], it[3]) }
private val VerticalEasing = MascotMotion.verticalCurve().let { CubicBezierEasing(it[0], it[1], it[2], it[3]) }

@Composable
fun MascotLevelAvatar(
    level: Int,
    size: Dp,
    modifier: Modifier = Modifier,
    isStatic: Boolean = false,
    playCheer: Boolean = false,
    playEntrance: Boolean = false,
) {
    // The outfit is recomputed only when the level changes, not on every recomposition.
    val outfit = remember(level) { RoomFactory.INSTANCE.outfitFor(level) }
    val reduceMotion = isStatic || prefersReducedMotion()
    val showStill = reduceMotion || LocalInspectionMode.current
    if (showStill) {
        MascotStill(modifier = modifier.size(size), outfit = outfit)
        return
    }
    val rig = remember { GestureTrackerHolder() }
    // Keyed on Unit, so this sequence runs once per entry into composition, and later changes to
    // playEntrance or playCheer do not restart it.
    LaunchedEffect(Unit) {
        if (playEntrance) {
            rig.setState(MascotState2.Soaring(Clock.now()))
            // This 1150 ms equals the stage's entrance tween, so soaring ends as the flight lands.
            delay(1150)
            rig.setState(MascotState2.Idle)
        }
        if (playCheer) {
            // With both flags set, the cheer starts 1600 ms after launch (1150 + 450).
            delay(450)
            rig.play(MascotState2.Cheering(Clock.now()))
        }
    }
    MascotView(
        rig = rig, size = size, modifier = modifier, interactive = false, outfit = outfit,
    )
}

@Composable
fun MascotLevelStage(
    level: Int,
    size: Dp,
    modifier: Modifier = Modifier,
    isStatic: Boolean = false,
    isDark: Boolean = AppTheme.colors.background.luminance() < 0.5f,
) {
    val reduceMotion = isStatic || prefersReducedMotion()
    val showStill = reduceMotion || LocalInspectionMode.current
    // Starting at 1 when still means no frame ever shows the mascot mid-flight.
    val entrance = remember { Animatable(if (showStill) 1f else 0f) }
    // The value < 1 check keeps the flight from replaying if showStill flips back to false after
    // landing or after a snap.
    LaunchedEffect(showStill) {
        if (showStill) {
            entrance.snapTo(1f)
        } else if (entrance.value < 1f) {
            entrance.animateTo(1f, tween(durationMillis = 1150, easing = FastOutSlowInEasing))
        }
    }

    // Clearing the semantics with an empty block hides the whole decorative stage from
    // accessibility services.
    BoxWithConstraints(modifier = modifier.clearAndSetSemantics {}) {
        val width = maxWidth
        // For example, a 300 dp tall stage puts the ground line at 252 dp.
        val groundY = maxHeight * 0.84f
        val scale = RoomFactory.INSTANCE.scaleFactor(maxHeight.value.toDouble()).toFloat()
        val backdrop = RoomFactory.INSTANCE.roomFor(level)

        // backdrop, faded out towards the bottom edge
        LevelBackdrop(
            backdrop, scale, isDark,
            Modifier.fillMaxSize()
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .drawWithContent {
                    // Offscreen compositing makes DstIn act only on the backdrop's own pixels. The
                    // gradient keeps full alpha down to 80% of the height, then fades to
                    // transparent at the bottom.
                    drawContent()
                    drawRect(
                        brush = Brush.verticalGradient(
                            0f to Color.Black,
                            0.8f to Color.Black,
                            1f to Color.Transparent,
                        ),
                        blendMode = BlendMode.DstIn,
                    )
                },
        )

        // ground shadow, growing as the mascot lands
        Canvas(modifier = Modifier.fillMaxSize()) {
            val landing = VerticalEasing.transform(entrance.value)
            // The shadow grows from 0.2 to 1 as it lands, e.g. landing 0.5 gives 0.6.
            val shadowScale = 0.8f * landing + 0.2f
            val sizePx = size.toPx()
            // At full scale, a 100 dp mascot at density 1 casts a 50 × 7 px oval.
            val shadowSize = Size(sizePx * 0.5f * shadowScale, sizePx * 0.07f * shadowScale)
            // The oval is centred horizontally on the canvas and vertically on the ground line.
            // Its alpha rises with landing up to 0.16.
            drawOval(
                color = Color.Black.copy(alpha = landing * 0.16f),
                topLeft = Offset(
                    (this.size.width - shadowSize.width) / 2f,
                    groundY.toPx() - shadowSize.height / 2f,
                ),
                size = shadowSize,
            )
        }

        // mascot flies in from the top left onto the ground line
        val mascotWidth = size * 0.8f
        val mascotHeight = size * 0.9533333f
        Box(
            modifier = Modifier.offset {
                // Reading entrance.value inside the offset lambda updates placement during layout
                // without recomposing.
                val flightX = 1f - HorizontalEasing.transform(entrance.value)
                val flightY = 1f - VerticalEasing.transform(entrance.value)
                // With width 400 dp and size 100 dp, the landed x is 160 dp. The start x is 160 −
                // 300 = −140 dp, so the 80 dp wide mascot begins fully off the left edge.
                val x = ((width - mascotWidth) / 2f - (width / 2f + size) * flightX).roundToPx()
                // The mascot's bottom rests on the ground line, and it starts 110 dp higher.
                IntOffset(x, (groundY - mascotHeight - 110.dp * flightY).roundToPx())
            },
        ) {
            // Entrance and cheer play only in the animated case; the still case gets a static
            // avatar.
            MascotLevelAvatar(
                level, size, isStatic = showStill, playCheer = !showStill, playEntrance = !showStill,
            )
        }
    }
}

@Composable
private fun LevelBackdrop(
    backdrop: Setting,
    scale: Float,
    isDark: Boolean,
    modifier: Modifier,
) {
    when (backdrop) {
        Setting.Meadow -> Spacer(
            modifier = modifier.drawBehind {
                // Panes draw in entries order, so later panes paint over earlier ones.
                for (pane in ParticlePane.entries) {
                    drawParticles(pane, scale, 41.3, density)
                }
            },
        )

        Setting.Library -> Box(modifier = modifier) {
            LibraryHeroScene(isDark, Modifier.fillMaxSize())
        }

        // Classroom, Theater and Hall share one chalk-drawn room, differing only in the venue.
        Setting.Classroom -> MascotLevelRoom(Venue.Classroom, scale, isDark, modifier)

        Setting.Theater -> MascotLevelRoom(Venue.Theater, scale, isDark, modifier)

        Setting.Hall -> MascotLevelRoom(Venue.Hall, scale, isDark, modifier)
    }
}

@Composable
fun MascotLevelRoom(
    kind: Venue,
    scale: Float,
    isDark: Boolean,
    modifier: Modifier = Modifier,
) {
    val palette = if (isDark) ThemeColors2.dark else ThemeColors2.light
    Canvas(modifier = modifier.clearAndSetSemantics {}) {
        // A fresh ChalkScene is built on each draw from the current canvas size.
        with(ChalkScene(size, scale, palette)) { draw(kind) }
    }
}
