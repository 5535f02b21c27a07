/*
 * Draws an animated easel scene in which the mascot holds a pencil while two strokes appear on a
 * card, the strokes pop once, and then sparkles flicker around the card. MascotEmptyStage supplies
 * stateTime and phase to a draw lambda. The lambda paints in a fixed order, so each later layer
 * covers the earlier ones: shadows, easel, card and strokes, figure, sparkles. All geometry comes
 * from the shared FlightPath object. Its pen state at the current phase drives both the figure's
 * pose and the pencil tilt.
 */
package app.scene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.sin
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import ui.theme.colorSchemeFor
import ui.theme.swatch

// 画架上的卡片：吉祥物拿着铅笔在卡片上画出两笔，落定后冒出闪光
@Composable
fun MascotOwnWordsScene(modifier: Modifier = Modifier) {
    // Kept with remember so one PoseAnimator instance survives recomposition.
    val animator        = remember { PoseAnimator() }
    // Built once from colorSchemeFor(false) and kept, so the card colors do not follow later theme
    // changes.
    val settledPalette  = remember {
        val scheme = colorSchemeFor(false)
        Palette2(scheme.swatch(ColorSchemeKind.Paper), scheme.swatch(ColorSchemeKind.Mint), scheme.swatch(ColorSchemeKind.Ink))
    }
    // Read from AppTheme on each composition. Unlike the card palette, these colors track the
    // current theme. The list holds exactly three colors, one per sparkle.
    val settledCardBgs  = AppTheme.colorScheme.let { listOf(
        it.swatch(ColorSchemeKind.Butter).deep, it.swatch(ColorSchemeKind.Coral).base, it.swatch(ColorSchemeKind.Mint).deep,
    ) }
    val f = FlightPath
    // Each call below paints over the ones before it, so moving a call changes which layer sits on
    // top.
    MascotEmptyStage(230f, 200f, 3.0, modifier) { stateTime, phase ->
        val pen = f.penAt(phase)

        // 地面阴影
        drawShelfBars(this)

        // 画架
        drawStageLines(this)

        // 卡片与笔画
        drawCards(this, phase, settledPalette)

        // 小人拿着铅笔站在画架前
        val rawPose = animator.computePose(stateTime, MascotState2.Idle, f.poseCueAt(phase))
        // The animator's Idle pose, cued by phase, is reshaped by applyPose using the same pen
        // value. This keeps the figure's hand consistent with the pencil tilt on the next line.
        val driven  = f.applyPose(rawPose, phase, pen)
        drawStagedFigure(driven, f.figureAnchor, 0.5f, MascotOutfit(pencil = MascotHeldPencil(tilt = pen.tilt)))

        // 笔画落定后冒出的闪光
        drawFloatingWords(this, phase, settledCardBgs)
    }
}

// ---- 卡片：阴影卡 + 主卡 + 虚线内框，再按进度画出两笔，落定时整体弹一下 ----
private fun drawCards(canvas: DrawScope, phase: Double, pal: Palette2) {
    // The shadow card, main card and dashed inner frame are all sized from bounds. The dashed
    // frame is inset 4 on each side, so it is 8 smaller in both width and height.
    val f = FlightPath; val b = f.bounds
    val r = CornerRadius(7f, 7f)
    // 下移 3 的阴影卡
    canvas.drawRoundRect(pal.ink.deep, topLeft = b.topLeft + Offset(0f, 3f), size = b.size, cornerRadius = r)
    // 主卡
    canvas.drawRoundRect(pal.ink.base, topLeft = b.topLeft, size = b.size, cornerRadius = r)
    // 虚线内框
    canvas.drawRoundRect(pal.mint.deep.copy(alpha = 0.55f),
        topLeft = b.topLeft + Offset(4f, 4f), size = Size(b.right - b.left - 8f, b.bottom - b.top - 8f),
        cornerRadius = CornerRadius(4f, 4f), style = Stroke(width = 1.4f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(3.5f, 3f))))

    // 两笔按各自的时间段画出
    val seg1Progress = f.segmentProgress(phase, 0.85, 1.25)
    // The second stroke's window (1.55–1.95) starts after a gap following the first (0.85–1.25).
    // Its end, 1.95, is also where the pop and the sparkles begin.
    val seg2Progress = f.segmentProgress(phase, 1.55, 1.95)
    // Returning here means that before the first stroke starts, only the card is drawn. The second
    // stroke can never appear without the first.
    if (seg1Progress <= 0.0) return
    // The scale factor is 1 plus 0.16 times the pulse, measured from phase 1.95. For example, a
    // pulse of 0.5 gives 1.08.
    val tapePop = (1 + SpringCurve.dampedPulse(phase - 1.95, 2.6, 6.0) * 0.16).toFloat()

    // Both strokes share one Path, separated by moveTo. A single drawPath under a single scale
    // therefore pops them together.
    val strip = Path()
    val p0 = f.toCanvas(f.strokeOneStart)
    val e1 = f.toCanvas(f.lerp(f.strokeOneStart, f.strokeOneEnd, seg1Progress))
    strip.moveTo(p0.x, p0.y); strip.lineTo(e1.x, e1.y)
    if (seg2Progress > 0.0) {
        val s2 = f.toCanvas(f.strokeTwoStart); val e2 = f.toCanvas(f.lerp(f.strokeTwoStart, f.strokeTwoEnd, seg2Progress))
        strip.moveTo(s2.x, s2.y); strip.lineTo(e2.x, e2.y)
    }
    // The scale is centered on strokePivot in canvas coordinates, so the strokes grow around that
    // point. The scale applies only to the drawPath inside the block.
    val center = f.toCanvas(f.strokePivot)
    canvas.scale(tapePop, tapePop, center) {
        drawPath(strip, pal.paper.base, style = Stroke(width = 3.4f, cap = StrokeCap.Round))
    }
}

// ---- 笔画落定后在卡片周围依次闪烁的三颗闪光 ----
private fun drawFloatingWords(canvas: DrawScope, phase: Double, bgs: List<Color>) {
    val f = FlightPath
    // Time counts from the end of the second stroke, so no sparkle shows before phase 1.95.
    val dt = phase - 1.95
    if (dt <= 0.0) return
    val letters = listOf(
        Offset(f.bounds.left - 4f, f.bounds.top + 6f),
        Offset(f.bounds.right + 6f, f.bounds.top + 14f),
        Offset(f.bounds.right - 2f, f.bounds.bottom - 4f),
    )
    // Each sparkle's size is 6 times the positive part of a sine with period 1.7, shifted by 2.1
    // per index, then multiplied by the ease-in over the first 0.3. For i = 0, the sine part peaks
    // at dt = 0.425.
    for ((i, c) in letters.withIndex()) {
        // 每颗错开相位，起始 0.3 内渐入
        val size = (6 * max(0.0, sin(2 * dt * PI / 1.7 - i * 2.1)) * EaseCurve.easeOut(dt / 0.3)).toFloat()
        // Sizes at or below 0.4 are skipped, so negative sine phases and near-zero sparkles draw
        // nothing.
        if (size > 0.4f) {
            // bgs must hold at least three colors, because i runs over all three offsets.
            canvas.drawPath(sparklePath(c, size), bgs[i])
        }
    }
}

// ---- 画架：后腿 + 两条前腿 + 顶钉 + 托板 ----
private fun drawStageLines(canvas: DrawScope) {
    val f = FlightPath; val b = f.bounds
    // This shared apex sits 10 above the card and is the start point of all three legs.
    val top = Offset(b.center.x, b.top - 10f)
    // 后腿
    canvas.drawLine(f.outlineColor, top, Offset(b.center.x + 6f, 183f), strokeWidth = 3f, cap = StrokeCap.Round)
    // 前腿（描边 + 填色）
    for (foot in listOf(Offset(b.left - 8f, 184f), Offset(b.right + 8f, 184f))) {
        // The 4.5-wide outline is drawn before the 3-wide fill, leaving a 0.75 rim on each side.
        canvas.drawLine(f.outlineColor, top, foot, strokeWidth = 4.5f, cap = StrokeCap.Round)
        canvas.drawLine(f.fillColor, top, foot, strokeWidth = 3f, cap = StrokeCap.Round)
    }
    // 顶钉
    canvas.drawCircle(f.outlineColor, 3.5f, top)
    // 卡片下方的托板（下移的描边色 + 填色）
    val wall = Rect(b.left - 6f, b.bottom + 1f, b.right + 6f, b.bottom + 6f)
    // The outline copy is shifted 1.5 down and drawn first, so it shows only as a lower edge
    // beneath the fill.
    canvas.drawRoundRect(f.outlineColor, topLeft = wall.topLeft + Offset(0f, 1.5f), size = wall.size, cornerRadius = CornerRadius(2.5f, 2.5f))
    canvas.drawRoundRect(f.fillColor, topLeft = wall.topLeft, size = wall.size, cornerRadius = CornerRadius(2.5f, 2.5f))
}

/**
 * The shadow x positions (left − 8, right + 8, center.x + 6) match the easel's leg feet. Their y
 * values sit just below the feet.
 */
private fun drawShelfBars(canvas: DrawScope) {
    val f = FlightPath
    // 小人脚下的阴影（黑 14%）
    canvas.drawSoftOval(f.figureAnchor.x, 184.5f, 68f, 9f, Color.Black.copy(alpha = 0.14f))
    // 画架三条腿脚下的阴影（黑 12%）
    for (sx in floatArrayOf(f.bounds.left - 8f, f.bounds.right + 8f, f.bounds.center.x + 6f)) {
        canvas.drawSoftOval(sx, 183.5f, 14f, 5f, Color.Black.copy(alpha = 0.12f))
    }
}
