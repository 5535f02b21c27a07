/*
 * Hosts a fixed-size design stage in Compose, scaling it to fit the canvas and driving its drawing
 * with a per-frame clock plus an elapsed time that a tap can reset. The composable keeps a start
 * time in state, ticks a time value every frame unless motion is reduced or the code runs in
 * inspection mode, and hands both values to the caller's draw lambda inside a fit-and-center
 * transform. Helper extensions draw blurred shapes through Android's native Paint and place the
 * mascot by its anchor point.
 */
package app.scene

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import app.motion.isReduceMotionEnabled
import kotlin.math.min

/**
 * Draws a stage of [stageWidth] x [stageHeight] design units, scaled to fit and centered.
 * [draw] receives the current clock time and the time elapsed since the stage started
 * (or [staticElapsed] when animation is off).
 */
@Composable
fun MascotEmptyStage(
    stageWidth: Float,
    stageHeight: Float,
    staticElapsed: Double,
    modifier: Modifier = Modifier,
    draw: DrawScope.(time: Double, elapsed: Double) -> Unit
) {
    // Static mode covers reduced motion and inspection (preview) rendering; in it time freezes and
    // elapsed is the caller's fixed value.
    val isStatic = if (isReduceMotionEnabled()) true else LocalInspectionMode.current
    var startTime by remember { mutableStateOf<Double?>(null) }
    // After one frame the start is set half a unit ahead, so elapsed begins at -0.5 and reaches 0
    // half a unit later; a tap that already set it is kept.
    LaunchedEffect(Unit) {
        withFrameNanos { }
        if (startTime == null) startTime = StageClock.now() + 0.5
    }
    // Keyed on isStatic, so switching modes restarts the ticker; when static the value stays at
    // its initial clock reading.
    val time by produceState(StageClock.now(), isStatic) {
        if (isStatic) return@produceState
        withFrameNanos { }
        while (true) {
            value = StageClock.now()
            withFrameNanos { }
        }
    }
    // Semantics are cleared so the stage exposes nothing to accessibility services.
    Box(
        modifier = modifier
            .clearAndSetSemantics { }
            .pointerInput(Unit) {
                // A tap restarts the stage from now.
                detectTapGestures(onTap = { startTime = StageClock.now() })
            }
    ) {
        Canvas(Modifier.fillMaxSize()) {
            val now = time
            // Before a start exists, -0.5 matches the value just after the effect sets it (now +
            // 0.5 - now), so the drawing does not jump; a tap instead gives 0.
            val elapsed = if (isStatic) staticElapsed else startTime?.let { now - it } ?: -0.5
            // For a 240 x 320 stage on a 480 x 800 canvas, fit = min(2, 2.5) = 2, the stage
            // becomes 480 x 640 and is shifted down (800 - 640) / 2 = 80.
            val fit = min(size.width / stageWidth, size.height / stageHeight)
            withTransform({
                translate((size.width - stageWidth * fit) / 2f, (size.height - stageHeight * fit) / 2f)
                scale(fit, fit, Offset.Zero)
            }) {
                draw(now, elapsed)
            }
        }
    }
}

fun DrawScope.drawSoftOval(
    centerX: Float,
    centerY: Float,
    width: Float,
    height: Float,
    color: Color,
    blurRadius: Float = 3f
) {
    val path = Path().apply {
        addOval(
            Rect(
                left = centerX - width / 2f,
                top = centerY - height / 2f,
                right = centerX + width / 2f,
                bottom = centerY + height / 2f
            )
        )
    }
    drawSoftPath(path, color, blurRadius)
}

/** Fills [path] with [color] blurred by [blurRadius] on the native canvas. */
fun DrawScope.drawSoftPath(path: Path, color: Color, blurRadius: Float) {
    // A new Paint with a NORMAL blur mask is built on each call and drawn directly on the Android
    // canvas behind the Compose canvas.
    val canvas = drawContext.canvas
    val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color.toArgb()
        maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
    }
    val nativeCanvas = canvas.nativeCanvas
    nativeCanvas.drawPath(path.asAndroidPath(), shadowPaint)
}

/** Draws the mascot with its feet anchored at [anchor], scaled by [mascotScale]. */
fun DrawScope.drawStagedZalrovia(
    pose: MascotPose,
    anchor: Offset,
    mascotScale: Float,
    outfit: MascotOutfit = MascotOutfit.Default
) {
    // The mascot's own point (120, 286) lands on anchor: with scale 0.5 and anchor (200, 400) the
    // shift is (140, 257) and (60, 143) + (140, 257) = (200, 400).
    withTransform({
        translate(anchor.x - 120f * mascotScale, anchor.y - 286f * mascotScale)
        scale(mascotScale, mascotScale, Offset.Zero)
    }) {
        drawMascot(pose, MascotStyle.Default, outfit)
    }
}
