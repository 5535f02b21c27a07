/*
 * Draws an animated scene where a mascot reacts to a row of favorite items, driven by a shared
 * time value and geometry read from ToastMessage. MascotFavoritesScene runs inside
 * MascotEmptyStage and on each frame asks ToastMessage for the current StageFrame and figure pose.
 * It then paints layers back to front, so later calls cover earlier ones: shadow, items, contact
 * glow, figure, flying icon, ring, leaves and markers. The helpers keep no state of their own, and
 * several of them start only once time passes 1.8.
 */
package app.scene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import theme.themePaletteColors

@Composable fun MascotFavoritesScene(modifier: Modifier = Modifier) {
    // Remembered so the animator's pose state carries over between recompositions instead of
    // restarting.
    val animator = remember { PoseAnimator() }
    val highlight = ToastMessage
    val scheme = AppTheme.colorScheme
    val particleColor = scheme.colorSlot221
    val haloColor = scheme.colorSlot46
    val sparkleColors = listOf(
        themePaletteColors(scheme, ColorSchemeKind.Butter).primary,
        themePaletteColors(scheme, ColorSchemeKind.Coral).accent,
        themePaletteColors(scheme, ColorSchemeKind.Mint).primary,
    )

    MascotEmptyStage(230f, 200f, 2.9, modifier) { wm, t ->
        val frame = highlight.frameAt(t)
        val figure = highlight.figureAt(
            pose = animator.update(wm, AvatarState.ShyState, highlight.stageOffset(t)),
            time = t,
        )

        // soft ground shadow
        drawBlob(this, highlight.stageSize().width, 184.5f, 68f, 9f, Color.Black.copy(alpha = 0.14f))

        // Drawn before the figure so the figure overlaps the items.
        drawFavoriteItems(this, t, frame, particleColor, haloColor)
        drawGlow(this, frame)

        // The figure holds a heart only while the frame is both done and active, sized by the
        // frame's scale.
        val heart = if (frame.isDone && frame.isActive) MascotHeldHeart(frame.scale) else null
        drawStagedFigure(
            scope = this,
            figure = figure,
            stageSize = highlight.stageSize(),
            lookDir = 0.5f,
            outfit = MascotOutfit(heart = heart),
        )
        drawSparkle(this, frame)
        drawHighlight(this, t, haloColor)
        drawFloatingParticles(this, t)
        drawWaveMarkers(this, t, sparkleColors)
    }
}

/**
 * Darkens a shadow on the ground line at 184 as the icon gets closer to it, and shrinks the shadow
 * as the icon rises.
 */
private fun drawGlow(s: DrawScope, frame: ToastMessage.StageFrame) {
    val highlight = ToastMessage
    if (!frame.isActive || frame.isDone) return
    // Distance from the icon's bottom to the ground, clamped at 0 once the icon touches or passes
    // it.
    val distPx = max(184f - frame.position().height - highlight.unit(), 0f).toDouble()
    val nearness = MathUtil.smoothstep(1 - distPx / 90)
    val strength = nearness * 0.16
    // Skips a blob too faint to matter.
    if (strength <= 0.005) return
    // The radius loses at most 40% of its size. With distPx 45 the factor is 1 - 45/160 = 0.71875,
    // and from 64 upward it stays at 0.6.
    val radius = highlight.unit() * 1.7f * (1 - min(distPx / 160, 0.4)).toFloat()
    drawBlob(s, frame.position().width + 2f, 184.5f, radius, 7f, Color.Black.copy(alpha = strength.toFloat()))
}

private fun drawSparkle(s: DrawScope, frame: ToastMessage.StageFrame) {
    val highlight = ToastMessage
    if (!frame.isActive || frame.isDone) return
    val unit = highlight.unit() * frame.scale
    // rotate and squash around the bottom of the icon
    val pivot = Offset(frame.position().width, frame.position().height + unit)
    // Rotation and squash share one pivot, so the icon's base stays put. A squash of 0.2 scales it
    // to 1.2 wide by 0.8 tall.
    s.withTransform({
        rotate(frame.rotation, pivot)
        scale(frame.squash + 1f, 1f - frame.squash, pivot)
    }) {
        drawFavoriteIcon(
            s,
            frame.position(),
            unit,
            Size(highlight.iconSize().width * frame.scale, highlight.iconSize().height * frame.scale),
        )
    }
}

/**
 * Emits five leaves, 0.07 apart, from time 1.8. Each lives 1.1. At time 2.0, leaf 3 has localT 0.2
 * - 0.21 < 0 and is skipped.
 */
private fun drawFloatingParticles(s: DrawScope, time: Double) {
    val highlight = ToastMessage
    val emitFromT = time - 1.8
    if (emitFromT <= 0) return
    val count = 5
    val duration = 1.1
    for (i in 0 until count) {
        val localT = emitFromT - 0.07 * i
        if (localT <= 0 || localT >= duration) continue
        val n = localT / duration
        // Hash seeds depend only on the leaf index, so each leaf keeps the same spread, travel and
        // size on every frame.
        val angle = (MathUtil.hash2d(i, 41) - 0.5) * 2
        val travel = MotionMath.easeOutCubic(n) * (34 + 14 * MathUtil.hash2d(i, 42))
        val wobble = 4 * sin(7 * localT + i)
        val x = highlight.itemOffsets()[0].x + angle.toFloat() * 22 + wobble.toFloat()
        val y = highlight.itemOffsets()[0].y - 14 - travel.toFloat()
        // The leaf holds 0.9 alpha until the last 0.4 of its life, then fades to zero.
        val fade = (1 - MathUtil.smoothstep((localT - duration + 0.4) / 0.4)) * 0.9
        // Size grows in over the first 0.15 of each leaf's life.
        val size = (MathUtil.hash2d(i, 43) * 1.6 + 3.4) * MathUtil.smoothstep(localT / 0.15)
        val path = leafPath(center = Offset(x, y), size = size.toFloat())
        s.drawPath(path, HighlightPalette.color01.copy(alpha = fade.toFloat()))
    }
}

/**
 * Shows a flat ring at the first item for 0.35 after time 1.8. Its reach grows from 10 to 36 while
 * its opacity and stroke width shrink. At n = 0.5 the stroke is 2.0.
 */
private fun drawHighlight(s: DrawScope, time: Double, palette: Color) {
    val highlight = ToastMessage
    val bulgeAt = 1.8
    val elapsed = time - bulgeAt
    if (elapsed <= 0.0 || elapsed >= 0.35) return
    val n = elapsed / 0.35
    val eased = MotionMath.easeOutCubic(n)
    val reach = (10 + 26 * eased).toFloat()
    val color = palette.alpha
    val fade = 1 - n
    s.drawOval(
        palette.copy(alpha = color * (0.45 * fade).toFloat()),
        topLeft = Offset(highlight.itemOffsets()[0].x - reach, 184f - 0.22f * reach),
        size = Size(2 * reach, reach * 0.44f),
        style = Stroke((3 * fade).toFloat() + 0.5f),
    )
}

private fun drawFavoriteItems(
    s: DrawScope,
    time: Double,
    frame: ToastMessage.StageFrame,
    particleColor: Color,
    haloColor: Color,
) {
    val highlight = ToastMessage
    for ((i, pos) in highlight.itemOffsets().withIndex()) {
        // Only the first item fades out as the frame progresses. The others stay fully visible.
        val appear = (if (i == 0) 1 - frame.progress() else 1.0).toFloat()
        if (appear <= 0.01f) continue
        val path = leafPath(pos, highlight.unit())
        // The dash phase advances with time, so the dashes crawl around each outline. The first
        // item's dashes stay still.
        val spin = if (i == 0) 0f else (time.coerceAtLeast(0.0) * 5).toFloat()
        s.drawOval(Color.Black.copy(alpha = appear * 0.05f), topLeft = Offset(pos.x - 16, 181f), size = Size(32f, 6f))
        s.drawPath(path, particleColor.copy(alpha = particleColor.alpha * 0.45f * appear))
        s.drawPath(
            path,
            haloColor.copy(alpha = haloColor.alpha * 0.8f * appear),
            style = Stroke(2.2f, cap = StrokeCap.Round, pathEffect = PathEffect.dashPathEffect(floatArrayOf(4f, 4.5f), spin)),
        )
    }
}

private fun drawWaveMarkers(s: DrawScope, time: Double, sparkleColors: List<Color>) {
    val highlight = ToastMessage
    val live = time - 1.8
    if (live <= 0) return
    val anchorX = highlight.itemOffsets()[0].x
    val offsets = listOf(
        Offset(anchorX - 30, 132f),
        Offset(anchorX + 24, 124f),
        Offset(anchorX + 30, 166f),
    )
    for ((i, pos) in offsets.withIndex()) {
        // The markers share a period of 1.6 and are offset by 2.1 each, so they pop in turn. Only
        // the positive half of the sine lifts them, ramped in over the first 0.3.
        val phase = 2 * live * PI / 1.6 - i * 2.1
        val lift = (6 * max(0.0, sin(phase)) * MathUtil.smoothstep(live / 0.3)).toFloat()
        // Marker i uses sparkleColors[i], pairing the three offsets with the three colors.
        if (lift > 0.4f) s.drawPath(sparklePath(pos, lift), sparkleColors[i])
    }
}
