/*
 * Extension routines that paint a harbour scene onto a Compose DrawScope from an AvatarFigure: a
 * swaying shore lantern, far hills, water bands and waves, a moored hull with palm, glow and
 * steam, a boat that sails in, docks and leaves, and a drifting paper boat. The routines read the
 * figure's time, isNight, theme, groundY and size, keep no state of their own, and recompute
 * everything each frame. Timed events share phases from getPhaseOffset: 2.5 drives the horn puffs
 * and getSteamAmount, 17.95 drives the whistle burst and getPuffScale, and 27.0 drives the boat's
 * lap through getLift and getPlumeHeight. drawTrainBody places the boat, then calls drawDeck
 * inside a translate-and-rotate, so the deck, cabin, chimney and pennant are written in
 * coordinates local to the hull's centre. Within each routine later draw calls paint over earlier
 * ones, so the order of steps decides what shows in front.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/** A lantern hanging by the shore, swaying, with rings spreading on the water below it. */
fun AvatarFigure.drawSceneFront(scope: DrawScope) {
    val lampX = lerpX(0.45f)
    // The base sits 9 below groundY and bobs by at most 0.7 either way, with a period of about 3.9
    // time units.
    val lampBase = groundY + 9f + sin(time * 1.6f) * 0.7f

    // Rings expanding under the lamp.
    val glow = Offset(lampX, lampBase)
    // Both rings share one cycle but start half a cycle apart, so a new ring begins as the other
    // is halfway out; at phase 0.5 a ring spans 13 by 2.7 and is drawn at alpha 0.25.
    for (n in 0 until 2) {
        val phase = wrap(time * 0.45f + n * 0.5f, 1f)
        scope.drawPath(
            ellipse(Offset(glow.x, glow.y + 0.4f), 7f + phase * 12f, 1.6f + phase * 2.2f),
            theme.highlight.scaleAlpha((1f - phase) * 0.5f),
            style = Stroke(width = 0.6f)
        )
    }

    // Hanging oil lantern.
    scope.withTransform({
        // Translating first makes the rotate pivot on the lantern base, so the swing of up to 6
        // degrees hinges there and every path below is relative to that base, with negative y
        // going up.
        translate(glow.x, glow.y)
        rotate(6f * sin(time * 1.2f), Offset.Zero)
    }) {
        // Lantern body: 4.8 wide at the bottom, narrowing to 2 at its top 8 above the base. It is
        // reused below as the clip for the inner bands.
        val wick = Path().apply {
            moveTo(-2.4f, -1.6f)
            lineTo(-1.0f, -8.0f)
            lineTo(1.0f, -8f)
            lineTo(2.4f, -1.6f)
            close()
        }
        scope.drawPath(wick, theme.body)

        // The clip keeps the pale band and the dark right-hand shading inside the trapezoid, so
        // the oversize rectangles never spill past the slanted sides.
        scope.clipPath(wick) {
            scope.drawPath(rect(-3.0f, -5.6f, 6.0f, 1.6f), theme.pale)
            scope.drawPath(
                rect(0.6f, -9f, 3.0f, 8f),
                Color.Black.scaleAlpha(0.12f)
            )
        }
        // The base plate and its white highlight come after the clip block, so they sit on top of
        // the body's bottom edge.
        scope.drawPath(roundRect(-3.6f, -2.2f, 7.2f, 2.8f, 1.4f), theme.deck)
        scope.drawPath(
            roundRect(-3.2f, -2.1f, 3.0f, 0.8f, 0.4f),
            Color.White.scaleAlpha(0.35f)
        )

        val flame = Offset(0f, -9f)
        // True only while the sine exceeds 0.55, about 31% of each cycle of roughly 2.4 time
        // units.
        val lit = sin(time * 2.6f) > 0.55f
        // The halo appears only at night and only while lit; by day the flag has no effect on the
        // halo.
        if (isNight && lit) {
            scope.drawPath(
                circle(flame, 5f),
                Brush.radialGradient(
                    listOf(theme.body.scaleAlpha(0.7f), theme.body.scaleAlpha(0f)),
                    flame, 5f
                )
            )
        }
        // The flame dot is always drawn: body colour by day or while lit, theme.deep at night when
        // unlit, so it flickers only after dark.
        scope.drawPath(
            circle(flame, 1.1f),
            if (!isNight || lit) theme.body else theme.deep
        )
    }
}

/** The cabin and wheelhouse on the deck. */
internal fun AvatarFigure.drawCabin(scope: DrawScope) {
    // Deck-local coordinates from drawDeck's transform; the 14 by 8 block ends at y -4, and the
    // hull drawn later covers its lower edge.
    scope.drawPath(rect(-8f, -12f, 14f, 8f), theme.base)

    scope.drawPath(rect(3.6f, -12f, 2.4f, 8f), theme.trim)

    scope.drawPath(roundRect(-9f, -13.2f, 16f, 1.6f, 0.8f), theme.roof)

    // Each window gets a narrow glint, fainter at night (0.25 against 0.55) so the window colour
    // shows through.
    for (wx in listOf(-6.6f, -2.8f)) {
        scope.drawPath(roundRect(wx, -10.4f, 2.6f, 2.6f, 0.6f), theme.window)
        scope.drawPath(
            rect(wx + 0.4f, -10f, 0.7f, 1.8f),
            Color.White.scaleAlpha(if (isNight) 0.25f else 0.55f)
        )
    }

    scope.drawPath(roundRect(0.8f, -10.8f, 2.4f, 6.4f, 0.6f), theme.trim)
    scope.drawPath(circle(Offset(2.6f, -7.4f), 0.3f), theme.deep)

    // The wheelhouse sits above the cabin roof, its glass split by one trim mullion, then capped
    // by its own roof.
    scope.drawPath(rect(-6f, -18.2f, 8f, 5f), theme.base)
    scope.drawPath(rect(-5.4f, -17f, 6.8f, 2.4f), theme.window)
    scope.drawPath(rect(-2.4f, -17f, 0.6f, 2.4f), theme.trim)
    scope.drawPath(roundRect(-7f, -19.2f, 10f, 1.4f, 0.7f), theme.roof)

    scope.drawPath(rect(-2.2f, -25f, 0.8f, 6f), theme.deep)
    scope.drawPath(rect(-4.4f, -23f, 5.2f, 0.6f), theme.deep)
    val beacon = Offset(-1.8f, -25.6f)
    val beaconGlint = Offset(-6.4f, -15.6f)
    // The night glows go before the dots so the dots land on top; the first glow washes the whole
    // cabin in window colour.
    if (isNight) {
        scope.drawPath(
            circle(Offset(-0.5f, -9f), 13f),
            Brush.radialGradient(
                listOf(theme.window.scaleAlpha(0.35f), theme.window.scaleAlpha(0f)),
                Offset(-0.5f, -9f), 13f
            )
        )
        scope.drawPath(
            circle(beacon, 5f),
            Brush.radialGradient(
                listOf(Color.White.scaleAlpha(0.7f), Color.White.scaleAlpha(0f)),
                beacon, 5f
            )
        )
        scope.drawPath(
            circle(beaconGlint, 4f),
            Brush.radialGradient(
                listOf(theme.body.scaleAlpha(0.8f), theme.body.scaleAlpha(0f)),
                beaconGlint, 4f
            )
        )
    }
    // The beacon dot is white at night and theme.base by day; the dot at beaconGlint is
    // body-coloured in both.
    scope.drawPath(
        circle(beacon, 0.8f),
        if (isNight) Color.White else theme.base
    )
    scope.drawPath(circle(beaconGlint, 0.8f), theme.body)

    scope.drawPath(
        circle(Offset(-5.2f, -6.6f), 1.2f),
        theme.body,
        style = Stroke(width = 0.8f)
    )
}

/** A pennant fluttering from a pole at the stern. */
internal fun AvatarFigure.drawPennant(scope: DrawScope) {
    scope.drawPath(rect(15.6f, -11.6f, 0.6f, 8f), theme.deep)
    val flutter = sin(time * 6f)
    // Both flag curves use control x 18.4; as flutter rises the upper control moves down and the
    // lower one up, so the flag thins at flutter 1 and billows at -1 while the tip swings between
    // y -10.9 and -9.9.
    val flag = Path().apply {
        moveTo(16.2f, -11.6f)
        quadraticTo(18.4f, -12.2f + 0.8f * flutter, 20.6f, flutter * 0.5f - 10.4f)
        quadraticTo(18.4f, -8.8f - 0.8f * flutter, 16.2f, -8.6f)
        close()
    }
    scope.drawPath(flag, theme.hull)
}

/** The smokestack, drawn where it pokes above the deck. */
internal fun AvatarFigure.drawChimney(scope: DrawScope) {
    // A leaning stack: both ends are 5.2 wide, but the top is shifted 1.6 to the right of the
    // bottom.
    val stack = Path().apply {
        moveTo(7.4f, -4f)
        lineTo(12.6f, -4f)
        lineTo(14.2f, -15f)
        lineTo(9f, -15f)
        close()
    }
    scope.drawPath(stack, theme.hull)
    // The colour band, top band, right shadow and left highlight are oversize rectangles trimmed
    // to the slanted outline by this clip.
    scope.clipPath(stack) {
        scope.drawPath(rect(6f, -12.2f, 10f, 2.2f), theme.chimney)
        scope.drawPath(rect(6f, -15f, 10f, 1.6f), theme.chimneyTop)
        scope.drawPath(rect(12f, -15f, 3f, 11f), Color.Black.scaleAlpha(0.10f))
        scope.drawPath(rect(8.4f, -13.4f, 0.9f, 9f), Color.White.scaleAlpha(0.30f))
    }
    // The cap is drawn outside the clip so it can rise 2 above the stack top.
    scope.drawPath(roundRect(8.2f, -17f, 1.6f, 2.6f, 0.5f), theme.chimneyCap)
}

/** A lazy trail of smoke rising from the funnel mouth. */
internal fun AvatarFigure.drawFunnelSmoke(origin: Offset, scope: DrawScope) {
    // Four puffs a quarter of a cycle apart, so a new one appears as the oldest fades.
    val puffs = 4
    for (i in 0 until puffs) {
        // At rise 0.5 a puff sits 6 right of and 4.5 above origin with radius 2.3; its alpha falls
        // with (1 - rise) and is further shaped by fade(rise * 6).
        val rise = wrap(time * 0.55f + i.toFloat() / puffs, 1f)
        val spread = origin.x + 12f * rise
        val risen = origin.y - 9f * rise
        val size = 1.1f + rise * 2.4f
        val alpha = (1f - rise) * fade(rise * 6f) * 0.45f
        puff(Offset(spread, risen), size, alpha, scope)
    }
}

/** Puffs from the horn and sound arcs spreading away from it. */
internal fun AvatarFigure.drawHonk(origin: Offset, scope: DrawScope) {
    // Shares phase 2.5 with getSteamAmount, so these puffs and arcs follow the same blast that
    // sets their alpha.
    val p = getPhaseOffset(2.5)
    for (i in 0 until 5) {
        val g = wrap(p * 2.2f + i / 5f, 1f)
        // Each puff climbs 11, drifts 2 left, and keeps a fixed sideways offset of sin(i * 2.3),
        // within one unit either way.
        val at = Offset(origin.x - 2f * g + sin(i * 2.3f), origin.y - 2f - 11f * g)
        val radius = 0.8f + g * 2.4f
        // Alpha scales with getSteamAmount, so when the horn is silent every puff drops under
        // puff's 0.01 cut-off and is skipped.
        puff(at, radius, getSteamAmount() * (1f - g) * 0.85f, scope)
    }
    // Sound arcs, each drawn from 192 to 228 degrees.
    val streaks = Path().apply {
        for (i in 0 until 2) {
            // The radius sweeps from 4 to 24; the second arc is offset by 10 of the 20, so the two
            // arcs are half a cycle apart.
            val rr = 4f + wrap(p * 22f + i * 10f, 20f)
            // In Compose's y-down frame, 192 degrees points left and slightly up from the horn.
            val start = Math.toRadians(192.0).toFloat()
            moveTo(origin.x + cos(start) * rr, origin.y + sin(start) * rr)
            addArcDegrees(this, origin, rr, 192f, 228f)
        }
    }
    // The arcs are white at night and smoke-coloured by day, with alpha also following
    // getSteamAmount.
    val col = if (isNight) Color.White else AvatarFigure.smokeColour
    scope.drawPath(
        streaks,
        col.scaleAlpha(getSteamAmount() * 0.35f),
        style = Stroke(width = 0.9f, cap = StrokeCap.Round)
    )
}

/** Gentle hills on the far shore. */
fun AvatarFigure.drawBackgroundHills(scope: DrawScope) {
    val shore = groundY
    // Each triple holds the position passed to lerpX, the hill's base width and its height.
    val hills = listOf(
        Triple(0.36f, 30f, 4.6f),
        Triple(0.47f, 16f, 2.8f),
        Triple(0.99f, 24f, 3.6f)
    )
    for ((along, width, height) in hills) {
        val cx = lerpX(along)
        val ridge = Path().apply {
            moveTo(cx - width / 2f, shore + 0.4f)
            // A quadratic's midpoint lies halfway between its control point and the chord, so a
            // control 2h above gives an apex about h up; for height 4.6 the apex is 4.4 above
            // groundY.
            quadraticTo(cx, shore - height * 2f, width / 2f + cx, shore + 0.4f)
            close()
        }
        scope.drawPath(ridge, theme.hillFar)
        // The tint rectangle starts at the centre x and is clipped to the hill, so only each
        // hill's right half is tinted.
        scope.clipPath(ridge) {
            scope.drawPath(
                rect(cx, shore - height * 2f, width, height * 2f),
                theme.lampLow.scaleAlpha(0.35f)
            )
        }
    }
}

/** A shaded band near the bottom edge with wavelets running along it. */
fun AvatarFigure.drawWaterline(scope: DrawScope) {
    // Uses the figure's height rather than groundY, so this band hugs the bottom edge wherever the
    // ground line is.
    val shoreY = height - 3f
    scope.drawPath(
        rect(-10f, shoreY - 3.4f, size.width + 20, 3.4f),
        Brush.linearGradient(
            listOf(theme.lampHigh.scaleAlpha(0f), theme.lampHigh.scaleAlpha(0.45f)),
            Offset(0f, shoreY - 3.4f), Offset(0f, shoreY)
        )
    )
    // The line is sampled every 3 from x -10; each point is added after the step, so the last
    // lands up to 13 past the right edge.
    val wavelets = Path().apply {
        moveTo(-10f, shoreY - 1.2f)
        var x = -10f
        while (x <= size.width + 10) {
            x += 3f
            // Two sines of different wavelength and speed move the line by at most 0.9 around a
            // level 1.2 above shoreY.
            lineTo(x, shoreY - 1.2f - sin(0.4f * x + time * 2.2f) * 0.6f - sin(0.13f * x - time) * 0.3f)
        }
    }
    scope.drawPath(
        wavelets, theme.highlight.scaleAlpha(if (isNight) 0.35f else 0.6f),
        style = Stroke(width = 0.8f, cap = StrokeCap.Round, join = StrokeJoin.Round)
    )
}

/** Ripples where something surfaces, and a fish leaping from one ripple to the other. */
internal fun AvatarFigure.drawBubbles(scope: DrawScope) {
    // f is this event's progress on phase 24.0; outside 0 to 1.6 neither the ripples nor the fish
    // are drawn.
    val f = getPhaseOffset(24.0)
    if (f <= 0f || f >= 1.6f) return
    val oy = groundY + 14f
    val ox = lerpX(0.50f)
    val farX = lerpX(0.59f)

    val columns = listOf(ox to 0f, farX to 0.85f)
    for ((cx, delay) in columns) {
        // Each ripple lasts 0.7 of f: the first from 0 to 0.7, the second, delayed 0.85, from 0.85
        // to 1.55.
        val g = (f - delay) / 0.7f
        if (g <= 0f || g >= 1f) continue

        val at = Offset(cx, oy)
        // The ring grows from 4 by 1.2 to 13 by 2.8 as it fades.
        val ring = ellipse(at, 4f + g * 9f, 1.2f + g * 1.6f)
        scope.drawPath(
            path = ring,
            color = theme.highlight.scaleAlpha(0.75f * (1f - g)),
            style = Stroke(0.7f)
        )

        for (k in 0..2) {
            // Three droplets splay sideways by up to 3.4 and follow -4.6g + 6g², peaking about 0.9
            // above the surface near g 0.38 and ending 1.4 below it at g 1.
            val dx = (k - 1f) * 3.4f * g
            scope.drawPath(
                path = circle(Offset(cx + dx, oy - 4.6f * g + g * g * 6f), 0.55f),
                color = theme.highlight.scaleAlpha(0.9f * (1f - g))
            )
        }
    }

    // The fish jumps from the first ripple to the second.
    val leap = f / 0.85f
    // The leap covers f from 0 to 0.85, from the first splash until the second ripple begins.
    if (leap > 0f && leap < 1f) {
        val from = ox
        val to = farX
        val x = from + (to - from) * leap
        // A parabola peaking 13 above the surface at leap 0.5, since 52 × 0.25 = 13.
        val y = oy - 52f * leap * (1f - leap)
        // The angle is atan2 of the path's derivative, dy = -52(1 - 2·leap) against dx = to -
        // from, so the fish's heading follows its arc.
        drawFish(
            Offset(x, y),
            7.6f,
            atan2(-52f * (1f - 2f * leap), to - from),
            theme.stops[0],
            sin(time * 22f) * 0.4f,
            scope
        )
    }
}

/** A little palm on the shore, swaying in the breeze. */
internal fun AvatarFigure.drawPalm(origin: Offset, scope: DrawScope) {
    val sway = sin(time * 1.2f) * 1.1f
    // The crown sways up to 1.1 either way, 3 right of and 13 above the foot.
    val crown = Offset(origin.x + 3f + sway, origin.y - 13f)
    val trunk = Path().apply {
        moveTo(origin.x, origin.y)
        quadraticTo(origin.x - 1f, origin.y - 8f, crown.x, crown.y)
    }
    // The open trunk is stroked twice: solid here, then dashed in bark colour with butt caps,
    // laying a 0.6 ring every 2.2.
    scope.drawPath(trunk, theme.trunk, style = Stroke(width = 1.6f, cap = StrokeCap.Round))
    // Bark rings.
    scope.drawPath(
        path = trunk,
        color = theme.bark,
        style = Stroke(
            width = 1.6f,
            cap = StrokeCap.Butt,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(0.6f, 1.6f))
        )
    )

    // Fan of fronds, each a teardrop hanging from the crown.
    val angles = listOf(-2.75f, -2.15f, -1.25f, -0.55f, 0.05f)
    for ((i, base) in angles.withIndex()) {
        // Angles are radians in y-down space, so negative values point upward: -2.75 leans left,
        // -1.25 is near vertical, 0.05 points right. Each frond sways 0.09 with its own phase.
        val droop = base + sin(time * 2f + i) * 0.09f
        // The middle frond is shorter; every tip is pushed 3.2 down so the fronds droop.
        val length = if (i == 2) 6f else 7.6f
        val tip = Offset(
            crown.x + cos(droop) * length,
            crown.y + sin(droop) * length + 3.2f
        )
        // side is the unit normal to the frond; the outbound curve bulges 1.8 along it and the
        // return 1.2 against it, giving the leaf width, while mid is lifted 1.8 to arch it.
        val side = Offset(-sin(droop), cos(droop))
        val mid = Offset((crown.x + tip.x) / 2f, (crown.y + tip.y) / 2f - 1.8f)
        val leaf = Path().apply {
            moveTo(crown.x, crown.y)
            quadraticTo(mid.x + side.x * 1.8f, mid.y + side.y * 1.8f, tip.x, tip.y)
            quadraticTo(mid.x - side.x * 1.2f, mid.y - side.y * 1.2f, crown.x, crown.y)
            close()
        }
        scope.drawPath(leaf, if (i % 2 == 0) theme.leafLight else theme.leafDark)
    }

    // Coconuts tucked under the crown.
    scope.drawPath(circle(Offset(crown.x - 0.6f, crown.y + 1f), 0.9f), theme.coconut)
    scope.drawPath(circle(Offset(crown.x + 0.9f, crown.y + 1.3f), 0.9f), theme.coconut)
}

/** A paper boat drifting along the ground line. */
internal fun AvatarFigure.drawHat(scope: DrawScope) {
    // If wrap stays below its period, glide runs from -30 to width + 30 and restarts, so the
    // 7-wide boat enters and leaves fully off-screen; the +40 only shifts where it starts.
    val glide = wrap(time * 1.4f + 40f, size.width + 60) - 30f
    val bob = sin(time * 1.6f) * 0.25f
    val y = groundY + 0.6f + bob
    // The hull is wider at the top, x -3.4 to 3.6, than at the bottom, -2.4 to 2.4.
    val boat = Path().apply {
        moveTo(glide - 3.4f, y - 1.4f)
        lineTo(glide + 3.6f, y - 1.4f)
        lineTo(glide + 2.4f, y)
        lineTo(glide - 2.4f, y)
        close()
    }
    scope.drawPath(boat, theme.hillFar)
    val sail = Path().apply {
        moveTo(glide, y - 1.6f)
        lineTo(glide, y - 7.4f)
        lineTo(glide + 3.2f, y - 1.6f)
        close()
    }
    // A smaller left-hand sail, drawn at 80% alpha for depth.
    val mirror = Path().apply {
        moveTo(glide - 0.4f, y - 1.6f)
        lineTo(glide - 0.4f, y - 6.2f)
        lineTo(glide - 2.6f, y - 1.6f)
        close()
    }
    val paper = if (isNight) theme.paleTone else theme.pale
    scope.drawPath(path = sail, color = paper)
    scope.drawPath(path = mirror, color = paper.scaleAlpha(0.8f))
    // At night a ribbon-coloured dot marks the masthead, 0.4 above the sail's top.
    if (isNight) {
        scope.drawPath(circle(Offset(glide, y - 7.8f), 0.5f), theme.ribbon)
    }
}

/**
 * The water below the ground line, shaded in three stops from the surface
 * down, with two bright bands along the surface.
 */
fun AvatarFigure.drawLanterns(scope: DrawScope) {
    // Rectangle height: from groundY to the bottom, plus 10 spare.
    val lampRise = size.height - groundY + 10
    val deckTop = groundY
    val barrelHeight = 60f

    val wellRect = rect(-10f, deckTop, size.width + 20, lampRise)

    // Stops are fractions of lampRise, while the gradient spans size.height - groundY, 10 less;
    // with 90 below the ground, lampRise is 100 and the mid stop lands 21.6 down, not 24. Past the
    // last stop the colour holds at lampHigh.
    scope.drawPath(
        path = wellRect,
        brush = Brush.verticalGradient(
            0f to theme.lampLow,
            24 / lampRise to theme.lampMid,
            barrelHeight / lampRise to theme.lampHigh,
            startY = groundY,
            endY = size.height
        )
    )

    // A bright line from 0.4 above to 1.2 below the ground line, then a faint band from there down
    // to 3.6 below.
    scope.drawPath(
        path = rect(-10f, groundY - 0.4f, size.width + 20, 1.6f),
        color = theme.lanternGlow.scaleAlpha(0.85f)
    )

    scope.drawPath(
        path = rect(-10f, groundY + 1.2f, size.width + 20, 2.4f),
        color = theme.lanternGlow.scaleAlpha(0.25f)
    )
}

/**
 * Steam wreathing the funnel at idle, plus the occasional whistle burst.
 */
fun AvatarFigure.drawSteam(origin: Offset, scope: DrawScope) {
    val puffs = 5
    for (i in 0 until puffs) {
        // Five idle puffs a fifth of a cycle apart; at rate 0.20 each takes about 5 time units to
        // climb 20 and drift 9 right, with a ±2.5 sway phased per puff.
        val g = wrap(time * 0.20f + i / puffs.toFloat(), 1f)
        val spread = 2.5f * sin(time * 0.6f + i * 1.7f)
        val at = Offset(origin.x + 9f * g + spread, origin.y - 2f - 20f * g)
        puff(at, 1.6f + g * 3.8f, (1f - g) * fade(g * 5f) * 0.55f, scope)
    }

    // Same phase 17.95 as getPuffScale, so the funnel glow in drawShipHull brightens with this
    // burst.
    val w = getPhaseOffset(17.95)
    if (w > 0 && w < 2.2f) {
        // Ten puffs released 0.07 apart, each lasting 1.4 of w; the last runs from w 0.63 to 2.03,
        // inside the 2.2 window.
        for (i in 0 until 10) {
            val g = (w - i * 0.07f) / 1.4f
            if (g <= 0 || g >= 1) continue

            val rest = 1f - g
            // The rise eases out: 26(1 - (1-g)²) is already 19.5 at g 0.5. The sideways drift
            // grows with g from a per-puff noise value.
            val at = Offset(
                origin.x + (noise(i, 64) - 0.4f) * 14f * g,
                origin.y - 3f - 26f * (1f - rest * rest)
            )
            puff(at, 2.2f + g * 5f, rest * 0.95f, scope)
        }
        val wisp = pulse(w, 0.05f, 0.3f, 0.8f)
        if (wisp > 0) {
            val rings = Path().apply {
                // Three short spokes on each side of straight up (-π/2), at 0.55, 0.87 and 1.19
                // radians off vertical, starting 9 to 12 out and 3.6 long.
                for (side in listOf(-1f, 1f)) for (k in 0..2) {
                    val r = 9f + 3f * wisp
                    val angle = (k * 0.32f + 0.55f) * side - 1.5707964f
                    moveTo(origin.x + cos(angle) * r, origin.y - 2f + sin(angle) * r)
                    lineTo(origin.x + cos(angle) * (r + 3.6f), origin.y - 2f + sin(angle) * (r + 3.6f))
                }
            }
            scope.drawPath(
                path = rings,
                color = AvatarFigure.smokeColour.scaleAlpha(wisp * 0.55f),
                style = Stroke(width = 0.8f, cap = StrokeCap.Round)
            )
        }
    }
}

/**
 * The boat under way, with its wake, its lit windows at night, the rocking
 * deck, funnel smoke and the horn.
 */
fun AvatarFigure.drawTrainBody(scope: DrawScope) {
    val plume = getPlumeHeight()
    // getPlumeHeight returns the boat's x, and the hull centre is 9 left of it.
    val bodyCentre = plume - 9f
    // Skip when the boat is well off screen.
    if (bodyCentre > -40f && bodyCentre < size.width + 40) {
        val y = height - 7.5f + sin(time * 2.2f) * 0.5f
        // A fast shake at most 0.25 wide, zero whenever getSteamAmount is zero.
        val tremble = getSteamAmount() * 0.25f * sin(time * 60f)

        // Bow wake, alternating above and below the line.
        val wake = Path().apply {
            for (i in 0 until 7) {
                // Seven dashes 5 apart over a 35-long trail; each shortens by 0.11 and drifts 0.09
                // off the line per unit of along, so at along 20 it is 2.2 long and 1.8 off.
                val along = wrap(time * 5f + i * 5f, 35f)
                val roll = 4.4f - along * 0.11f
                if (roll <= 0.5f) continue
                val spread = along * 0.09f
                for (side in listOf(-1f, 1f)) {
                    // side > 0 is evaluated first and then the two booleans are compared, so even
                    // dashes stay only below the line and odd ones only above.
                    if (i % 2 == 0 != side > 0) continue
                    // The wake starts 17 right of the hull centre and trails behind the boat as it
                    // heads left.
                    val left = 17f + bodyCentre + along
                    val top = y + 0.4f + side * spread
                    addRoundRect(
                        RoundRect(left, top, left + roll, top + 0.9f, CornerRadius(0.45f, 0.45f))
                    )
                }
            }
        }
        scope.drawPath(wake, theme.highlight.scaleAlpha(0.7f))
        scope.drawPath(
            ellipse(Offset(bodyCentre - 14.5f, y + 0.8f), 7f, 1.8f),
            theme.highlight.scaleAlpha(0.8f)
        )

        if (isNight) {
            // Light from the windows reflected on the water.
            val lit = Path().apply {
                // Four reflection bars step down 1.8 each and narrow by 1.6 each, from 9 to 4.2
                // wide, shimmering sideways by 0.8.
                for (i in 0 until 4) {
                    val twinkle = sin(time * 3f + i)
                    val left = bodyCentre - 6f + twinkle * 0.8f
                    val top = y + 2f + i * 1.8f
                    addRect(Rect(left, top, left + 9f - i * 1.6f, top + 0.7f))
                }
            }
            scope.drawPath(lit, theme.window.scaleAlpha(0.45f))
        }

        scope.withTransform({
            // Translate puts drawDeck's origin at the hull centre on the waterline, then the
            // rotate of up to 1.4 degrees rocks the deck about that point.
            translate(bodyCentre + tremble, y)
            rotate(sin(time * 1.7f) * 1.4f, Offset.Zero)
        }) {
            drawDeck(scope)
        }

        // Smoke and horn are drawn outside the transform, so they don't rock with the deck; only
        // the horn follows the tremble.
        val stackMouth = Offset(bodyCentre + 12f, y - 15.5f)
        drawFunnelSmoke(stackMouth, scope)
        if (getSteamAmount() > 0f) {
            drawHonk(Offset(bodyCentre + 9f + tremble, y - 16.5f), scope)
        }
    }
}

/**
 * The boat in its own coordinates: pennant, chimney and cabin behind the hull,
 * then the hull with its stripes, portholes and fittings.
 */
fun AvatarFigure.drawDeck(scope: DrawScope) {
    val deckPath = Path().apply {
        // The hull spans x -18 to 17.2, with a curved left end, a flat bottom at y 1, and a top
        // edge rising from -3.6 on the right to -6.6 on the left.
        moveTo(-18f, -6.6f)
        quadraticTo(-17.6f, 0.4f, -12.5f, 1.0f)
        lineTo(+16f, 1.0f)
        lineTo(+17.2f, -3.6f)
        quadraticTo(0f, -3.4f, -18f, -6.6f)
        close()
    }
    // Pennant, chimney and cabin come first so the hull fill painted next hides their lower ends.
    drawPennant(scope)
    drawChimney(scope)
    drawCabin(scope)
    scope.drawPath(deckPath, theme.deckBase)

    // Stripes clipped to the hull.
    scope.clipPath(deckPath) {
        // Deck colour from -1.6 to -0.2, then waterline colour below it, both trimmed to the hull.
        scope.drawPath(rect(-20f, -1.6f, 40f, 1.4f), theme.deck)
        scope.drawPath(rect(-20f, -0.2f, 40f, 2.0f), theme.waterline)
    }

    val hullOutline = Path().apply {
        moveTo(17.2f, -4.2f)
        quadraticTo(0f, -4f, -18f, -7.2f)
    }
    scope.drawPath(hullOutline, theme.base, style = Stroke(width = 0.9f, cap = StrokeCap.Round))

    // Portholes.
    for (dx in listOf(-4.4f, -0.4f, 3.6f)) {
        val c = Offset(dx, -2.9f)
        scope.drawPath(circle(c, 0.95f), theme.base)
        // The pane shows window colour at night and waterline colour by day.
        scope.drawPath(
            path = circle(c, 0.55f),
            color = if (isNight) theme.window else theme.waterline
        )
    }

    for (wx in listOf(-10.5f, 9.6f)) {
        val center = Offset(wx, -2.6f)
        scope.drawPath(circle(center, 1.50f), theme.sailCloth)
        scope.drawPath(circle(center, 0.60f), theme.deck)
    }

    scope.drawPath(circle(Offset(-18.20f, -4.20f), 1.9f), theme.ringLight)
    scope.drawPath(circle(Offset(-18.6f, -4.70f), 0.9f), theme.ringDark)
}

/**
 * The moored hull by the shore: its shadow on the water, a palm beside it,
 * the glow of its funnel and the steam above.
 */
fun AvatarFigure.drawShipHull(scope: DrawScope) {
    // getBob gives this hull's centre x and getSeaLevel the y of its top, 47 above height; the
    // rest of the shape is laid out around them.
    val bodyCarriages = getBob()
    val freeboard = getSeaLevel()
    val deckY = groundY + 1f

    // The hull's shadow on the water, with a dashed arc moving around it.
    val mirror = Offset(bodyCarriages - 2f, deckY + 0.8f)
    scope.drawPath(ellipse(mirror, 88f, 4.8f), theme.superstructure)
    scope.drawPath(
        path = Path().apply {
            // Starting at 10 and sweeping 160 degrees traces the lower half of a 90 by 5.6 oval in
            // y-down space; the dash phase grows with time, so the dashes crawl along the arc.
            arcTo(
                Rect(mirror.x - 45f, mirror.y + 0.3f - 2.8f, mirror.x + 45f, mirror.y + 0.3f + 2.8f),
                10f, 160f, true
            )
        },
        color = theme.highlight.scaleAlpha(if (isNight) 0.4f else 0.8f),
        style = Stroke(
            width = 0.8f, cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(3f, 2.4f), time * 3f)
        )
    )

    // The palm goes first so the mound drawn next covers any overlap.
    drawPalm(Offset(bodyCarriages - 39f, deckY), scope)

    // A mound from 34 left to 34 right of centre on deckY, curving up to a flat top 13 wide at
    // freeboard.
    val topPath = Path().apply {
        moveTo(bodyCarriages - 34f, deckY)
        quadraticTo(bodyCarriages - 15f, deckY - 3f, bodyCarriages - 6.5f, freeboard)
        lineTo(6.5f + bodyCarriages, freeboard)
        quadraticTo(15f + bodyCarriages, deckY - 3f, 34f + bodyCarriages, deckY)
        close()
    }

    scope.drawPath(topPath, theme.hullTop)
    scope.clipPath(topPath) {
        // Everything in this block is trimmed to the mound's outline.
        scope.drawPath(insetPath(topPath, 2.2f, 0.8f), theme.rail)
        val cheek = Path().apply {
            moveTo(bodyCarriages + 2f, freeboard - 1f)
            lineTo(7f + bodyCarriages, freeboard - 1f)
            lineTo(bodyCarriages + 40f, deckY + 1f)
            lineTo(bodyCarriages + 9f, deckY + 1f)
            close()
        }
        scope.drawPath(cheek, theme.railShade)

        val system = Path().apply {
            // Three curves down from the top, spreading 9x wide at the top and 30x at the foot,
            // each ending one unit higher than the one before.
            for ((i, x) in listOf(-0.7f, -0.25f, 0.35f).withIndex()) {
                moveTo(bodyCarriages + x * 9f, freeboard + 1f)
                quadraticTo(bodyCarriages + 11f * x, 10f + freeboard, bodyCarriages + x * 30f, deckY - 2f - i)
            }
        }
        scope.drawPath(system, theme.railShade, style = Stroke(width = 1f, cap = StrokeCap.Round))

        val splash = Path().apply {
            // Fourteen specks placed from noise seeds 62 to 64; along sets both their depth below
            // the top and the width of the scatter, from 8 near the top to 54 at the bottom.
            val chaos = 14
            for (i in 0 until chaos) {
                val along = noise(i, 62)
                addPath(
                    circle(
                        Offset(
                            bodyCarriages + (noise(i, 63) - 0.5f) * (8f + along * 46f),
                            freeboard + 3f + (deckY - freeboard - 6f) * along
                        ),
                        noise(i, 64) * 0.35f + 0.45f
                    )
                )
            }
        }
        scope.drawPath(splash, theme.foam.scaleAlpha(0.35f))

        if (isNight) {
            val gills = Path().apply {
                moveTo(bodyCarriages - 3f, freeboard)
                quadraticTo(bodyCarriages - 4f, 8f + freeboard, bodyCarriages - 10f, 14f + freeboard)
                moveTo(bodyCarriages + 2.5f, freeboard)
                quadraticTo(bodyCarriages + 3f, freeboard + 5f, bodyCarriages + 5f, freeboard + 9f)
            }
            // The alpha pulses between 0.45 and 0.95.
            val pluck = 0.7f + sin(time * 1.3f) * 0.25f
            scope.drawPath(
                gills, theme.funnel.scaleAlpha(pluck),
                style = Stroke(width = 1.2f, cap = StrokeCap.Round)
            )
        }

        // A dark 4-tall band, then nine round bushes every 7.4 from 30 left of centre, each with a
        // lighter highlight up and to the left.
        scope.drawPath(rect(bodyCarriages - 40f, deckY - 3f, 80f, 4f), theme.leafDark)
        for (i in 0 until 9) {
            val drop = noise(i, 60) * 1.2f
            val af = Offset(bodyCarriages - 30f + i * 7.4f, deckY - 3f - drop)
            val r = noise(i, 61) * 1.2f + 2.2f
            scope.drawPath(circle(af, r), if (i % 2 == 0) theme.leafLight else theme.leafDark)
            scope.drawPath(
                circle(Offset(af.x - r * 0.3f, af.y - r * 0.35f), r * 0.45f),
                theme.leafLight.scaleAlpha(0.9f)
            )
        }
    }

    // Funnel glow, brighter at night and while steaming.
    val funnel = Offset(bodyCarriages, freeboard)
    val fire = getPuffScale()
    // With fire from 0 to 1, exhaust runs from 0.55 to 0.9 at night and from 0.15 to 0.75 by day.
    val exhaust = if (isNight) fire * 0.35f + 0.55f else fire * 0.60f + 0.15f

    drawPlume(scope, funnel, 14f + 10f * fire, theme.funnel, exhaust)
    scope.drawPath(ellipse(funnel, 13.4f, 3.4f), theme.foam)
    scope.drawPath(
        path = ellipse(Offset(funnel.x, funnel.y + 0.4f), 9f, 1.8f),
        color = theme.funnel.scaleAlpha(if (isNight) 0.95f else 0.45f + fire * 0.50f)
    )

    // Sparks rising out of the funnel.
    for (i in 0 until 3) {
        // Three sparks a third of a cycle apart; each shows only for g below 0.6, fading linearly
        // to zero there, so at g 0.3 it is at half strength.
        val g = wrap(time * 0.7f + i / 3f, 1f)
        if (g < 0.6f) {
            scope.drawPath(
                circle(Offset(funnel.x - 3f + i * 3, funnel.y - 0.2f - 2.4f * g), 0.5f + g * 0.9f),
                theme.funnel.scaleAlpha((if (isNight) 0.95f else 0.7f) * (1f - g / 0.6f))
            )
        }
    }
    // Steam comes last so it covers the glow and sparks.
    drawSteam(funnel, scope)
}

/** Wave crests and glints on the sea, plus reflected light at night. */
internal fun AvatarFigure.drawSeaWaves(scope: DrawScope) {
    // Five rows; each lower row is spaced wider, with longer, taller and faster crests.
    val crests = Path().apply {
        for (i in 0 until 5) {
            val y = groundY + 3f + i * 5.4f + sin(time * 1.2f + i) * 0.5f
            val spacing = 17f + i * 4.5f
            // Starting a full spacing plus 10 left of the edge, after the wrapped offset, keeps
            // crests entering from the left without a gap as the row scrolls.
            var x = wrap(time * (1.4f + 0.7f * i) + noise(i, 50) * spacing, spacing) - spacing - 10f
            var k = 0
            while (x < size.width + 10) {
                // The seed mixes row and crest index so crests within a row differ.
                val jitter = noise(i * 40 + k, 51) * 4f
                val stretch = 0.8f + sin(time * 1.5f + k * 1.3f + i) * 0.4f
                val cx = x + jitter
                val length = (0.9f * i + 2.6f) * stretch
                moveTo(cx, y)
                // At row 0 with stretch 1 a crest is 2.6 long, and its control point 1.2 up gives
                // an apex 0.6 above y.
                quadraticTo(length / 2f + cx, y - (0.15f * i + 1.2f) * stretch, cx + length, y)
                x += spacing
                k++
            }
        }
    }
    scope.drawPath(
        path = crests,
        color = theme.highlight.scaleAlpha(if (isNight) 0.38f else 0.58f),
        style = Stroke(width = 0.7f, cap = StrokeCap.Round)
    )

    for (i in 0 until 16) {
        val spot = Offset(size.width * noise(i, 52), groundY + 2f + noise(i, 53) * 22f)
        // Clamped at zero and drawn only above 0.6, so each glint flashes near its peak with
        // radius 1.38 to 1.7.
        val shine = max(0f, sin(time * (1.1f + noise(i, 54) * 1.4f) + i * 2.1f))
        if (shine > 0.6f) {
            scope.drawPath(
                path = dot(spot, 0.9f + shine * 0.8f),
                color = theme.viewShade.scaleAlpha(shine * (if (isNight) 0.65f else 0.85f))
            )
        }
    }

    if (!isNight) return
    val shafts = Path().apply {
        for (i in 0 until 7) {
            val top = groundY + 2f + i * 3.8f
            val length = 2f + i * 0.9f + sin(time * 2f + i) * 0.8f
            // The shafts centre on scrollPosition.x with a 1.5 sway; each bar is 2·length wide,
            // and the bars step down 3.8 apart.
            val cx = scrollPosition.x + sin(time * 1.1f + i * 0.9f) * 1.5f
            addRoundRect(RoundRect(cx - length, top, cx + length, top + 0.9f, CornerRadius(0.45f, 0.45f)))
        }
    }
    scope.drawPath(shafts, theme.viewShade.scaleAlpha(0.55f))
}

/** Y of the top of the moored hull, a fixed distance above [AvatarFigure.height]. */
fun AvatarFigure.getSeaLevel(): Float = height - 47f

/** How strongly the horn sounds right now. */
fun AvatarFigure.getSteamAmount(): Float = pulse(getPhaseOffset(2.5), 0.08f, 0.25f, 1.4f)

/** X at which the boat rests while docked. */
fun AvatarFigure.getPulse(): Float = lerpX(0.74f)

/** How strongly the moored funnel steams right now. */
fun AvatarFigure.getPuffScale(): Float = pulse(getPhaseOffset(17.95), 0.12f, 0.5f, 1.05f)

/** Position within the boat's lap, from 0 to 30. */
fun AvatarFigure.getLift(): Float = wrap(getPhaseOffset(27.0), 30f)

/** X of the moored hull's centre. */
fun AvatarFigure.getBob(): Float = lerpX(0.8f)

/**
 * Where the boat sits right now, in scene pixels: it slows in from the right,
 * creeps a little while docked, then speeds off to the left and stays away
 * for the rest of the lap.
 */
fun AvatarFigure.getPlumeHeight(): Float {
    // g is the lap position from getLift; start is 40 past the right edge and rest 4 right of
    // getPulse's docked x.
    val g = getLift()
    val start = size.width + 40f
    val rest = getPulse() + 4f
    return when {
        g < 5.2f -> {
            // Arrival: t falls from 1 to 0, and t² makes the boat slow as it docks; at g 2.6, t is
            // 0.5 and a quarter of the distance remains.
            val t = 1f - g / 5.2f

            rest + (start - rest) * t * t
        }
        g < 7.1f -> {
            // Docked: the boat creeps 8 left over g 5.2 to 7.1, starting at rest so both branches
            // agree at 5.2.
            rest - 8f * (g - 5.2f) / 1.9000001f
        }
        else -> {
            // Departure over 9 units of g, speeding up as 0.3t + 0.7t²; at t 1 it reaches -68,
            // already hidden by drawTrainBody, and from g 16.1 on it returns -200.
            val t = (g - 7.1f) / 9f
            if (t >= 1f) return -200f
            rest - 8f - (rest + 60f) * (0.3f * t + 0.7f * t * t)
        }
    }
}

/** One billowing ball of steam. */
internal fun AvatarFigure.puff(centre: Offset, radius: Float, alpha: Float, scope: DrawScope) {
    // Near-transparent puffs are skipped; this is what hides horn puffs when getSteamAmount is
    // zero.
    if (alpha <= 0.01f) return
    // The paleTone circle, shifted down and right by a fifth and a quarter of the radius, acts as
    // a shadow under the smaller paleShade circle drawn over it.
    val off = Offset(centre.x + radius * 0.2f, centre.y + radius * 0.25f)
    scope.drawPath(
        path = circle(off, radius),
        color = theme.paleTone.scaleAlpha(alpha)
    )
    scope.drawPath(
        path = circle(centre, radius * 0.86f),
        color = theme.paleShade.scaleAlpha(alpha)
    )
}
