/*
 * Draws the decorative parts of an animated scene into a Compose DrawScope, one Scene extension
 * function per part. Layout comes from fixed rectangles, points and lists on Scene, and colours
 * come from theme. Each function builds Paths and fills or strokes them in order, so later shapes
 * paint over earlier ones. Nothing here keeps state between calls: every motion is recomputed from
 * time() through sin or pulse. drawGauge places drawBow, and drawCurtain and drawCharacter both
 * reuse drawHanger. Nested withTransform blocks let each shape be written in local coordinates
 * around its own pivot.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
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
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sin

/**
 * Needs doorRects to hold at least two entries and windowRects at least one, because it indexes
 * [1] and [0] directly. The first door is filled in sunCore and every other door in sunEdge.
 */
fun Scene.drawGauge(scope: DrawScope) {
    Scene.doorRects.forEachIndexed { i, door ->
        scope.drawPath(
            doorPath(door),
            if (i == 0) theme.sunCore() else theme.sunEdge(),
        )
        // A 4-tall translucent white band across the top of each door acts as a highlight.
        val glass = rect(door.left, door.top, door.right - door.left, 4f)
        scope.drawPath(glass, Color.White.mulA(0.25f))
        // A 3-wide dark band inside the right edge shades the door, in the same way the windows
        // and the sign post are shaded.
        scope.drawPath(
            rect(door.right - 3, door.top, 3f, door.bottom - door.top),
            Color.Black.mulA(0.12f),
        )
    }

    val roof = Scene.doorRects[1]
    // The beam is 3 wide and centred on the second door, running its full height.
    val roofBeam = rect(roof.center.x - 1.5f, roof.top, 3f, roof.bottom - roof.top)
    scope.drawPath(roofBeam, theme.ink())

    // The bow sits 1 above that door's top at 0.55 scale, so the 14-wide loops of drawBow come out
    // about 7.7 wide.
    drawBow(Offset(roof.center.x, roof.top - 1), 0.55f, scope)

    // Battlement crenelations
    val win = Scene.windowRects[0]
    val teeth = Path()
    teeth.moveTo(win.left + 3f, win.top + 2f)
    var ix = 0
    // For ix 0..5 the points sit at left+5, +9, …, +25. Even ix rise 9 above the top and odd ix
    // rise 3, so tall and short teeth alternate.
    while (ix < 6) {
        val px = win.left + 5f + ix * 4f
        teeth.lineTo(px, win.top - (if (ix % 2 == 0) 9f else 3f))
        ix += 1
    }
    teeth.lineTo(win.right - 3f, win.top + 2f)
    // Closing returns to left+3, top+2, so the teeth form one filled shape that overlaps the
    // window's top edge.
    teeth.close()
    scope.drawPath(teeth, theme.grass())

    Scene.windowRects.forEachIndexed { i, window ->
        val arc = Path()
        arc.moveTo(window.left + 6, window.top)
        // The quadratic's peak is a quarter of each end plus half the control point: top·0.25 +
        // (top−14)·0.5 + top·0.25 = top−7. The rope therefore rises 7 above the window.
        arc.quadraticBezierTo(window.center.x, window.top - 14, window.right - 6, window.top)
        scope.drawPath(arc, theme.rope().mulA(0.6f), style = Stroke(width = 1.4f))
        val pane = roundedRect(window, 2f)
        // Only the first window uses windsock, and the rest use windsockAlt.
        scope.drawPath(pane, if (i == 0) theme.windsock() else theme.windsockAlt())
        scope.drawPath(
            rect(window.right - 4, window.top, 4f, window.bottom - window.top),
            Color.Black.mulA(0.12f),
        )
        // The 8×8 dot is centred on center.x, but its y centre is center.y+1, so it sits just
        // below the middle.
        scope.drawPath(
            ellipse(window.center.x - 4, window.center.y - 3, 8f, 8f),
            theme.grass().mulA(0.85f),
        )
    }
    // The ground shadow uses fixed coordinates and does not follow doorRects.
    scope.drawPath(ellipse(300f, 198f, 96f, 8f), Color.Black.mulA(0.08f))
}

fun Scene.drawCurtain(scope: DrawScope) {
    // The back panel fills curtainRect exactly; the next draw adds a 5-wide tag strip on its left
    // edge.
    scope.drawPath(
        rect(
            Scene.curtainRect.left,
            Scene.curtainRect.top,
            Scene.curtainRect.right - Scene.curtainRect.left,
            Scene.curtainRect.bottom - Scene.curtainRect.top,
        ),
        theme.curtainBack(),
    )
    scope.drawPath(
        rect(
            Scene.curtainRect.left,
            Scene.curtainRect.top,
            5f,
            Scene.curtainRect.bottom - Scene.curtainRect.top,
        ),
        theme.tag(),
    )
    // sway stays in −1..1 and repeats every 2π/1.1 time units.
    val sway = sin(time() * 1.1).toFloat()
    // The strips start at the fixed x 326, not at curtainRect.left. For example, with right = 396
    // each of the seven strips is (396−326)/7 = 10 wide.
    val stripWidth = (Scene.curtainRect.right - 326f) / 7
    for (i in 0 until 7) {
        val x = i * stripWidth + 326f
        // The factor grows from 2 for i=0 to 3.8 for i=6, so strips further right swing further.
        // Only the bottom corners get the offset, which makes each strip lean while its top stays
        // put.
        val offset = sway * (i * 0.3f + 2)
        val strip = Path()
        strip.moveTo(x, Scene.curtainRect.top + 12)
        val stripRight = x + stripWidth
        strip.lineTo(stripRight, Scene.curtainRect.top + 12)
        strip.lineTo(stripRight + offset, Scene.curtainRect.bottom - 6)
        // The hem dips to bottom−1: (bottom−6)·0.25 + (bottom+4)·0.5 + (bottom−6)·0.25.
        strip.quadraticBezierTo(
            stripWidth / 2 + x + offset,
            Scene.curtainRect.bottom + 4,
            x + offset,
            Scene.curtainRect.bottom - 6,
        )
        strip.close()
        // Strip colours alternate between ink for even i and bowString for odd i.
        scope.drawPath(strip, if (i % 2 == 0) theme.ink() else theme.bowString())
        // The highlight moves by half the offset so it stays near the middle of a strip whose top
        // is fixed and whose bottom moves the full offset.
        scope.drawPath(
            rect(
                x + 0.3f * stripWidth + offset * 0.5f,
                Scene.curtainRect.top + 16,
                1.6f,
                Scene.curtainRect.bottom - Scene.curtainRect.top - 30,
            ),
            Color.White.mulA(0.12f),
        )
    }
    // The knob uses the fixed x 332, so it does not move with curtainRect.
    val knob = Offset(332f, Scene.curtainRect.top + 132)
    scope.drawPath(roundRect(knob.x - 4, knob.y - 3, 22f, 6f, 3f), theme.frame())
    scope.drawPath(ellipse(knob.x - 5, knob.y + 2, 8f, 10f), theme.shadow())
    // The rod is 5 tall and extends 4 past each side of the curtain.
    scope.drawPath(
        roundRect(
            Scene.curtainRect.left - 4,
            Scene.curtainRect.top,
            Scene.curtainRect.right - Scene.curtainRect.left + 8,
            5f,
            2.5f,
        ),
        theme.shadow(),
    )
    val valance = Path()
    var sx = Scene.curtainRect.left - 2
    // addStrip and the scallops all add to one valance path, so a single drawPath at the end fills
    // them together.
    addStrip(
        valance,
        Scene.curtainRect.left - 2,
        Scene.curtainRect.top + 4,
        Scene.curtainRect.right - Scene.curtainRect.left + 4,
        9f,
    )
    // Scallops along the whole width of the valance
    while (sx < Scene.curtainRect.right + 2) {
        addScallop(valance, sx, Scene.curtainRect.top + 7, 14f, 12f)
        sx += 14
    }
    scope.drawPath(valance, theme.bowString())
    val hook = Offset(Scene.curtainRect.left + 19, Scene.curtainRect.top + 22)
    // Translating first makes the hook the pivot, so the plate swings ±7 degrees around it.
    scope.withTransform({
        translate(hook.x, hook.y)
        rotate((7 * sin(time() * 1.5)).toFloat(), Offset.Zero)
    }) {
        val cord = Path()
        cord.moveTo(-6f, 11f)
        cord.lineTo(0f, 0f)
        cord.lineTo(6f, 11f)
        scope.drawPath(cord, theme.shadow(), style = Stroke(width = 1f))
        // The 22×22 plate is centred horizontally under the pivot. Its shadow copy, 1.5 lower, is
        // drawn first so it shows only below the plate.
        val plate = makeRect(-11f, 9f, 22f, 22f)
        scope.drawPath(rectPath(plate.translate(0f, 1.5f)), theme.shadow())
        scope.drawPath(rectPath(plate), theme.grass())
        // The plate's centre y is 9+11 = 20, so the hanger sits at local y 21.
        drawHanger(Offset(0f, plate.center.y + 1), scope)
    }
    // The pin is drawn outside the transform, so it stays still while the plate swings.
    scope.drawPath(ellipse(hook.x - 2, hook.y - 2, 4f, 4f), theme.shadow())
}

/**
 * Each value in bowAngles acts as a side: its sign picks the left or right loop, and its size
 * scales the tail's x and the loop's tilt. A side of 0 or below takes the left-hand offsets. The
 * knot is drawn last so it covers the inner ends of the tails and loops.
 */
fun Scene.drawBow(pos: Offset, scaleFactor: Float, scope: DrawScope) {
    scope.withTransform({
        translate(pos.x, pos.y)
        scale(scaleFactor, scaleFactor, Offset.Zero)
    }) {
        val sceneSideForBowAngle = Scene.bowAngles
        var index = 0
        while (index < sceneSideForBowAngle.size) {
            val side = sceneSideForBowAngle[index]
            val string = Path()
            string.moveTo(0f, 0f)
            // The tail is a thin triangle from the knot to (6·side, 14) and back through (2·side,
            // 13).
            string.lineTo(6f * side, 14f)
            string.lineTo(2f * side, 13f)
            string.close()
            scope.drawPath(string, theme.bowString())
            scope.withTransform({
                // This rotation pivots on the knot and stacks on the outer translate and scale, so
                // a side of ±1 tilts its loop by ±18 degrees.
                rotate(side * 18f, Offset.Zero)
            }) {
                // The loop is 14×11 and spans x 1..15 or −15..−1, mirroring exactly about the
                // knot.
                scope.drawPath(
                    ellipse(
                        if (side > 0f) 1f else -15f,
                        -6f,
                        14f,
                        11f,
                    ),
                    theme.ink(),
                )
                // The smaller 6×5 spot in bowString lies inside each loop and shows as its inner
                // part.
                scope.drawPath(
                    ellipse(
                        if (side > 0f) 4f else -11f,
                        -3f,
                        6f,
                        5f,
                    ),
                    theme.bowString(),
                )
            }
            index += 1
        }
        // The knot is 7×8 and centred on the origin.
        scope.drawPath(roundRect(-3.5f, -4f, 7f, 8f, 2.5f), theme.bowString())
    }
}

fun Scene.drawCharacter(scope: DrawScope) {
    val animatedCenterX = Scene.pivot.x
    val animatedBottomY = Scene.pivot.y
    // The cabin is 68×50 and centred on pivot in both axes: y runs from pivot.y−25 to pivot.y+25.
    val cabin = makeRect(
        animatedCenterX - 34f,
        animatedBottomY - 25f,
        68f,
        50f,
    )
    // The shadow copy is shifted 3 down and drawn first.
    scope.drawPath(rectPath(cabin.translate(0f, 3f)), theme.shadow())
    scope.drawPath(rectPath(cabin), theme.frame())
    // Rect.deflate trims 6 from each side, leaving a 56×38 window.
    val window = cabin.deflate(
        6f,
    )
    scope.drawPath(rectPath(window), theme.grass())
    // Clipping to the window cuts the enlarged hanger and the glint at its edges.
    scope.clipPath(rectPath(window)) {
        scope.withTransform({
            translate(animatedCenterX, animatedBottomY + 2f)
            // At 1.9 scale the hanger's 14-wide triangle becomes about 27 wide.
            scale(1.9f, 1.9f, Offset.Zero)
        }) {
            drawHanger(Offset.Zero, scope)
            // A glint sweeps across the window during the first quarter of each cycle
            val phase = pulse((time() / 7).toFloat(), 1f)
            if (phase < 0.25f) {
                // sweep goes linearly from −40 at phase 0, through 0 at 0.125, to 40 at 0.25.
                // Scaled by 1.9 that is ±76, beyond the window's half-width of 28, so the glint
                // enters and leaves fully clipped.
                val sweep = -40 + 80 * phase / 0.25f
                // The glint is a 6-wide slanted band 40 tall, with its top edge shifted 20 right
                // of its bottom edge.
                val glint = Path()
                glint.moveTo(sweep + 10, -20f)
                glint.lineTo(16 + sweep, -20f)
                glint.lineTo(sweep - 4, 20f)
                glint.lineTo(sweep - 10, 20f)
                glint.close()
                scope.drawPath(glint, Color.White.mulA(0.5f))
            }
        }
    }
    // The two cubics mirror each other about heartPos.x and meet at the point 4 below heartPos.
    val heartPos = Offset(animatedCenterX + 13, animatedBottomY - 9)
    val heart = Path()
    heart.moveTo(heartPos.x, heartPos.y + 4)
    heart.cubicTo(
        heartPos.x - 7, heartPos.y - 1,
        heartPos.x - 3, heartPos.y - 6,
        heartPos.x, heartPos.y - 2,
    )
    heart.cubicTo(
        heartPos.x + 3, heartPos.y - 6,
        heartPos.x + 7, heartPos.y - 1,
        heartPos.x, heartPos.y + 4,
    )
    // The negative half of the sine clamps to 0, so the heart rests at scale 1 for half of each
    // cycle and grows up to 1.12 in the other half. Scaling about heartPos keeps it in place.
    val beat = 1 + max(0.0, sin(time() * 3)).toFloat() * 0.12f
    scope.withTransform({
        scale(beat, beat, heartPos)
    }) {
        scope.drawPath(heart, theme.ink())
    }
    // Each sparkle is phase-shifted by 2.1 per index. Its radius runs 2..5 and its alpha 0.4..1.0
    // as twinkle goes 0..1.
    Scene.sparkleOffsets.forEachIndexed { i, offset ->
        val twinkle = max(0.0, sin(time() * 1.6 + i * 2.1)).toFloat()
        scope.drawPath(
            circle(Offset(Scene.pivot.x + offset.x, Scene.pivot.y + offset.y), 2 + 3 * twinkle),
            theme.frame().mulA(twinkle * 0.6f + 0.4f),
        )
    }
}

/**
 * Reads bannerPoints[0] to [3] as the start, two control points and the end of one cubic, so the
 * list needs at least four points. The curve is stroked three times: a shadow 1.5 lower, the
 * 7-wide body, and a thinner dashed overlay. Butt caps make the strokes stop exactly at the end
 * points.
 */
fun Scene.drawBanner(scope: DrawScope) {
    val banner = Path()
    banner.moveTo(Scene.bannerPoints[0].x, Scene.bannerPoints[0].y)
    banner.cubicTo(
        Scene.bannerPoints[1].x, Scene.bannerPoints[1].y,
        Scene.bannerPoints[2].x, Scene.bannerPoints[2].y,
        Scene.bannerPoints[3].x, Scene.bannerPoints[3].y,
    )
    scope.drawPath(
        shifted(banner, 0f, 1.5f),
        theme.shadow(),
        style = Stroke(width = 7f, cap = StrokeCap.Butt),
    )
    scope.drawPath(banner, theme.banner(), style = Stroke(width = 7f, cap = StrokeCap.Butt))
    // Dashes are 0.9 on and 4.2 off, repeating every 5.1 along the curve.
    scope.drawPath(
        banner,
        theme.rope().mulA(0.45f),
        style = Stroke(
            width = 3.5f,
            cap = StrokeCap.Butt,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(0.9f, 4.2f), 0f),
        ),
    )
    val anchor = Scene.bannerPoints[0]
    // The ring's shadow is 2 lower than the ring. Both the ring and the inner dot are centred at
    // anchor.y−1.
    scope.drawPath(ellipse(anchor.x - 11, anchor.y - 9, 22f, 20f), theme.shadow())
    scope.drawPath(ellipse(anchor.x - 11, anchor.y - 11, 22f, 20f), theme.ink())
    scope.drawPath(ellipse(anchor.x - 4, anchor.y - 5, 8f, 8f), theme.grass())
    for (i in 0 until 12) {
        // Positions and speeds depend only on i and fixed second arguments to noise, not on
        // time(). If noise returns 0..1, x spans 30..370 and y spans 252..372.
        val star = Offset(30 + noise(i, 61) * 340, 252 + noise(i, 67) * 120)
        // Each star glows only while its sine is positive and is at minimum size and 25% alpha
        // otherwise.
        val glow = max(0.0, sin(time() * (noise(i, 71) + 1.2) + i * 1.7)).toFloat()
        scope.drawPath(circle(star, 1 + 2.4f * glow), theme.seat().mulA(glow * 0.75f + 0.25f))
    }
}

fun Scene.drawMarkers(scope: DrawScope) {
    Scene.markers.forEachIndexed { ib, marker ->
        scope.withTransform({
            translate(marker.pos.x, marker.pos.y)
        }) {
            // The string and its pin lie outside the inner rotation, so they stay upright while
            // the card tilts beneath them.
            val atrrr = Path()
            atrrr.moveTo(-12f, -22f)
            atrrr.lineTo(0f, -34f)
            atrrr.lineTo(12f, -22f)
            scope.drawPath(
                atrrr,
                theme.shadow(),
                style = Stroke(
                    width = 1f,
                ),
            )
            scope.drawPath(
                ellipse(-2f, -36f, 4f, 4f),
                theme.shadow(),
            )
            scope.withTransform({
                // marker.size goes straight into rotate as the card's angle in degrees.
                rotate(marker.size, Offset.Zero)
            }) {
                // The card is 36×46 and centred on the marker. Its tag-coloured copy sits 2 lower
                // as an edge.
                val card = makeRect(-18f, -23f, 36f, 46f)
                scope.drawPath(roundedRect(card.translate(0f, 2f), 3f), theme.tag())
                scope.drawPath(roundedRect(card, 3f), theme.frame())
                // The paper inset leaves a 5-wide frame on every side.
                scope.drawPath(
                    rect(
                        -13f,
                        -18f,
                        26f,
                        36f,
                    ),
                    theme.paper(),
                )
                // Only the first marker shows the leaf; every other marker shows the wheel icon.
                if (ib == 0) {
                    val leaf = Path()
                    leaf.moveTo(-4f, -12f)
                    leaf.lineTo(4f, -12f)
                    leaf.lineTo(5f, -2f)
                    leaf.quadraticBezierTo(8f, 4f, 9f, 13f)
                    leaf.quadraticBezierTo(0f, 16f, -9f, 13f)
                    leaf.quadraticBezierTo(-8f, 4f, -5f, -2f)
                    leaf.close()
                    scope.drawPath(leaf, theme.leaf())
                    scope.drawPath(rect(-5f, -3f, 10f, 2f), theme.leafVein())
                } else {
                    scope.drawPath(
                        ellipse(
                            -11f,
                            2f,
                            22f,
                            6f,
                        ),
                        theme.wheel(),
                    )
                    scope.drawPath(
                        roundRect(-6f, -8f, 12f, 12f, 4f),
                        theme.spoke(),
                    )
                    scope.drawPath(
                        rect(-6f, -1f, 12f, 2.5f),
                        theme.ink(),
                    )
                }
            }
        }
    }
}

/**
 * Draws a closed triangle 14 wide with its apex at pos.y−1, plus an open hook curving up from the
 * apex. The second moveTo starts a new subpath, so the hook is not joined into the triangle's
 * closing edge. The whole shape is stroked only, with round caps and joins.
 */
fun Scene.drawHanger(pos: Offset, scope: DrawScope) {
    val arm = Path()
    arm.moveTo(pos.x - 7f, pos.y + 4f)
    arm.lineTo(pos.x, pos.y - 1f)
    arm.lineTo(pos.x + 7f, pos.y + 4f)
    arm.close()
    arm.moveTo(pos.x, pos.y - 1f)
    arm.quadraticBezierTo(pos.x + 3f, pos.y - 2f, pos.x + 2f, pos.y - 5f)
    scope.drawPath(
        arm,
        theme.rope(),
        style = Stroke(
            width = 1.2f,
            cap = StrokeCap.Round,
            join = StrokeJoin.Round,
        ),
    )
}

fun Scene.drawCart(scope: DrawScope) {
    // topPos is the ground point and cartBox the top, 168 above it. The pole drawn below therefore
    // runs 164 tall, ending 4 above the ground.
    val cartBox = Offset(Scene.topPos.x, Scene.topPos.y - 168f)
    scope.drawPath(
        ellipse(
            Scene.topPos.x - 22f,
            Scene.topPos.y - 4f,
            44f,
            9f,
        ),
        Color.Black.mulA(0.1f),
    )
    // Each bowAngles value is used as a side sign here, spreading the legs ±18 at ground level
    // from a point 24 up the pole.
    Scene.bowAngles.forEach { ord ->
        val wheel = Path()
        wheel.moveTo(Scene.topPos.x, Scene.topPos.y - 24f)
        wheel.lineTo(Scene.topPos.x + ord * 18f, Scene.topPos.y)
        scope.drawPath(
            wheel,
            theme.pole(),
            style = Stroke(width = 3f, cap = StrokeCap.Round),
        )
    }
    scope.drawPath(
        roundRect(
            Scene.topPos.x - 2.5f,
            cartBox.y,
            5f,
            Scene.topPos.y - cartBox.y - 4f,
            2.5f,
        ),
        theme.handle(),
    )
    // A 1.5-wide strip just right of the pole's centre highlights the handle, leaving 4 at the top
    // and 8 at the bottom.
    scope.drawPath(
        rect(Scene.topPos.x + 1f, cartBox.y + 4f, 1.5f, Scene.topPos.y - cartBox.y - 12f),
        theme.pole(),
    )
    Scene.bowAngles.forEach { ord ->
        val hook = Path()
        hook.moveTo(Scene.topPos.x, cartBox.y + 14)
        // The arms leave the pole at cartBox.y+14, dip towards the control point at +18, and end
        // higher at +8, 13 out to each side.
        hook.quadraticBezierTo(
            Scene.topPos.x + 10 * ord,
            cartBox.y + 18,
            Scene.topPos.x + ord * 13,
            cartBox.y + 8,
        )
        scope.drawPath(
            hook,
            theme.pole(),
            style = Stroke(width = 2.2f, cap = StrokeCap.Round),
        )
    }
    scope.drawPath(
        ellipse(cartBox.x - 4f, cartBox.y - 6f, 8f, 8f),
        theme.handle(),
    )
    scope.withTransform({
        translate(Scene.topPos.x - 13, cartBox.y + 8)
        // The +1 phase keeps this swing out of step with the other sines.
        rotate((5 * sin(time() * 1.3 + 1)).toFloat(), Offset.Zero)
    }) {
        val chain = Path()
        chain.moveTo(-7f, 22f)
        // The loop's top is at y 8: 22·0.25 + (−6)·0.5 + 22·0.25. It does not reach the pivot.
        chain.quadraticBezierTo(0f, -6f, 7f, 22f)
        scope.drawPath(chain, theme.rope().mulA(0.55f), style = Stroke(width = 1.4f))
        scope.drawPath(roundRect(-11f, 20f, 22f, 16f, 4f), theme.sunEdge())
        // The darker 8-tall band over the top half of the box is drawn on the same rounded shape.
        scope.drawPath(roundRect(-11f, 20f, 22f, 8f, 4f), Color.Black.mulA(0.12f))
        scope.drawPath(ellipse(-2f, 25f, 4f, 4f), theme.frame())
    }
    // Only the lower tip and the stripes take the swing offset, so the carrot stays fixed at its
    // top (cartBox.y+12) and sways at its bottom.
    val swing = 3 * sin(time() * 1.2).toFloat()
    val carrotPath = Path()
    carrotPath.moveTo(Scene.topPos.x + 9, cartBox.y + 12)
    carrotPath.quadraticBezierTo(
        Scene.topPos.x + 20,
        cartBox.y + 40,
        Scene.topPos.x + 12 + swing,
        cartBox.y + 74,
    )
    carrotPath.lineTo(Scene.topPos.x + 4 + swing, cartBox.y + 76)
    carrotPath.quadraticBezierTo(
        Scene.topPos.x + 10,
        cartBox.y + 40,
        Scene.topPos.x + 3,
        cartBox.y + 12,
    )
    carrotPath.close()
    scope.drawPath(
        carrotPath,
        theme.carrot(),
    )
    // The three stripes sit at +60, +64 and +68 and follow the swing.
    for (i in 0 until 3) {
        scope.drawPath(
            rect(Scene.topPos.x + 4 + swing, cartBox.y + 60 + i * 4, 8f, 1.6f),
            theme.grass().mulA(0.8f),
        )
    }
    // The cap pieces are drawn last so they cover the top of the pole and the arms.
    scope.drawPath(rectPath(makeRect(cartBox.x - 20, cartBox.y - 6, 40f, 8f)), theme.wheel())
    scope.drawPath(roundRect(cartBox.x - 11, cartBox.y - 4, 22f, 18f, 7f), theme.spoke())
    scope.drawPath(rect(cartBox.x - 11, cartBox.y - 10, 22f, 4f), theme.ink())
}

fun Scene.drawSwing(scope: DrawScope) {
    // Each signRect value is an x position. Lamps hang from y −248 and tilt ±2.2 degrees, with a
    // phase shift of 1.9 per index.
    Scene.signRect.forEachIndexed { ib, value ->
        scope.withTransform({
            translate(value, -248f)
            rotate((sin(time() * 0.7 + ib * 1.9) * 2.2).toFloat(), Offset.Zero)
        }) {
            if (theme.isNight()) {
                val glow = Path()
                glow.moveTo(-14f, 60f)
                glow.lineTo(14f, 60f)
                // At night the beam widens from 28 at y 60 to 128 at y 210 and fades to
                // transparent down its length.
                glow.lineTo(64f, 150f + 60f)
                glow.lineTo(-64f, 150f + 60f)
                glow.close()
                scope.drawPath(
                    glow,
                    Brush.linearGradient(
                        listOf(
                            theme.sky().mulA(0.22f),
                            theme.sky().mulA(0f),
                        ),
                        Offset(0f, 60f),
                        Offset(
                            0f, 150f + 60f,
                        ),
                    ),
                )
            }
            // The glow circle is centred at (0, 66) with a radial gradient centred at (0, 64) and
            // radius 36. It is twice as strong at night.
            scope.drawPath(
                ellipse(-36f, 30f, 72f, 72f),
                Brush.radialGradient(
                    listOf(
                        theme.sky().mulA(
                            if (theme.isNight()) 0.6f else 0.3f,
                        ),
                        theme.sky().mulA(0f),
                    ),
                    Offset(0f, 64f),
                    36f,
                ),
            )
            scope.drawPath(
                roundRect(-7f, -2f, 14f, 5f, 2f),
                theme.shadow(),
            )
            // The 44-long cord runs from the cap down to y 46.
            scope.drawPath(rect(-0.7f, 2f, 1.4f, 44f), theme.rope().mulA(0.5f))
            val seatArc = Path()
            seatArc.moveTo(-19f, 60f)
            // The shade's top is at y 45: 60·0.25 + 30·0.5 + 60·0.25.
            seatArc.quadraticBezierTo(0f, 30f, 19f, 60f)
            seatArc.close()
            // The bulb spans y 57..67 and is drawn before the shade, so the shade covers its
            // overlap and the bar covers 58..62.
            scope.drawPath(ellipse(-5f, 57f, 10f, 10f), theme.seat())
            scope.drawPath(seatArc, theme.frame())
            val bar = roundRect(
                -20f,
                58f,
                40f,
                4f,
                2f,
            )
            scope.drawPath(bar, theme.shadow())
            scope.drawPath(
                ellipse(-12f, 45f, 8f, 4f),
                Color.White.mulA(0.4f),
            )
        }
    }
}

fun Scene.drawSigns(scope: DrawScope) {
    val base = Offset(410f, 232f + 26f)
    repeat(6) { ib ->
        val angle = (-70 + 28 * ib + 4 * sin(time() * 1.1 + ib)).toFloat()
        scope.withTransform({
            // The pivot is at y 232. The post drawn afterwards covers 230..258, which hides the
            // blades' roots.
            translate(base.x, base.y - 26f)
            rotate(
                angle,
                Offset.Zero,
            )
        }) {
            val len = when {
                ib == 2 || ib == 3 -> 56f
                else -> 42f
            }

            // Each ellipse reaches from −len up to 0, so blades grow outward from the pivot. The
            // two middle blades are 56 long and the rest 42.
            scope.drawPath(
                ellipse(
                    -9f,
                    -len,
                    18f,
                    len,
                ),
                if (ib % 2 == 0) theme.sign() else theme.signAlt(),
            )
            // The highlight starts 6 in from the tip and stops 2 short of the pivot.
            scope.drawPath(
                rect(
                    -0.6f,
                    -len + 6f,
                    1.2f,
                    len - 8f,
                ),
                Color.White.mulA(0.2f),
            )
        }
    }
    val post = makeRect(base.x - 16f, base.y - 28f, 32f, 28f)
    scope.drawPath(roundedRect(post, 5f), theme.post())
    scope.drawPath(
        rect(
            post.right - 5f,
            post.top + 2f,
            5f,
            post.bottom - post.top - 4f,
        ),
        Color.Black.mulA(0.12f),
    )
    scope.drawPath(
        roundRect(
            post.left - 2f,
            post.top - 3f,
            post.right - post.left + 4f,
            6f,
            3f,
        ),
        theme.post2(),
    )
    scope.drawPath(
        ellipse(
            post.left - 4f, post.bottom - 3f, post.right - post.left + 8f, 7f,
        ),
        Color.Black.mulA(0.1f),
    )
}

fun Scene.drawWindsock(scope: DrawScope) {
    // pulse of time()/5 sets the cycle; the flap only reads it below 0.16.
    val cycle = pulse((time() / 5).toFloat(), 1f)
    // Short bounce at the start of every cycle, still for the rest
    val flap = if (cycle < 0.16f) {
        // cycle 0..0.16 maps to one full sine period. Its absolute value gives two bumps: flap is
        // 1 at 0.04, 0 at 0.08, and 1 again at 0.12.
        abs(sin(cycle / 0.16 * 2 * PI)).toFloat()
    } else {
        0f
    }
    // The yRange values are used as x positions. Only index 1 reacts to the flap, turning up to
    // −10 degrees and lifting 4.
    Scene.yRange.forEachIndexed { ib, x ->
        scope.withTransform({
            translate(x, 207f)
            rotate(
                if (ib == 1) -10f * flap else 0f,
                Offset.Zero,
            )
        }) {
            scope.drawPath(
                ellipse(
                    -9f, -10f - if (ib == 1) 4f * flap else 0f, 18f, 10f,
                ),
                theme.windsock(),
            )
            scope.drawPath(
                ellipse(
                    -6f, -9f - if (ib == 1) 4f * flap else 0f, 7f, 3f,
                ),
                Color.White.mulA(0.45f),
            )
        }
    }
    // The shadow has a fixed position, 50×6 at x 424.
    scope.drawPath(
        ellipse(424f, 207f - 6f, 50f, 6f),
        Color.Black.mulA(0.12f),
    )
}
