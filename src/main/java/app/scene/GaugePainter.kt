/*
 * Paints a layered scene onto a DrawScope from fixed coordinates, the elapsed time() and the dark
 * or light theme. draw runs four layers in a fixed order, so each later one paints over the
 * earlier ones: a gradient band with stripes above baseY, a framed shape whose clipped interior
 * shows twinkling marks and a crescent in dark mode or a drifting lobed shape in light mode, a
 * small panel with a grid of cells and a bell glyph, and a striped band from baseY down. Each
 * clipped block saves the canvas state, clips, draws, then restores in a finally block, so a
 * failed draw still leaves no clip active for the layers after it.
 */
package app.scene

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.geometry.Offset
import t1.f_2
import t1.l_2
import u1.j1_2
import u1.r3_2
import u1.s1_2
import u1.t1_2
import w1.k_2

internal class GaugePainter(stage: TopicStage) : SceneRenderer2(stage) {
    /**
     * The palette is chosen once, at construction, while the branches below call isDark() again on
     * every draw.
     */
    private val theme = if (isDark()) ThemeColors.dark else ThemeColors.light
    /**
     * baseY is the shared seam: drawTicks fills the band ending at 228 and drawScale fills the
     * band starting there.
     */
    private val baseY = 228f
    private val sideRect = Rect(-72f, 18f, 20f, 138f)
    private val panelRect = Rect(246f, 26f, 304f, 92f)

    private fun drawTicks(scope: DrawScope) {
        val timelineRect = Rect(bounds().i(), bounds().l(), bounds().j(), baseY)
        val timelinePath = pathOf(timelineRect)
        val timelineBrush = j1_2.b.g(
            listOf(
                theme.highlight,
                theme.accentBright
            ),
            Offset(0f, timelineRect.l()),
            Offset(0f, timelineRect.f())
        )
        scope.drawPath(timelinePath, timelineBrush)

        // The start is snapped down to a multiple of 24 so stripes fall on the same grid whatever
        // the bound is; for example -30 / 24 = -1.25, floor gives -2, so x starts at -48.
        var x = Math.floor((bounds().i() / 24f).toDouble()).toFloat() * 24f
        while (x < bounds().j()) {
            scope.drawPath(rectPath(x, timelineRect.l(), 10f, timelineRect.f() - timelineRect.l()), theme.outline)
            x += 24f
        }

        // A 10-unit strip sits directly above baseY, over the stripes.
        scope.drawPath(rectPath(bounds().i(), baseY - 10f, bounds().j() - bounds().i(), 10f), theme.border)
    }

    private fun drawGauge(scope: DrawScope) {
        val inner = arcPath(sideRect.n(6f), 14f)
        scope.drawPath(inner, theme.border)

        // The same path is filled with the gradient and then used as the clip, so the interior
        // marks never spill past the filled shape.
        val fillPath = arcPath(sideRect, 10f)
        scope.drawPath(
            fillPath,
            j1_2.b.g(
                listOf(theme.accent, theme.accentLight),
                Offset(0f, sideRect.l()),
                Offset(0f, sideRect.f())
            )
        )

        // Everything inside is clipped to the filled shape.
        val canvasState = scope.D1()
        // The saved value must reach f() in the finally block below, which pairs with e().w() and
        // e().o().
        val saved = canvasState.b()
        canvasState.e().w()
        try {
            canvasState.c().e(fillPath, s1_2.a.b())

            if (isDark()) {
                for (index in 0 until 9) {
                    // Each mark stays 8 units in from both sides; x and y take no time input, so
                    // only brightness changes between frames.
                    val x = sideRect.i() + 8f + MathUtil.instance.hash2d(index, 41).toFloat() * (sideRect.j() - sideRect.i() - 16f)
                    val y = sideRect.l() + 8f + MathUtil.instance.hash2d(index, 42).toFloat() * ((sideRect.f() - sideRect.l()) * 0.6f)

                    // alpha runs from 0.1 to 1.0, and the 0.85 factor below maps that to 0.085 to
                    // 0.85; adding index as a phase and a per-index rate keeps the marks from
                    // pulsing in step.
                    val alpha = 0.55 + 0.45 * Math.sin(time() * (1.3 + MathUtil.instance.hash2d(index, 43) * 1.8) + index)
                    scope.drawPath(
                        ShapePaths.sparklePath(Offset(x, y), 2.6f),
                        ColorUtil.withAlpha(ThemeColors.accentWarm, 0.85f * alpha.toFloat())
                    )
                }

                val moonOffset = Offset(sideRect.j() - 26f, sideRect.l() + 30f)
                val moonPath = leafPath(moonOffset, 26f)

                val moonBrush = j1_2.b.k(
                    listOf(
                        ColorUtil.withAlpha(ThemeColors.accentWarm, 0.35f),
                        ColorUtil.withAlpha(ThemeColors.accentWarm, 0.0f)
                    ),
                    moonOffset,
                    26f
                )
                scope.drawPath(moonPath, moonBrush)

                // The packed offset holds x as float bits in the high 32 bits and y in the low 32
                // bits.
                val moonX = java.lang.Float.intBitsToFloat((moonOffset shr 32).toInt())
                val moonY = java.lang.Float.intBitsToFloat((moonOffset and 0xffffffffL).toInt())
                // This circle is centred at (moonX + 6, moonY - 3), while the one drawn below is
                // centred on the moon point itself, so the two overlap only in part.
                val outerMoon = circlePath(moonX - 5f, moonY - 14f, 22f, 22f)
                // The offset circle is cut out of the disc below, leaving a crescent.
                val saveCanvasState = scope.D1()
                val saved2 = saveCanvasState.b()
                saveCanvasState.e().w()
                try {
                    saveCanvasState.c().e(outerMoon, s1_2.a.a())
                    val cutoutPath = circlePath(moonX - 11f, moonY - 11f, 22f, 22f)
                    scope.drawPath(cutoutPath, ThemeColors.accentWarm)
                } finally {
                    saveCanvasState.e().o()
                    saveCanvasState.f(saved2)
                }
            } else {
                // shift grows 4 units per time unit and wraps by the modulo; subtracting 40 lets
                // it go negative, so the group enters from outside the clip.
                val shift = (time() * 4.0 % (sideRect.j() - sideRect.i() + 60)).toFloat() - 40f
                val stars = Path()
                // Each triple is an x offset, a y offset and a size handed to leafPath; the lobes
                // are collected into one path so they are filled in a single call.
                listOf(
                    Triple(0f, 0f, 10f),
                    Triple(12f, -6f, 12f),
                    Triple(26f, 0f, 9f)
                ).forEach { cloudLobe ->
                    stars.u(leafPath(
                        Offset(sideRect.i() + shift + cloudLobe.first, sideRect.l() + 40f + cloudLobe.second),
                        cloudLobe.third
                    ))
                }

                val dropBrush = t1_2.b.i().o(0.90f)
                scope.drawPath(stars, dropBrush)
            }
        } finally {
            canvasState.e().o()
            canvasState.f(saved)
        }

        // Two 4-unit bars are centred on the coordinates packed in sideRect.h(), which is why 2 is
        // subtracted from each.
        scope.drawPath(rectPath(java.lang.Float.intBitsToFloat((sideRect.h() shr 32).toInt()) - 2f, sideRect.l(), 4f, sideRect.f() - sideRect.l()), theme.border)
        scope.drawPath(rectPath(sideRect.i(), java.lang.Float.intBitsToFloat((sideRect.h() and 0xffffffffL).toInt()) - 2f, sideRect.j() - sideRect.i(), 4f), theme.border)
        scope.drawPath(
            roundRectPath(sideRect.i() - 12f, sideRect.f() + 4f, sideRect.j() - sideRect.i() + 24, 8f, 3f),
            theme.border
        )
    }

    private fun drawPanel(scope: DrawScope) {
        val panelPath = Path()
        panelPath.s(java.lang.Float.intBitsToFloat((panelRect.h() shr 32).toInt()), panelRect.l() - 12f)
        panelPath.y(panelRect.i() + 10f, panelRect.l())
        panelPath.s(java.lang.Float.intBitsToFloat((panelRect.h() shr 32).toInt()), panelRect.l() - 12f)
        panelPath.y(panelRect.j() - 10f, panelRect.l())
        scope.drawPath(panelPath, ColorUtil.withAlpha(theme.border, 0.9f), style = Stroke(1.2f, 10f))

        val pi = java.lang.Float.intBitsToFloat((panelRect.h() shr 32).toInt()) - 2.5f
        val py = panelRect.l() - 15f
        scope.drawPath(circlePath(pi, py, 5f, 5f), ThemeColors.seaTeal)

        val clip = arcPath(panelRect, 6f)
        // The shadow copy is shifted 2 right and 3 down, and is darker in dark mode (0.25) than in
        // light mode (0.08).
        scope.drawPath(offsetPath(clip, 2f, 3f), t1_2.b.a().o(if (isDark()) 0.25f else 0.08f))
        scope.drawPath(clip, theme.shadow)

        val saveCanvasState = scope.D1()
        val saved = saveCanvasState.b()
        saveCanvasState.e().w()
        try {
            // The 15-unit header strip is clipped to the panel outline, so it follows the rounded
            // corners.
            saveCanvasState.c().e(clip, s1_2.a.b())
            scope.drawPath(rectPath(panelRect.i(), panelRect.l(), panelRect.j() - panelRect.i(), 15f), ThemeColors.pinkBlush)
        } finally {
            saveCanvasState.e().o()
            saveCanvasState.f(saved)
        }

        for (peg in listOf(panelRect.i() + 15f, panelRect.j() - 15f)) {
            val px = peg.toFloat()
            scope.drawPath(roundRectPath(px - 2, panelRect.l() - 4f, 4f, 9f, 2f), ThemeColors.plumMist)
        }

        val cols = 5
        val rows = 4
        val padding = 6
        val top = 19f
        // Cell width and height packed into one long.
        val cellSize = l_2.d(((panelRect.j() - panelRect.i() - padding * 2) / cols.toFloat()).toRawBits().let { it.toLong() shl 32 } or (((panelRect.f() - panelRect.l() - 24f) / rows.toFloat()).toRawBits().toLong() and 0xffffffffL))
        val cellWidth = java.lang.Float.intBitsToFloat((cellSize shr 32).toInt())
        val cellHeight = java.lang.Float.intBitsToFloat((cellSize and 0xffffffffL).toInt())
        repeat(rows) { row ->
            repeat(cols) { col ->
                val cellX = panelRect.i() + padding + cellWidth * col
                val cellY = panelRect.l() + top + cellHeight * row
                // Insetting 1.5 on every side leaves a 3-unit gap between neighbouring cells.
                val cellPath = roundRectPath(cellX + 1.5f, cellY + 1.5f, cellWidth - 3f, cellHeight - 3f, 1.5f)
                scope.drawPath(cellPath, ColorUtil.withAlpha(ThemeColors.fernGreen, 0.70f))
            }
        }

        // The multipliers 3.5 and 2.5 land on the centre of zero-based column 3 and row 2.
        val barX = panelRect.i() + padding + cellWidth * 3.5f
        val barY = panelRect.l() + top + cellHeight * 2.5f
        val barCenter = Offset(barX, barY)
        val centerX = java.lang.Float.intBitsToFloat((barCenter shr 32).toInt())
        val centerY = java.lang.Float.intBitsToFloat((barCenter and 0xffffffffL).toInt())
        // The 15 by 13 ellipse is centred on that cell, and the bell is then drawn 7 right and 9
        // up from the same point.
        val thumb = circlePath(centerX - 7.5f, centerY - 6.5f, 15f, 13f)
        scope.drawPath(thumb, ThemeColors.mistGrey, style = Stroke(2f, cap = r3_2.a.b()))
        BellGlyphs.drawBell(scope, Offset(centerX + 7f, centerY - 9f), 8f, ThemeColors.mauveHaze)
    }

    private fun drawScale(scope: DrawScope) {
        val path = rectPath(bounds().i(), baseY, bounds().j() - bounds().i(), bounds().f() - baseY)
        // The gradient runs over only the first 60 units below baseY; further down the last colour
        // is used.
        val brush = j1_2.b.g(
            listOf(
                theme.background,
                theme.surface
            ),
            Offset(0f, baseY),
            Offset(0f, baseY + 60f)
        )
        scope.drawPath(path, brush)

        // The lines start 12 below baseY and repeat every 16 units until the bound is reached.
        var y = baseY + 12f
        while (y < bounds().f()) {
            scope.drawPath(rectPath(bounds().i(), y, bounds().j() - bounds().i(), 1.5f), ColorUtil.withAlpha(theme.surface, 0.6f))
            y += 16f
        }
    }

    /**
     * The order matters: each layer covers what came before, so swapping calls changes which
     * shapes stay visible.
     */
    fun draw(scope: DrawScope) {
        drawTicks(scope)
        drawGauge(scope)
        drawPanel(scope)
        drawScale(scope)
    }
}
