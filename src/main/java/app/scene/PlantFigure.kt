/*
 * Draws an animated decorative plant into a Compose DrawScope, driven by a FlowerPose whose
 * progress values gate and scale each part and whose time value drives every looping motion
 * through fraction. drawLayers paints leaves, sprouts, sparkles, a radial ring and side spots;
 * drawFront paints two mirrored stems, with sx set to -1 and 1. Each stem outline comes from
 * buildStemPath sampling the quadratic curve pointAt, and drawStem places small leaf shapes along
 * that same curve. drawStem also draws the falling leaf and the three drifting leaves. Coordinates
 * are fixed numbers around a horizontal center of 120.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 植物装饰图形.
 *
 * - [drawLayers]: 叶片、嫩芽、闪光、放射短线与两侧光斑;
 * - [drawFront]: 左右两根茎, 各带高光线和沿茎移动的叶片.
 *
 * 各部分只在 pose 对应的进度超过 0.02 时才绘制.
 */
class PlantFigure(
    private val pose: FlowerPose,
    private val palette: ZalroviaPalette,
    private val sway: Float,
    private val baseOffset: Float,
    private val scale: Float,
    private val stemRangeX: Float,
    private val top: Float,
    private val reach: Offset
) {
    /**
     * Call order sets stacking, so later parts paint over earlier ones. Glow is also skipped near
     * 1, where its alpha (1 - k) * 1.6 is nearly zero: at 0.98 it is 0.032.
     */
    fun DrawScope.drawLayers() {
        if (pose.leafProgress > 0.02) drawLeaves(this)
        if (pose.sproutProgress > 0.02) drawSprouts(this)
        if (pose.bubbleProgress > 0.02) drawBubbles(this)
        if (pose.ringProgress > 0.02) drawBubbleRing(this)
        if (pose.glowProgress > 0.02 && pose.glowProgress < 0.98) drawGlow(this)
    }

    fun DrawScope.drawFront() {
        // Left side (sx = -1) is drawn first, so the right stem covers it wherever they overlap.
        if (pose.plantProgress > 0.02) { drawPlant(this, -1f); drawPlant(this, 1f) }
    }

    // ── 以 (120, 104) 为圆心的一圈放射短线 ──
    private fun drawBubbleRing(scope: DrawScope) {
        // Seven lines, i = -3..3, spaced 0.36 rad, so they span -1.08..1.08 rad around straight
        // up. At k = 0 each runs from radius 78 to 84. At k = 1 each runs from 94 to 112, so the
        // ring grows outward and each line lengthens from 6 to 18.
        val k = pose.ringProgress.coerceIn(0.0, 1.0).toFloat()
        val era = 0.36f; val baseRad = 78f; val raiseLimit = 16f
        val ringCx = 120f; val originY = 104f; val rad = 6f; val thickLimit = 12f
        for (i in -3 until 4) {
            val b = baseRad + raiseLimit * k; val upOff = rad + b + thickLimit * k
            val col = palette.bodyDeep.scaleAlpha(k)
            val ang = (i * era).toDouble()
            // Angle is measured from straight up: sin gives x and minus cos moves up the screen.
            // For k = 0, i = 0 starts at (120, 26).
            val s = Offset(ringCx + sin(ang).toFloat() * b, originY - b * cos(ang).toFloat())
            val e = Offset(ringCx + sin(ang).toFloat() * upOff, originY - upOff * cos(ang).toFloat())
            scope.drawLine(col, s, e, strokeWidth = 4f, cap = StrokeCap.Round)
        }
    }

    // 两侧对称的光斑
    private fun drawGlow(scope: DrawScope) {
        // e is an ease-out: k = 0.5 gives e = 0.75. Alpha a stays 1 until k = 0.375, then falls to
        // 0 at k = 1. glowProgress is not clamped here; the gate in drawLayers keeps it inside
        // (0.02, 0.98).
        val k = pose.glowProgress.toFloat(); val e = 1f - (1f - k) * (1f - k)
        val a = min((1f - k) * 1.6f, 1f)
        // 左右各两团, 每团由三个圆叠成
        for (side in sides) for (i in 0..1) {
            // Example side = 1, k = 0.5: i = 0 gives lx = 120 + 40 + 25.5 = 185.5, and i = 1 adds
            // 12 for 197.5. The second blob also sits 3 higher.
            val lx = 120f + side * (40f + 34f * e + i * 16f * e)
            val ly = 280f - 9f * k - i * 6f * k
            val dia = 6f + 9f * k
            // The second blob is 0.7 the size. The seed side * 0.8 + i turns its lobes differently
            // for each blob.
            drawSpot(scope, Offset(lx, ly), dia * (if (i == 0) 1f else 0.7f), side * 0.8f + i,
                palette.dust.scaleAlpha(a), palette.dustShade.scaleAlpha(a))
        }
    }

    // 三个圆合成的光斑, 先画带偏移的阴影色再画本色
    private fun drawSpot(scope: DrawScope, center: Offset, r: Float, seed: Float, c: Color, cd: Color) {
        val x = center.x; val y = center.y
        val p = Path()
        p.addOval(Rect(x - r, y - r, x + r, y + r))
        // Second lobe has radius 0.72r, centered 0.75r away in direction seed. The third has
        // radius 0.6r, centered 0.8r away in direction seed + 2.4 rad.
        p.addOval(Rect(x + cos(seed.toDouble()).toFloat() * r * 0.75f - r * 0.72f,
            y + sin(seed.toDouble()).toFloat() * r * 0.75f - r * 0.72f,
            x + cos(seed.toDouble()).toFloat() * r * 0.75f + r * 0.72f,
            y + sin(seed.toDouble()).toFloat() * r * 0.75f + r * 0.72f))
        p.addOval(Rect(x + cos((seed + 2.4f).toDouble()).toFloat() * r * 0.8f - r * 0.6f,
            y + sin((seed + 2.4f).toDouble()).toFloat() * r * 0.8f - r * 0.6f,
            x + cos((seed + 2.4f).toDouble()).toFloat() * r * 0.8f + r * 0.6f,
            y + sin((seed + 2.4f).toDouble()).toFloat() * r * 0.8f + r * 0.6f))
        // Shade is drawn shifted right by 1.2 and down by 0.22r, then the main color goes on top,
        // leaving a lower-right rim of shade.
        scope.withTransform({ translate(1.2f, r * 0.22f) }) { drawPath(p, cd) }
        scope.drawPath(p, c)
    }

    // 按 period 倍速加相位偏移取时间的小数部分, 范围 [0, 1)
    private fun fraction(period: Double, phase: Double): Float {
        // Example: time 2.3, period 0.62, phase 0 gives v = 1.426, which returns 0.426. floor also
        // keeps negative v inside [0, 1).
        val v = pose.time * period + phase; return (v - floor(v)).toFloat()
    }

    // 半径 74 的圆弧上横坐标为 x 的点按 sway 旋转后的横坐标, 以 120 为中心
    private fun arcX(x: Float): Float {
        // max clamps |x| > 74 to r = 0 instead of taking the root of a negative. With sway = 0 the
        // result is simply x + 120.
        val r = sqrt(max(74f * 74f - x * x, 0f))
        return x * cos(sway) + 120f + r * sin(sway)
    }

    // 一片叶: 主体, 裁剪内偏移的亮面, 两处高光
    private fun drawStem(
        scope: DrawScope, pt: Offset, len: Float, ang: Float, alpha: Float, bend: Float = 1f
    ) {
        // Zero alpha or length draws nothing.
        if (alpha <= 0f || len <= 0f) return
        val leaf = leafPath(pt, len)
        // ang is radians, converted to degrees for rotate. Both rotate and the vertical bend pivot
        // on pt, so the leaf turns and stretches about its anchor.
        scope.withTransform({ rotate(180 * ang / PI.toFloat(), pt); scale(1f, bend, pt) }) {
            drawPath(leaf, palette.waterShade.scaleAlpha(alpha))
            // Clip is set before the translate, so the lighter copy shifted up-left by 0.2 len
            // stays inside the unshifted leaf. The shade then shows only along the lower-right
            // edge.
            withTransform({ clipPath(leaf); translate(-len * 0.2f, -len * 0.2f) }) { drawPath(leaf, palette.water.scaleAlpha(alpha)) }
            withTransform({ rotate(22f, pt) }) {
                drawEllipse(palette.highlight.scaleAlpha(alpha), pt.x - 0.56f * len, pt.y - 0.62f * len, len * 0.5f, len * 0.78f)
            }
            drawEllipse(palette.highlight.scaleAlpha(0.85f * alpha), pt.x - 0.52f * len, pt.y + 0.28f * len, len * 0.24f, len * 0.24f)
        }
    }

    // ── 叶瓣
    private fun drawLeaves(scope: DrawScope) {
        // drop repeats 0..1 at 0.62 cycles per time unit. Across one cycle the leaf moves right by
        // 4 and falls 46 * drop² below 80, while its bend grows from 1 to 1.3.
        val k = pose.leafProgress.coerceIn(0.0, 1.0).toFloat()
        val drop = fraction(0.62, 0.0)
        val x = arcX(56.239998f) + 4f * drop
        val y = 46f * drop * drop + 80f + baseOffset
        val p = Offset(x, y)
        val gAlpha = 1f + drop * 0.3f
        // Alpha fades in over the first 0.1 of the cycle and out over the last 0.15. drop = 0.05
        // gives 0.5, and drop = 0.95 gives 0.33.
        drawStem(scope, p, 8.5f * k * scale, 0f,
            min((1f - drop) / 0.15f, 1f) * min(drop / 0.1f, 1f), gAlpha)
        for (leaf in leaves) {
            // Each leaf has its own phase. r0 eases out from 14 to 44 along leaf.angle from
            // (174.02, 72), while 16t² adds a sinking motion. Alpha sin(πt) peaks at t = 0.5, and
            // length shrinks to 65% by the end.
            val t = fraction(1.1, leaf.phase)
            val e = 1f - (1f - t) * (1f - t); val r0 = 14f + 30f * e
            val tx = cos(leaf.angle.toDouble()).toFloat() * r0 + 174.02f
            val ty = 72f - r0 * sin(leaf.angle.toDouble()).toFloat() + 16f * t * t
            drawStem(scope, Offset(tx, ty), leaf.length * (1f - 0.35f * t) * k, PI.toFloat() / 2f - leaf.angle,
                sin(t * PI.toFloat()), 1f)
        }
    }

    // 沿曲线生成茎的轮廓(宽度随 t 收窄并随时间波动), 起点和末端各并上一个圆; 同时返回中段高光线的点
    private fun buildStemPath(
        p: Offset, vx: Float, vy: Float, gAlpha: Float, len: Float
    ): Pair<Path, List<Offset>> {
        // Fifteen samples at t = 0..1. t2 = t * gAlpha, so the outline covers only the curve up to
        // parameter gAlpha.
        val steps = 14; val lW = ArrayList<Offset>(steps + 1); val rW = ArrayList<Offset>(steps + 1); val branchPoints = ArrayList<Offset>()
        for (si in 0..steps) {
            val t = si.toFloat() / steps
            val t2 = t * gAlpha
            // Tangent is approximated by the step to t2 + 0.02. Flooring its length l at 0.001
            // avoids dividing by zero. (-dy, dx) / l is the unit normal used to offset both edges.
            val a = pointAt(p, vx, vy, t2); val b = pointAt(p, vx, vy, t2 + 0.02f)
            val ax = a.x; val bx = b.x
            val ay = a.y; val by = b.y
            val dx = bx - ax; val dy = by - ay
            val l = max(sqrt((dx * dx + dy * dy).toDouble()).toFloat(), 0.001f)
            // w is a half-width: it tapers from len/2 at the base to len/4 at the tip. A ±20% wave
            // with two cycles along the stem moves at 3 cycles per time unit.
            val w = (1f - t * 0.5f) * len * (1f + sin(6.2831855f * (t * 2f - pose.time.toFloat() * 3f)) * 0.2f) / 2f
            lW += Offset(ax + (-dy / l) * w, ay + (dx / l) * w)
            rW += Offset(ax - (-dy / l) * w, ay - (dx / l) * w)
            // Samples 1..9 give nine highlight points, shifted against vx and up by 0.42w.
            if (si in 1..9) branchPoints += Offset(ax - vx * w * 0.1f, ay - w * 0.42f)
        }
        val topPt = pointAt(p, vx, vy, gAlpha)
        val prW = 0.3f * len
        val stem = Path()
        // Left edge forward, then the right edge reversed, traces one closed outline.
        val poly = lW + rW.reversed()
        stem.moveTo(poly[0].x, poly[0].y)
        for (i in 1 until poly.size) stem.lineTo(poly[i].x, poly[i].y)
        stem.close()
        val dotBottom = Path().also {
            it.addOval(Rect(
                p.x - len * 0.5f, p.y - len * 0.5f,
                p.x + len * 0.5f, p.y + len * 0.5f
            ))
        }
        // Tip disc of radius 0.3 len sits at parameter gAlpha, the same spot as the last outline
        // sample. The base disc has radius len/2.
        val dotTop = Path().also {
            it.addOval(Rect(
                topPt.x - prW, topPt.y - prW,
                topPt.x + prW, topPt.y + prW
            ))
        }
        // Union merges the outline and both discs into one path, so the fill and the later
        // clipPath treat them as a single shape.
        val path = Path.combine(PathOperation.Union, Path.combine(PathOperation.Union, stem, dotBottom), dotTop)
        return path to branchPoints
    }

    // 茎曲线上参数 t 处的点
    private fun pointAt(p: Offset, sx: Float, sy: Float, t: Float): Offset {
        // sx mirrors the curve sideways; sy is the curl k from drawPlant. For sx = 1 at t = 1: sy
        // = 0 gives (+5, +66), and sy = 1 gives (+72, +40). With sy = 1 the -62t term first bends
        // the curve upward.
        val cxx = p.x + sx * (5f + 67f * sy) * t
        val cyy = p.y - 62f * sy * t + (66f + 36f * sy) * t * t
        return Offset(cxx, cyy)
    }

    // 一侧的茎: 轮廓, 高光线, 以及沿茎移动的三片叶
    private fun drawPlant(scope: DrawScope, sx: Float) {
        val k = pose.stemCurl.coerceIn(0.0, 1.0).toFloat(); val life = pose.plantProgress.coerceIn(0.0, 1.0).toFloat()
        // As curl k goes 0→1, the end moves out from 0.23 to 0.44 of reach.x, and its vertical
        // share of reach.y drops from 0.46 to 0.23.
        val endX = arcX(stemRangeX * sx) + reach.x * sx * (0.21f * k + 0.23f)
        val endY = top + reach.y * (0.46f - 0.23f * k) + baseOffset
        val end = Offset(endX, endY)
        // Share of the curve covered by the outline: 0.85 uncurled, 0.6 fully curled. Leaves
        // travel from here to 1.35.
        val gAlpha = 0.85f - 0.25f * k
        // len acts as the stem width, growing with curl and life.
        val (stem, branchP) = buildStemPath(end, sx, k, gAlpha, scale * ((10f + 5f * k) * life))
        scope.drawPath(stem, palette.waterShade)
        // Lighter fill shifted up 1.8 and clipped to the stem leaves a band of shade along the
        // bottom edge.
        scope.withTransform({ clipPath(stem) }) {
            withTransform({ translate(0f, -1.8f) }) { drawPath(stem, palette.water) }
        }
        // A line needs at least two points.
        if (branchP.size > 1) {
            val line = Path()
            line.moveTo(branchP[0].x, branchP[0].y)
            for (i in 1 until branchP.size) line.lineTo(branchP[i].x, branchP[i].y)
            scope.drawPath(line, palette.highlight.scaleAlpha(0.85f),
                style = Stroke(width = life * 2.2f, cap = StrokeCap.Round, join = StrokeJoin.Round))
        }
        stemLengths.forEachIndexed { i, length ->
            val t = gAlpha + (1.35f - gAlpha) * fraction(1.25, i.toDouble() / stemLengths.size + (if (sx > 0f) 0.13 else 0.0))
            val prev = pointAt(end, sx, k, t); val cur = pointAt(end, sx, k, t + 0.02f)
            val prevX = prev.x; val curX = cur.x
            val prevY = prev.y; val curY = cur.y
            // Tangent angle, zero when the curve heads straight down.
            val ang = atan2((prevX - curX).toDouble(), (curY - prevY).toDouble()).toFloat()
            drawStem(scope, prev, length * life * scale, ang, min((1.35f - t) / 0.12f, 1f), 1f)
        }
    }

    // ── 嫩芽: 自下而上漂移, 颜色交替 ──
    private fun drawSprouts(scope: DrawScope) {
        // Sprouts rise from y = 150 to 20 as rot goes 0→1, with ±8 sideways jitter and up to ±12
        // degrees of tilt. flutter shrinks size to zero at both ends of the cycle, so the wrap
        // back to the bottom is not seen.
        val k = pose.sproutProgress.coerceIn(0.0, 1.0).toFloat(); val topY = 150f; val bottomY = 20f
        sprouts.forEachIndexed { idx, bb ->
            val rot = fraction(0.4, bb.phase); val jitter = (8 * sin((1.5 * rot + bb.phase) * PI * 2)).toFloat()
            val flutter = sin(PI * rot).pow(0.6).toFloat()
            val oy = (12 * sin((2 * rot + bb.phase) * PI * 2)).toFloat()
            val pt = Offset(bb.offsetX + 120f + jitter, topY - (topY - bottomY) * rot)
            scope.withTransform({ rotate(oy, pt) }) {
                drawPath(bowPath(pt, bb.size * k * flutter), if (idx % 2 == 0) palette.heart else palette.heartLight)
            }
        }
    }

    // ── 闪光: 随时间脉动并旋转 ──
    private fun drawBubbles(scope: DrawScope) {
        val k = pose.bubbleProgress.coerceIn(0.0, 1.0).toFloat()
        for (s in bubbles) {
            // Negative sine is clamped to 0, so each sparkle vanishes for half of its 0.8-unit
            // cycle. Its size and rotation, up to 40 degrees, follow swing.
            val swing = max(sin((pose.time * 1.25 + s.phase) * PI * 2), 0.0).toFloat()
            val a0 = 40f * swing
            scope.withTransform({ rotate(a0, s.center) }) {
                drawPath(sparklePath(s.center, s.size * k * swing), palette.bandNear)
            }
        }
    }

    /**
     * Shared constants. Leaf angles are radians; the leaf count in stemLengths sets the 1/3 phase
     * spacing along each stem.
     */
    private companion object {
        val sides = floatArrayOf(-1f, 1f)
        val stemLengths = floatArrayOf(7.4f, 5.2f, 6.4f)

        // 角度, 相位, 长度
        val leaves = listOf(
            Leaf(0.35f, 0.1, 5f),
            Leaf(0.8f, 0.45, 4.2f),
            Leaf(1.2f, 0.78, 4.6f)
        )

        // 横向偏移, 相位, 大小
        val sprouts = listOf(
            Sprout(-92f, 0.0, 10f),
            Sprout(-64f, 0.37, 6.5f),
            Sprout(66f, 0.18, 7.5f),
            Sprout(94f, 0.6, 10.5f),
            Sprout(-22f, 0.8, 5.5f),
            Sprout(30f, 0.48, 6f)
        )

        // 中心, 相位, 大小
        val bubbles = listOf(
            Bubble(Offset(10f, 104f), 0.0, 15f),
            Bubble(Offset(30f, 42f), 0.3, 11f),
            Bubble(Offset(84f, 4f), 0.62, 9f),
            Bubble(Offset(176f, 12f), 0.15, 13f),
            Bubble(Offset(218f, 56f), 0.48, 11f),
            Bubble(Offset(234f, 120f), 0.8, 15f)
        )
    }
}
