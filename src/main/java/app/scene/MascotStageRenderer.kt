/*
 * Draws an animated stage scene in Compose. The scene keeps one pose animator and one palette, and
 * gives MascotEmptyStage a per-frame callback with two clocks, time and world. Each frame takes a
 * tilt and a backdrop angle from world, then paints layers in a fixed order, so each later layer
 * covers earlier ones where they overlap. Shapes are x, y, z triples that MascotPose turns into
 * screen points or paths. Wall, shelf and backdrop paths are rotated about an anchor first; the
 * floor, tab, sparkle and shadows are not.
 */
package app.scene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import ui.theme.ColorSchemeKind
import ui.theme.PaletteColors
import ui.theme.createColorScheme
import ui.theme.themePaletteColors

@Composable
fun MascotCollectionScene(modifier: Modifier = Modifier) {
    val poser = remember { PoseAnimator() }
    val colors = remember {
        // The palette always comes from createColorScheme(false), and the keyless remember never
        // recomputes it.
        val lightColorScheme = createColorScheme(false)
        BookPalette(
            themePaletteColors(lightColorScheme, ColorSchemeKind.Mint),
            themePaletteColors(lightColorScheme, ColorSchemeKind.Paper),
            themePaletteColors(lightColorScheme, ColorSchemeKind.Coral),
            themePaletteColors(lightColorScheme, ColorSchemeKind.Butter).tone,
        )
    }
    // The lambda runs with DrawScope as receiver, passed on as this; time drives only the pose,
    // and world drives the tilt and every timed effect.
    MascotEmptyStage(224f, 200f, 3.4, modifier) { time, world ->
        drawMascotEmptyStage(MascotPose, poser, colors, this, time, world)
    }
}

private fun drawMascotEmptyStage(
    car: MascotPose,
    poser: PoseAnimator,
    c: BookPalette,
    dr: DrawScope,
    time: Double,
    world: Double
) {
    // tiltDeg is in degrees, since the callees convert it with PI / 180; shape is used only as the
    // backdrop's rotation angle.
    val tiltDeg = car.computeTilt(world)
    val shape = car.wobbleAt(world)
    drawStageSign(dr, tiltDeg)
    // The pose is computed for the Idle state from time and a world-derived parameter. applyPose
    // adjusts it again for the same world value before it is drawn at topAnchor.
    dr.drawMascotBody(
        car.applyPose(poser.computePose(time, MascotState.Idle, car.poseParamAt(world)), world),
        car.topAnchor,
        0.46f,
    )
    // Floor, backdrop, walls, particles and glow come after the body, so they paint over it
    // wherever they overlap.
    drawStageFloor(dr, c)
    drawStageBackdrop(dr, shape, c.paper)
    drawStageWalls(dr, tiltDeg, c)
    drawStageParticles(dr, world, c.paper.tone)
    drawStageGlow(dr, world, c.duration)
}

/**
 * Always draws the wall's front strip. The end face at x = 60 appears only when isAboveLine
 * accepts (tx, ty). The inner face appears only when it accepts (sn, cs); when it does not, the
 * shelves are drawn instead.
 */
private fun drawStageWalls(
    dr: DrawScope,
    tiltDeg: Double,
    c: BookPalette,
) {
    val car = MascotPose
    // At tiltDeg = 90, k is π/2, so sn = 1, cs ≈ 0, tx ≈ 0 and ty = 1.
    val k = PI * tiltDeg / 180
    val sn = sin(k).toFloat()
    val cs = cos(k).toFloat()
    val tx = -cos(k).toFloat()
    val ty = sin(k).toFloat()
    dr.drawPath(
        car.rotateAndBuildPath(
            listOf(
                Triple(0f, 0f, 20f), Triple(60f, 0f, 20f),
                Triple(60f, 3f, 20f), Triple(0f, 3f, 20f),
            ),
            tiltDeg, car.sideAnchor,
        ),
        c.cover.tone,
    )
    if (car.isAboveLine(tx, ty, 0f)) {
        dr.drawPath(
            car.rotateAndBuildPath(
                listOf(
                    Triple(60f, 0f, 20f), Triple(60f, 0f, -20f),
                    Triple(60f, 3f, -20f), Triple(60f, 3f, 20f),
                ),
                tiltDeg, car.sideAnchor,
            ),
            c.cover.tone,
        )
    }
    // When the inner face is turned away, the shelves are drawn instead.
    if (!car.isAboveLine(sn, cs, 0f)) {
        drawStageShelves(dr, tiltDeg, c)
        return
    }
    // The inner face spans x 0..60 and z -20..20 at y = 0; one path serves both the fill and the
    // sheen.
    val wallP =
        car.rotateAndBuildPath(
            listOf(
                Triple(0f, 0f, 20f), Triple(60f, 0f, 20f),
                Triple(60f, 0f, -20f), Triple(0f, 0f, -20f),
            ),
            tiltDeg,
            car.sideAnchor,
        )
    dr.drawPath(
        wallP,
        c.cover.shade,
    )
    // The gradient ends are unrotated points, so the sheen's direction stays fixed on screen while
    // the face turns beneath it.
    dr.drawPath(wallP, Brush.linearGradient(listOf(Color.White.copy(alpha = 0.20f), Color.White.copy(alpha = 0f)), car.toScreenPoint(-30f, 14f, -20f), car.toScreenPoint(
        30f,
        14f,
        20f,
    )))
    // The label rectangle and the line below lie inside the 0..60 wall span and rotate with it.
    val sx = 18f
    val ex = 43.2f
    dr.drawPath(
        car.rotateAndBuildPath(
            listOf(
                Triple(sx, 0f, 8f), Triple(ex, 0f, 8f),
                Triple(ex, 0f, -5f), Triple(sx, 0f, -5f),
            ),
            tiltDeg, car.sideAnchor,
        ),
        c.paper.shade,
    )
    val (ax, ay, az) = car.rotatePoint(22.8f, 0f, 1.5f, tiltDeg, car.sideAnchor)
    val (bx, by, bz) = car.rotatePoint(38.399998f, 0f, 1.5f, tiltDeg, car.sideAnchor)
    dr.drawLine(c.cover.tone, car.toScreenPoint(ax, ay, az), car.toScreenPoint(bx, by, bz), 1.6f, cap = StrokeCap.b())
}

/**
 * Draws a full 60 by 40 plate at y = 3 in cover.shade, then an inset plate on top in paper.shade
 * with a fading highlight.
 */
private fun drawStageShelves(
    dr: DrawScope,
    tiltDeg: Double,
    c: BookPalette,
) {
    val car = MascotPose
    val dl = 1.5f
    val dr0 = 2.5f
    val dhLo = 3.0f
    dr.drawPath(
        car.rotateAndBuildPath(
            listOf(
                Triple(0f, dhLo, 20f), Triple(60f, dhLo, 20f),
                Triple(60f, dhLo, -20f), Triple(0f, dhLo, -20f),
            ),
            tiltDeg, car.sideAnchor,
        ),
        c.cover.shade,
    )
    // The inset is 1.5 on the left and 2.5 on the right and both z sides, so x runs 1.5..57.5 and
    // z runs -17.5..17.5.
    val pts = listOf(Triple(dl, dhLo, 20f - dr0), Triple(60f - dr0, dhLo, 20f - dr0), Triple(60f - dr0, dhLo, -(20f - dr0)), Triple(dl, dhLo, -(20f - dr0)))
    val shelfPath = car.rotateAndBuildPath(pts, tiltDeg, car.sideAnchor)
    dr.drawPath(shelfPath, c.paper.shade)
    // The highlight runs from the rotated x = 0 edge to x = 16 and fades from 0.16 alpha to none
    // along that span.
    val (sx, sy, sz) = car.rotatePoint(0f, dhLo, 0f, tiltDeg, car.sideAnchor)
    val (ex, ey, ez) = car.rotatePoint(16f, dhLo, 0f, tiltDeg, car.sideAnchor)
    dr.drawPath(
        shelfPath,
        Brush.linearGradient(
            colors = listOf(c.paper.highlight.copy(alpha = 0.16f), c.paper.highlight.copy(alpha = 0f)),
            start = car.toScreenPoint(sx, sy, sz),
            end = car.toScreenPoint(ex, ey, ez),
        ),
    )
}

/**
 * Draws ten rising particles timed by world time t; nothing appears until t passes 1.145.
 */
private fun drawStageParticles(
    dr: DrawScope,
    t: Double,
    color: Color,
) {
    val car = MascotPose
    val parDur = 1.5
    val parFade = 0.60
    val pEnv = t - 1.07 - 0.075
    if (pEnv <= 0) return
    for (idx in 0 until 10) {
        // Each particle starts 0.03 after the previous one and lives 1.5; for example, index 9
        // shows while t is between 1.415 and 2.915.
        val pT = pEnv - 0.030 * idx
        if (pT <= 0 || pT >= parDur) continue
        // Per-particle values come from hash2d, keyed by the index and a different second argument
        // for each attribute (51 to 55).
        val base = car.toScreenPoint(
            ((MathUtil.hash2d(idx, 51) - 0.5) * 30f * 1.4).toFloat(),
            14f,
            (20f * (MathUtil.hash2d(idx, 52) - 0.5)).toFloat(),
        )
        // Motion uses the eased progress pT / 1.5. The fade uses raw pT: its fade-out argument (pT
        // - 0.9) / 0.6 runs from 0 at 0.9 to 1 at 1.5.
        val easeOut = MotionMath.easeOutCubic(pT / parDur)
        val s = MathUtil.hash2d(idx, 53) - 0.5
        val lift1 = (26 + 22 * MathUtil.hash2d(idx, 54)) * easeOut
        // The wobble swings up to 3 either way, with its phase shifted by the index.
        val wob = sin(4 * pT + idx) * 3
        val px = (base.x + s * 34 * easeOut + wob).toFloat()
        val py = (base.y - lift1).toFloat()
        val center = Offset(px, py)
        // Fades in over the first 0.12 and out over the last 0.6 of each particle's life.
        val alpha = (1 - MathUtil.smoothstep((pT - parDur + parFade) / parFade)) * MathUtil.smoothstep(pT / 0.12)
        val radius = (MathUtil.hash2d(idx, 55) * 1.6 + 1.4).toFloat()
        dr.drawCircle(color.copy(alpha = (alpha * 0.85).toFloat()), radius, center)
    }
}

/**
 * Draws the box front, top and right side with buildPath, which applies no tilt, so these parts
 * stay fixed.
 */
private fun drawStageFloor(
    dr: DrawScope,
    c: BookPalette,
) {
    val car = MascotPose
    val h = 20f
    val thy = 2f

    dr.drawPath(car.buildPath(listOf(Triple(-30f, 0f, h), Triple(30f, 0f, h), Triple(30f, thy, h), Triple(-30f, thy, h))), c.cover.tone)

    val dhX = 11f
    val dlx = -30f + 1.5f
    val drx = 30f - 1.5f
    val dh = h - 1.5f
    dr.drawPath(
        car.buildPath(listOf(Triple(dlx, thy, dh), Triple(drx, thy, dh), Triple(drx, dhX, dh), Triple(dlx, dhX, dh))),
        c.paper.shade,
    )
    // a = 2 + 9i/4 gives 4.25, 6.5 and 8.75, which split the panel height 2..11 into four equal
    // bands.
    for (i in 1 until 4) {
        val a = 2f + 9f * i / 4
        dr.drawLine(
            c.paper.tone.copy(alpha
            = 0.70f), car.toScreenPoint(dlx + 2, a, dh), car.toScreenPoint(drx - 2, a, dh), 0.8f,
        )
    }
    val topPath = car.buildPath(
        listOf(
            Triple(dlx, dhX, dh),
            Triple(drx, dhX, dh),
            Triple(drx, dhX, -dh),
            Triple(dlx, dhX, -dh),
        ),
    )
    dr.drawPath(topPath, c.paper.shade)
    // The highlight starts at the right edge, x = 28.5, and is gone by x = 12.5.
    dr.drawPath(
        topPath,
        Brush.linearGradient(
            colors = listOf(c.paper.highlight.copy(alpha = 0.16f), c.paper.highlight.copy(alpha = 0f)),
            start = car.toScreenPoint(drx, dhX, 0f),
            end = car.toScreenPoint(drx - 16, dhX, 0f),
        ),
    )
    val sidePath = car.buildPath(
        listOf(Triple(30f, 0f, h), Triple(30f, 0f, -h), Triple(30f, 14f, -h), Triple(30f, 14f, h)),
    )
    dr.drawPath(sidePath, c.cover.tone)
    // Three stops make the band brightest at mid-height, y = 7, where the dividing line below is
    // also drawn.
    dr.drawPath(
        sidePath,
        Brush.linearGradient(
            colors = listOf(
                Color.White.copy(alpha = 0f),
                Color.White.copy(alpha = 0.22f),
                Color.White.copy(alpha = 0f),
            ),
            start = car.toScreenPoint(30f, 0f, h),
            end = car.toScreenPoint(30f, 14f, h),
        ),
    )
    dr.drawLine(c.cover.shade.copy(alpha = 0.85f), car.toScreenPoint(30f, 7f, h), car.toScreenPoint(30f, 7f, -h), 1.4f)

    // Two points at y = 6.5 on the front and three at y = 0, pushed out to z = 27..29, are joined
    // in order and closed. This forms a tab that sticks out past the front face at z = 20.
    val tabPoints = listOf(
        car.toScreenPoint(7.5f, 6.5f, h - 1),
        car.toScreenPoint(12.5f, 6.5f, h - 1),
        car.toScreenPoint(4 + 10f, 0f, h + 9),
        car.toScreenPoint(11.5f, 0f, h + 7),
        car.toScreenPoint(10f - 1, 0f, h + 9),
    )
    val tabPath = Path()
    tabPoints.forEachIndexed { i, p ->
        if (i == 0) {
            tabPath.moveTo(p.x, p.y)
        } else {
            tabPath.lineTo(p.x, p.y)
        }
    }
    tabPath.close()
    dr.drawPath(tabPath, c.display.tone)
}

/**
 * Draws first, so every later layer covers it: a soft ellipse, the padded box footprint and, while
 * the lid opens, the lid's footprint, all shifted by (5, 3).
 */
private fun drawStageSign(
    dr: DrawScope,
    tiltDeg: Double,
) {
    val car = MascotPose
    val sx = car.topAnchor.x
    val botY = 184f
    dr.drawSoftEllipse(sx, botY, 62f, 8f, Color.a().copy(alpha = 0.14f), 4f)

    val pad = 2f
    val basePath = car.buildPath(
        listOf(
            Triple(-30f - pad, 0f, 20f + pad),
            Triple(3 + 30f, 0f, 20f + pad),
            Triple(3 + 30f, 0f, -20f),
            Triple(-30f - pad, 0f, -20f),
        ),
    )
    val k = PI * tiltDeg / 180
    // reach = 2 * 30 = 60, the wall's 0..60 span, so tipX and lift follow the far edge of the
    // rotated wall; lift never goes below 0.
    val reach = pad * 30f
    val tipX = car.sideAnchor.x - cos(k).toFloat() * reach
    val lift = max(car.sideAnchor.y + reach * sin(k).toFloat(), 0f)
    // The argument is 0 at 100° and 1 at 160°; for example, 130° gives smoothstep(0.5).
    val open = MathUtil.smoothstep((tiltDeg - 100) / 60)
    dr.translate(5f, 3f) {
        drawSoftPath(basePath, Color.a().copy(alpha = 0.13f), 4f)
        // No lid shadow is drawn while open is 0. Once lift reaches 40, its alpha is also 0.
        if (open > 0.0) {
            val lidPath = car.buildPath(
                listOf(
                    Triple(car.sideAnchor.x, 0f, 20f),
                    Triple(tipX, 0f, 20f),
                    Triple(tipX, 0f, -20f),
                    Triple(car.sideAnchor.x, 0f, -20f),
                ),
            )
            // The shadow weakens as the lifted edge rises.
            val alpha = open * 0.12 * (1 - min(lift / 40, 1f))
            drawSoftPath(lidPath, Color.a().copy(alpha = alpha.toFloat()), 4f)
        }
    }
}

/**
 * Draws a pulsing sparkle at the fixed point (-4, 32, 4), timed by world time t, starting once t
 * passes 1.82.
 */
private fun drawStageGlow(
    dr: DrawScope,
    t: Double,
    color: Color,
) {
    val car = MascotPose
    val g = t - 1.42 - 0.4
    if (g <= 0) return
    // sin(2gπ / 2.2) is positive for g in (0, 1.1) and clamped to 0 for the next 1.1. The sparkle
    // therefore shows for 1.1, hides for 1.1 and repeats, with size at most 6.
    val size = (6 * max(0.0, sin(2 * g * PI / 2.2)) * MathUtil.smoothstep(g / 0.3)).toFloat()
    // Sizes of 0.4 or less are skipped rather than drawn.
    if (size > 0.4f) {
        dr.drawPath(sparklePath(car.toScreenPoint(-4f, 32f, 4f), size), color)
    }
}

/**
 * Draws a panel rotated by angle about a fixed pivot; angles of 0.5 or less draw nothing.
 */
private fun drawStageBackdrop(
    dr: DrawScope,
    angle: Double,
    colors: PaletteColors,
) {
    val car = MascotPose
    if (angle <= 0.5) return
    // The pivot's x of 28.5 is half the panel's 57 width.
    val pivot = Offset(28.5f, 11f)
    val path = car.rotateAndBuildPath(
        listOf(
            Triple(0f, 0f, 18.5f), Triple(57f, 0f, 18.5f),
            Triple(57f, 0f, -18.5f), Triple(0f, 0f, -18.5f),
        ),
        angle, pivot,
    )
    dr.drawPath(path, colors.shade)
    // The highlight alpha grows linearly with angle, 0.03 at 15 and 0.06 at 30, with no upper
    // clamp.
    dr.drawPath(path, colors.highlight.copy(alpha = (0.06 * angle / 30.0).toFloat()))
    dr.drawPath(path, colors.tone.copy(alpha = 0.8f), style = Stroke(width = 0.8f))
}
