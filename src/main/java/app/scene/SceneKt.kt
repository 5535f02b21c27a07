/*
 * Draws an animated, layered scene onto a Compose DrawScope through extension functions on
 * WaveScene. Three public entry points (drawScene, drawShrine and drawForeground) each call
 * private helpers, and these paint shapes in call order, so later paths cover earlier ones.
 * Positions come from width(), widthAt() and height(), and the motion comes from sines of time().
 * Colours come from palette2, and isNight() and sunlight() choose between day and night details.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

private fun WaveScene.drawRidge(point: Offset, tier: Int, canvas: DrawScope) {
    val time = time()
    val spread = tier.toFloat()
    // Tier changes both the speed (1.3 for tier 0, 1.5 for tier 1) and adds a 3-radian phase
    // offset, so two ridges drawn together never move in step.
    val phase = time * (spread * 0.2f + 1.3f) + tier * 3
    // The wobble is bounded by the sine amplitudes: x stays within ±6.2 (5 + 1.2) of point.x and y
    // within ±3.2 (2.4 + 0.8) of point.y.
    val center = Offset(
        point.x + 5f * sin(phase) + sin(5.3f * phase) * 1.2f,
        point.y + sin(2 * phase) * 2.4f + cos(phase * 6.1f) * 0.8f
    )
    // abs(sin) keeps squeeze in [0, 1], so the white ellipse's second size argument runs between
    // 1.2 and 1.8 and its centre rises by up to 0.3.
    val squeeze = abs(sin(time() * 40 + spread))
    canvas.drawPath(
        createEllipse(
            Offset(center.x - 0.4f, center.y - 1.2f - 0.3f * squeeze),
            1.8f,
            0.6f * squeeze + 1.2f
        ),
        Color.White.scaleAlpha(0.85f)
    )
    canvas.drawPath(
        createEllipse(center, 2.6f, 1.8f),
        palette2.highlight()
    )
    canvas.drawPath(
        createRect(center.x - 0.2f, center.y - 0.9f, 0.5f, 1.8f),
        palette2.shadow().scaleAlpha(0.85f)
    )
    canvas.drawPath(
        createRect(center.x + 0.7f, center.y - 0.8f, 0.4f, 1.6f),
        palette2.shadow().scaleAlpha(0.85f)
    )
}

private fun WaveScene.drawBuilding(baseline: Offset, canvas: DrawScope) {
    val ridgeOffset = 3f
    // The body rectangle spans 6 units across (baseline.x − 3 to baseline.x + 3) and 12.5 units up
    // from the baseline. Every later shape here is placed relative to it.
    val structRect = Rect(baseline.x - ridgeOffset, baseline.y - 12.5f, baseline.x - ridgeOffset + 6, baseline.y)
    canvas.drawPath(
        createEllipse(Offset(baseline.x + 1, baseline.y), 9f, 1.8f),
        palette2.primary().scaleAlpha(0.6f)
    )
    canvas.drawPath(
        inflateRoundRect(structRect, 2.2f),
        palette2.accent()
    )
    canvas.drawPath(
        inflateRoundRect(structRect.deflate(0.6f).translate(-0.4f, 0f), 1.8f),
        palette2.secondary()
    )
    // sway moves the two lower corners of the quad in opposite directions by up to 0.5, so the
    // band tilts back and forth instead of moving up and down as a whole.
    val sway = sin(time() * 2.2f) * 0.5f
    val peakPath = Path()
    peakPath.moveTo(structRect.left + 0.6f, structRect.top + 3.4f + sway)
    peakPath.lineTo(structRect.right - 0.6f, structRect.top + 3.4f - sway)
    peakPath.lineTo(structRect.right - 0.6f, structRect.top + 1.2f)
    peakPath.lineTo(structRect.left + 0.6f, structRect.top + 1.2f)
    peakPath.close()
    canvas.drawPath(
        peakPath,
        Color.White.scaleAlpha(if (isNight()) 0.12f else 0.35f)
    )
    canvas.drawPath(
        createRect(structRect.left, structRect.top + 5, structRect.right - structRect.left, 3f),
        palette2.plank()
    )
    canvas.drawPath(
        createCircle(Offset(structRect.center.x, structRect.top + 6.5f), 0.9f),
        palette2.trim()
    )
    canvas.drawPath(
        createRoundRect(structRect.left + 1.2f, structRect.top + 1.2f, 1f, 3.2f, 0.5f),
        Color.White.scaleAlpha(if (isNight()) 0.25f else 0.6f)
    )
    canvas.drawPath(
        createRoundRect(structRect.center.x - 2.1f, structRect.top - 2.6f, 4.2f, 2.9f, 0.8f),
        palette2.highlight()
    )
    canvas.drawPath(
        createArc(Offset(structRect.center.x + 1.6f, structRect.top - 2.4f), 1.5f, 200f, 20f),
        palette2.highlight(),
        style = Stroke(width = 0.7f)
    )
    canvas.drawPath(
        createRoundRect(structRect.center.x - 0.6f, structRect.top - 4.2f, 1.2f, 1.8f, 0.5f),
        palette2.highlight()
    )
    // The early return skips only the pulsing disc below. All body shapes above are drawn by day
    // and by night.
    if (isNight()) {
        return
    }
    // max clamps the negative half of the sine, so the radius 2·pulse² stays between 0 and 2 and
    // is zero for about half of each cycle.
    val pulse = max(0f, sin(time() * 0.9f + 1.2f))
    val radiusScale = 2f
    canvas.drawPath(
        createDisc(Offset(structRect.right - 0.4f, structRect.top + radiusScale), radiusScale * pulse * pulse),
        Color.White.scaleAlpha(0.95f)
    )
}

private fun WaveScene.drawWaves(point: Offset, index: Int, canvas: DrawScope) {
    val iterationOffset = index.toFloat()
    // Index 0 moves at speed 0.55 and index 1 at 0.65, and each index adds 2.4 radians of phase.
    // The body then wanders up to ±16 in x (13 + 3) and ±6 in y.
    val phase = time() * (0.1f * iterationOffset + 0.55f) + iterationOffset * 2.4f
    val x = point.x + 13f * sin(phase) + 3f * sin(2.7f * phase)
    val baseY = point.y + 6f * sin(1.6f * phase)
    val lift = 2f
    val body = Offset(x, baseY + cos(phase * 3.1f) * lift)
    // pulse stays within [0.25, 1.0], so the wing widths (3.2·pulse and 2.2·pulse) never collapse
    // to zero.
    val pulse = abs(sin(time() * 11 + iterationOffset)) * 0.75f + 0.25f
    // Any index other than 0 reads brushes()[3], so that list must hold at least four entries.
    val bodyColor = if (index == 0) palette2.moon() else palette2.brushes()[3]
    // side −1 and side 1 mirror each wing pair and its white dot across body.x.
    for (side in listOf(-1f, 1f)) {
        val wing = Offset(body.x + 1.7f * side * pulse, body.y - 0.9f)
        canvas.drawPath(
            createEllipse(wing, 3.2f * pulse, 3.4f),
            bodyColor
        )
        canvas.drawPath(
            createEllipse(
                Offset(body.x + 1.2f * side * pulse, body.y + 1.3f),
                2.2f * pulse,
                2.4f
            ),
            bodyColor.scaleAlpha(0.85f)
        )
        canvas.drawPath(
            createCircle(
                Offset(wing.x + side * 0.5f * pulse, wing.y - 0.3f),
                pulse * 0.55f
            ),
            Color.White.scaleAlpha(0.85f)
        )
    }
    canvas.drawPath(
        createRoundRect(body.x - 0.35f, body.y - lift, 0.7f, 4f, 0.35f),
        palette2.shadow()
    )
    // The second moveTo starts a separate subpath, so the stroke draws two lines that spread from
    // the same top point instead of one joined polyline.
    val c = Path()
    c.moveTo(body.x, body.y - lift)
    c.lineTo(body.x - 1f, body.y - 3.4f)
    c.moveTo(body.x, body.y - lift)
    c.lineTo(body.x + 1f, body.y - 3.4f)
    canvas.drawPath(
        c,
        palette2.shadow().scaleAlpha(0.8f),
        style = Stroke(width = 0.3f)
    )
}

/**
 * By night only the stars are drawn. By day two wave figures (indices 0 and 1) and two ridges
 * (tiers 0 and 1) are placed at fixed fractions of the width, offset from height().
 */
fun WaveScene.drawScene(scope: DrawScope) {
    if (isNight()) {
        drawStars(scope)
    } else {
        drawWaves(Offset(widthAt(0.66f), height() - 2), 0, scope)
        drawWaves(Offset(widthAt(0.14f), height() + 20), 1, scope)
        drawRidge(Offset(widthAt(0.5f), height() + 17), 0, scope)
        drawRidge(Offset(widthAt(0.97f), height() + 1), 1, scope)
    }
}

private fun WaveScene.drawTree(baseline: Offset, canvas: DrawScope) {
    val shadowY = baseline.y + 2.6f
    canvas.drawPath(
        createEllipse(Offset(baseline.x, shadowY), 14f, 1.6f),
        palette2.smoke().scaleAlpha(0.7f)
    )
    canvas.drawPath(
        createRoundRect(baseline.x - 5, baseline.y - 0.7f, 10f, 1.4f, 0.7f),
        palette2.stone()
    )
    // The same three rounded rectangles are drawn for each side, mirrored about baseline.x at
    // ±4.8.
    for (side in listOf(-1f, 1f)) {
        val leafX = baseline.x + 4.8f * side
        val leafLeft = leafX - 1.5f
        canvas.drawPath(
            createRoundRect(leafLeft, baseline.y - 3.3f, 3f, 6.6f, 1.2f),
            palette2.leaf()
        )
        canvas.drawPath(
            createRoundRect(
                leafLeft - 0.3f * side,
                baseline.y - 3.3f,
                2.4f,
                6.2f,
                1.1f
            ),
            palette2.leafDark()
        )
        canvas.drawPath(
            createRoundRect(leafX - side * 2.2f - 0.6f, baseline.y - 2.2f, 1.2f, 4.4f, 0.6f),
            palette2.leaf()
        )
    }
    canvas.drawPath(
        createRect(baseline.x - 3, baseline.y - 0.5f, 6f, 0.4f),
        Color.White.scaleAlpha(0.5f)
    )
}

private fun WaveScene.drawStars(canvas: DrawScope) {
    // Each of the ten stars passes its own index to random with a different second argument (61 to
    // 64) for speed, x, y and twinkle rate.
    for (source in 0 until 10) {
        val v = time() * (random(source, 61) * 0.1f + 0.18f)
        val startX = widthAt(random(source, 62))
        val fi = source.toFloat()
        val x = startX + 10f * sin(2 * v + fi)
        // The vertical spread is 64 units starting 34 above height(), plus a ±5 sine drift.
        val y = height() - 34 + 64 * random(source, 63) + 5f * sin(v * 3.1f + fi * 0.7f)
        val twinkle = max(0f, sin(time() * (random(source, 64) + 0.9f) + fi * 2.3f))
        // Stars whose brightness is at or below 0.05 are skipped entirely, glow included. Because
        // of the max above, this covers the whole negative half of each star's sine.
        if (twinkle <= 0.05f) {
            continue
        }
        val point = Offset(x, y)
        drawGlow(canvas, point, 5f, palette2.sky(), twinkle * 0.6f)
        canvas.drawPath(
            createCircle(point, 0.7f),
            palette2.sky().scaleAlpha(twinkle)
        )
    }
}

fun WaveScene.drawShrine(scope: DrawScope) {
    val shrineCenterX = horizonLevel()
    val rise = 7f
    // footprint sits 7 below height() and guardian 9 above it, so the two levels are 16 apart. The
    // bowl curve and the band below both span that gap.
    val footprint = height() + rise
    val guardian = height() - 9
    scope.drawPath(
        createEllipse(Offset(shrineCenterX, footprint + 0.6f), 14f, 3f),
        palette2.smoke().scaleAlpha(0.7f)
    )
    scope.drawPath(
        createRoundRect(shrineCenterX - 5, footprint - 2.2f, 10f, 2.6f, 1.2f),
        palette2.roof()
    )
    val step = 1f
    val bandLeft = shrineCenterX - 2.6f
    val bandTopY = guardian + step
    // The band is 5.2 wide and footprint − guardian − 2.4 = 13.6 tall, starting one unit below
    // guardian. Its bottom therefore lands at height() + 5.6.
    val analogous = Rect(bandLeft, bandTopY, 5.2f + bandLeft, footprint - guardian - 2.4f + bandTopY)
    scope.drawPath(
        inflateRoundRect(analogous, 1.2f),
        palette2.deck()
    )
    scope.drawPath(
        createRect(analogous.right - 1.6f, analogous.top, 1.6f, analogous.bottom - analogous.top),
        palette2.roof()
    )
    // The 0.05 sunlight threshold here matches the ring check below, so the circle shifts exactly
    // when the rings appear.
    val doorShift = if (sunlight() > 0.05f) 0.5f else 0f
    scope.drawPath(
        createCircle(Offset(shrineCenterX - 0.4f + doorShift, 6 + guardian), 1.05f),
        palette2.mist()
    )
    val s = Path()
    s.moveTo(shrineCenterX - 7.5f, guardian)
    // The control point lies rise (7) units below guardian, and y grows downward, so the closed
    // curve sags into a bowl 15 wide between cx ± 7.5.
    s.quadraticTo(shrineCenterX, guardian + rise, 7.5f + shrineCenterX, guardian)
    s.close()
    scope.drawPath(s, palette2.roof())
    scope.drawPath(
        createEllipse(Offset(shrineCenterX, guardian), 15f, 3.2f),
        palette2.deck()
    )
    val rimY = guardian + 0.2f
    scope.drawPath(
        createEllipse(Offset(shrineCenterX, rimY), 11.6f, 1.9f),
        palette2.lantern().scaleAlpha(0.9f)
    )
    val ringBase = 2f
    scope.drawPath(
        createEllipse(Offset(shrineCenterX - ringBase, guardian - 0.1f), 4f, 0.6f),
        palette2.glow().scaleAlpha(0.7f)
    )
    if (sunlight() > 0.05f) {
        for (i in 0 until 2) {
            // The two rings are offset by 0.5 in the clipTo argument. As ring grows, the width (2
            // + 7·ring) increases while the alpha factor (1 − ring) falls, so each ring widens as
            // it fades.
            val ring = (time() * 1.6f + i * 0.5f).clipTo(1f)
            scope.drawPath(
                createEllipse(
                    Offset(shrineCenterX - 3 - sunlight() * ringBase, rimY),
                    ringBase + rise * ring,
                    ring * 1.2f + 0.6f
                ),
                palette2.glow().scaleAlpha((step - ring) * 0.8f * sunlight()),
                style = Stroke(width = 0.4f)
            )
        }
    }
    // Only the first half of the cycle shows the drop. sliceRatio rescales that half so the fall
    // is 12·sliceRatio². For example, at dripCycle 0.25, sliceRatio is 0.5: the drop is 3 below
    // guardian + 2.6 and its alpha is 1 − 0.3 = 0.7.
    val dripCycle = (time() / 2.3f).clipTo(1f)
    if (dripCycle < 0.5f) {
        val sliceRatio = dripCycle / 0.5f
        scope.drawPath(
            createEllipse(Offset(shrineCenterX - 6.4f, guardian + 2.6f + 12 * sliceRatio * sliceRatio), 0.8f, 1.2f),
            palette2.lantern().scaleAlpha(step - sliceRatio * 0.6f)
        )
    }
    scope.drawPath(
        createEllipse(Offset(shrineCenterX - 6.6f, footprint + 0.8f), 6f, 1.2f),
        palette2.lantern().scaleAlpha(0.45f)
    )
    if (!isNight()) {
        scope.drawPath(
            createDisc(
                Offset(shrineCenterX - 7.6f, footprint + 0.3f),
                max(0f, sin(time() * 2.3f)) * 1.3f
            ),
            Color.White.scaleAlpha(0.9f)
        )
    }
    // The bucket sits one unit above guardian, and the rope is anchored at its top edge, 1.6 above
    // that.
    val bucket = Offset(shrineCenterX + 4.2f, guardian - step)
    scope.drawPath(
        createRoundRect(bucket.x - step, bucket.y - 1.6f, 2f, 2.8f, 0.8f),
        palette2.stone()
    )
    drawRope(Offset(bucket.x - 0.3f, bucket.y - 1.6f), guardian, scope)
}

private fun WaveScene.drawRope(anchor: Offset, ceiling: Float, canvas: DrawScope) {
    // Below 0.01 sunlight the rope is replaced by a single swinging circle, and the function
    // returns before any rope geometry is computed.
    if (sunlight() <= 0.01f) {
        val swing = sin(time() * 3) * 0.35f
        canvas.drawPath(
            createCircle(Offset(anchor.x, anchor.y - 0.4f + swing), 0.9f),
            palette2.lantern()
        )
        return
    }
    val reach = 9f
    // With full sunlight (1), sag is about 9 ± 0.5 and end.x lies 12 left of the anchor, so the
    // control point rises about 18 above the anchor.
    val sag = sunlight() * reach + sin(time() * reach) * 0.5f
    val drop = 3f
    val end = Offset(anchor.x - drop - reach * sunlight(), ceiling - 0.3f)
    val path = Path()
    path.moveTo(anchor.x, anchor.y)
    val half = 2f
    path.quadraticTo((anchor.x + end.x) / half + 1.2f, anchor.y - sag * half, end.x, end.y)
    // This wide, faint stroke is drawn before the solid strokes, so it shows only as a halo around
    // them.
    if (isNight()) {
        canvas.drawPath(
            path,
            palette2.lantern().scaleAlpha(0.35f),
            style = Stroke(width = 4.2f)
        )
    }
    canvas.drawPath(
        path,
        palette2.lantern(),
        style = Stroke(width = 2.2f, cap = StrokeCap.Round)
    )
    canvas.drawPath(
        path,
        palette2.glow().scaleAlpha(0.85f),
        style = Stroke(width = 0.7f, cap = StrokeCap.Round)
    )
    for (i in 0 until 5) {
        val twinkle = (time() * 2.6f + i * 0.2f).clipTo(1f)
        // The five dots are spaced 1.4 apart, from end.x − 2.8 to end.x + 2.8. Each lifts by
        // 3·sin(π·twinkle), which is zero at twinkle 0 and 1 and peaks at 3 at 0.5.
        val x = end.x + (i - 2) * 1.4f
        val y = end.y - sin(twinkle * 3.1415927f) * drop
        canvas.drawPath(
            createCircle(Offset(x, y), 0.5f),
            palette2.lantern().scaleAlpha(sunlight())
        )
    }
    // The x value equals the curve's position at t = 0.5, since half the control point's 1.2
    // offset is 0.6. The y value uses sag directly instead of the curve's exact mid height.
    val midpoint = Offset((anchor.x + end.x) / half + 0.6f, anchor.y - sag)
    val flash = max(0f, sin(time() * 5))
    canvas.drawPath(
        createDisc(Offset(midpoint.x + 1, midpoint.y - 1.5f), half * flash * sunlight()),
        palette2.glow().scaleAlpha(0.95f)
    )
}

private fun WaveScene.drawSign(anchor: Offset, canvas: DrawScope) {
    val baseLineY = anchor.y + 1.2f
    canvas.drawPath(
        createEllipse(Offset(anchor.x, baseLineY), 22f, 3f),
        palette2.smoke().scaleAlpha(0.5f)
    )
    val builder = Path()
    val outerInset = 8f
    // The outer oval spans 16 across from anchor.x − 8. The inner oval below it spans 13 from
    // anchor.x − 6.4, giving a double outline.
    builder.addOval(
        Rect(anchor.x - outerInset, anchor.y - 2.4f, anchor.x - outerInset + 16, anchor.y - 2.4f + 4.6f)
    )
    val innerWidth = 13f
    builder.addOval(
        Rect(anchor.x - 6.4f, anchor.y - 1.6f, anchor.x - 6.4f + innerWidth, anchor.y - 1.6f + 3.6f)
    )
    // Each curl begins with moveTo, so it is a separate open stroke rather than a line joined to
    // the ovals.
    builder.moveTo(anchor.x + 7.6f, anchor.y + 0.4f)
    val curlReach = 10f
    builder.quadraticTo(anchor.x + curlReach, anchor.y + 3, anchor.x + innerWidth, anchor.y + 1.8f)
    builder.moveTo(anchor.x - 7.6f, anchor.y + 0.6f)
    builder.quadraticTo(anchor.x - curlReach, anchor.y + 2.6f, anchor.x - 12.6f, anchor.y - 0.6f)
    canvas.drawPath(
        builder,
        palette2.ridge(),
        style = Stroke(width = 0.8f)
    )
    // These points repeat the two curl end points exactly, so the feet attach to where the curls
    // finish.
    val ends = listOf(
        Offset(anchor.x + innerWidth, anchor.y + 1.8f),
        Offset(anchor.x - 12.6f, anchor.y - 0.6f)
    )
    for (foot in ends) {
        // The right foot's block extends rightward from the end point and the left foot's extends
        // leftward. The thin stripe sits at +3.2 on the right and −1.4 on the left.
        val outward = foot.x > anchor.x
        canvas.drawPath(
            createRoundRect(foot.x - (if (outward) 0f else 4.6f), foot.y - 0.9f, 4.6f, 1.8f, 0.9f),
            palette2.highlight()
        )
        canvas.drawPath(
            createRect(foot.x - (if (outward) -3.2f else 1.4f), foot.y - 0.9f, 0.6f, 1.8f),
            palette2.primary()
        )
    }
}

/**
 * The helpers run back to front: deck first, then fence, building, tree and sign. Each is anchored
 * to width() and groundLevel() with fixed offsets.
 */
fun WaveScene.drawForeground(scope: DrawScope) {
    drawDeck(scope)
    drawFence(Offset(width() - 22, groundLevel() + 1.4f), scope)
    drawBuilding(Offset(width() + 27, groundLevel() + 0.6f), scope)
    drawTree(Offset(width() + 37, groundLevel() + 3.2f), scope)
    drawSign(Offset(width() + 8, groundLevel() + 10), scope)
}

private fun WaveScene.drawDeck(canvas: DrawScope) {
    val deckEdge = Path()
    // The outline is a trapezoid: the top edge runs from width() − 23 to width() + 29 at
    // groundLevel() − 3.6, and the bottom edge from width() + 27 back to width() − 27 at
    // groundLevel() + 3.6.
    deckEdge.moveTo(width() - 23, groundLevel() - 3.6f)
    deckEdge.lineTo(width() + 29, groundLevel() - 3.6f)
    val slant = 27f
    deckEdge.lineTo(width() + slant, groundLevel() + 3.6f)
    deckEdge.lineTo(width() - slant, groundLevel() + 3.6f)
    deckEdge.close()
    // A copy shifted 1.3 down is painted first so it peeks out below the deck as an underside.
    canvas.drawPath(
        translatePath(deckEdge, 0f, 1.3f),
        palette2.primary()
    )
    canvas.drawPath(
        deckEdge,
        palette2.trim()
    )
    // Rails and the top edge line are clipped to the deck outline
    canvas.clipPath(deckEdge, ClipOp.Intersect) {
        val rails = Path()
        // The five 62-wide stripes, spaced 1.4 apart, run from width() − 30 to width() + 32, past
        // the outline on both sides. The clip trims them to the deck shape.
        for (row in 0 until 5) {
            val rowOffset = row * 1.4f
            rails.addRect(
                Rect(
                    width() - 30, groundLevel() - 2.6f + rowOffset,
                    width() - 30 + 62, groundLevel() - 2.6f + rowOffset + 0.35f
                )
            )
        }
        // Inside the clip block, drawPath is called on the block's own DrawScope receiver, so it
        // respects the clip while the outer canvas does not.
        drawPath(rails, palette2.primary().scaleAlpha(0.35f))
        drawPath(
            createRect(width() - 30, groundLevel() - 3.6f, 62f, 0.6f),
            Color.White.scaleAlpha(if (isNight()) 0.1f else 0.35f)
        )
    }
    val post = Offset(width() + 29.5f, groundLevel() + 0.6f)
    canvas.drawPath(
        createRoundRect(post.x - 3, post.y - 4.2f, 4.4f, 8.4f, 2.2f),
        palette2.primary()
    )
    canvas.drawPath(
        createEllipse(Offset(post.x + 1.2f, post.y + 0.1f), 3.4f, 8.2f),
        palette2.trim()
    )
    canvas.drawPath(
        createArc(Offset(post.x + 1.2f, post.y + 0.1f), 1.5f, 0f, 300f),
        palette2.primary(),
        style = Stroke(width = 0.6f)
    )
}

private fun WaveScene.drawFence(anchor: Offset, canvas: DrawScope) {
    // Tier 1 is shifted 0.6 right and 2.4 up and is 1.2 narrower (10.8 instead of 12), so it sits
    // stacked on tier 0.
    for (tier in 0 until 2) {
        val step = tier.toFloat()
        val railLeft = anchor.x - 6 + step * 0.6f
        val railTop = anchor.y - 2.6f - step * 2.4f
        val rail = Rect(railLeft, railTop, 12 + railLeft - step * 1.2f, 2.8f + railTop)
        // The copy shifted 0.6 down is painted first in the roof colour and shows as an edge below
        // each rail.
        canvas.drawPath(
            inflateRoundRect(rail.translate(0f, 0.6f), 1.2f),
            palette2.roof()
        )
        canvas.drawPath(
            inflateRoundRect(rail, 1.2f),
            palette2.plank()
        )
        for (postX in listOf(rail.left + 1.6f, rail.right - 2.4f)) {
            canvas.drawPath(
                createRect(postX, rail.top, 0.8f, rail.bottom - rail.top),
                palette2.ridge()
            )
        }
        // Only the upper tier gets the four 1-wide slats, spaced 0.65 apart, just past its right
        // edge.
        if (tier == 1) {
            val slatStack = Path()
            for (row in 0 until 4) {
                val rowOffset = row * 0.65f
                slatStack.addRect(
                    Rect(
                        rail.right - 0.2f, rail.top + 0.3f + rowOffset,
                        rail.right - 0.2f + 1, rail.top + 0.3f + rowOffset + 0.35f
                    )
                )
            }
            canvas.drawPath(
                slatStack,
                palette2.plank()
            )
        }
    }
}

/**
 * Returns a horizontal position from widthAt, which drawShrine uses as its centre x.
 */
fun WaveScene.horizonLevel(): Float {
    return widthAt(0.52f)
}

/**
 * A vertical baseline 17.5 below height(), which every foreground helper offsets from.
 */
fun WaveScene.groundLevel(): Float {
    return height() + 17.5f
}

// Fades in at the start of the cycle and out near its end
fun WaveScene.sunlight(): Float {
    // Outside the open range (0, 1) the result is 0. Inside it, the first smoothstep argument
    // reaches 1 at progress 0.14, and the second starts at 0 at progress 0.84. For example, at 0.5
    // the arguments are about 3.57 and −2.13.
    val flexProgress = progress(7.3, 2.1)
    if (flexProgress <= 0f || flexProgress >= 1f) {
        return 0f
    }
    val strength = smoothstep(flexProgress / 0.14f)
    val hue = smoothstep((flexProgress - 0.84f) / 0.16f)
    return strength * (1f - hue)
}
