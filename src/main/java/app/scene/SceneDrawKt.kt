/*
 * Draws an animated scene onto a Compose DrawScope: a tower with a swinging bell, an apple tree, a
 * flower pot with a growing vine, a falling and bouncing apple, and a pile of blocks. Every
 * function here is an extension on MotivationScene and reads its time, elapsed, theme and layout
 * values. Nothing is stored between frames, so each pose, including the apple's whole bounce
 * trajectory in findApple, is recomputed from the clock. Shared derived points keep linked parts
 * aligned: the branch tip with the hanging apple, the pot soil with the vine root, and the tower
 * peak with the belfry. Within each function, later draws paint over earlier ones, so the order of
 * calls sets the layering.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

internal val MotivationScene.centerX: Float get() = xAt(0.5f)
/**
 * Ground line that the falling apple lands on and that its shadow sits against. It is 9 below
 * floorY.
 */
internal val MotivationScene.groundY: Float get() = floorY + 9

/**
 * Peak of the tower's gable and the base of the belfry. It is 35 above baseY, which puts it 14
 * above the body's top edge at baseY - 21.
 */
internal val MotivationScene.basePoint: Offset get() = Offset(anchorX, baseY - 35)

internal val MotivationScene.lowerPoint: Offset get() = Offset(basePoint.x, basePoint.y - 6)

internal val MotivationScene.anchorX: Float get() = xAt(0.79f)

internal val MotivationScene.baseY: Float get() = floorY + 3

/**
 * Base of the flower pot. The soil, the vine root and the pot outline are all placed relative to
 * this point.
 */
internal val MotivationScene.swingAnchor: Offset get() = Offset(originX + 31, floorY + 14)

/**
 * Soil level inside the pot, where the vine is rooted. It is 11.2 above the pot base, between the
 * pot top at -9 and the rim top at -11.6.
 */
internal val MotivationScene.bottomPoint: Offset get() = Offset(swingAnchor.x, swingAnchor.y - 11.2f)

/**
 * Tip of the vine stalk. Its height above the soil grows from 2 when swayAmount is 0 to 17 when it
 * is 1. Its horizontal sway of up to 1.2 is also scaled by swayAmount, so a short stalk barely
 * moves.
 */
internal val MotivationScene.swingPoint: Offset get() {
    val length = 2 + 15 * swayAmount
    val x = bottomPoint.x + sin(time * 1.1f) * 1.2f * swayAmount
    val y = bottomPoint.y - length
    return Offset(x, y)
}

/**
 * Used both as the radius of the hanging and falling apple and as the rolling radius that turns
 * horizontal travel into rotation in findApple.
 */
internal val MotivationScene.ropeLength: Float get() = 2.5f

/**
 * Centre of the tree crown, 33 above floorY, drifting sideways by up to 0.8 as time passes. The
 * branch end and the hanging apple follow this sway.
 */
internal val MotivationScene.swingPosition: Offset get() = Offset(
    centerX + sin(time * 0.7f) * 0.8f,
    floorY - 33,
)

/**
 * The first factor rises from 0.3 over 8.6 and the second fades out from 15.5. The vine leaves use
 * the same fade, so the stalk and its leaves shrink together.
 */
internal val MotivationScene.swayAmount: Float get() = progress(0.3, 8.6) * (1 - progress(15.5, 0.5))

// Damped oscillation of the bell, in radians.
internal val MotivationScene.pendulumSwing: Float get() {
    // The bell starts swinging 1.8 after the start of the clock and stops after 3.8. At 3.8 the
    // envelope is 0.55 * exp(-4.37), about 0.007 rad, so cutting to 0 is not visible. The
    // oscillation runs at 1.45 cycles per unit of time.
    val t = timeSince(1.8)
    return if (t > 0f && t < 3.8f) {
        exp(-1.15f * t) * 0.55f * sin(t * 2 * 3.1415927f * 1.45f)
    } else {
        0f
    }
}

/**
 * Layering from back to front: ground shadow, receding right side face, side window, front body
 * with gable, a base band, the roof strip, and then the details in front of them.
 */
internal fun MotivationScene.drawTower(scope: DrawScope) {
    val towerX = anchorX
    val bottom = baseY
    // Front face is 40 wide and 21 tall, centred on anchorX, with its bottom at baseY.
    val bodyRect = Rect(towerX - 20, bottom - 21, 20 + towerX, bottom)
    val peak = basePoint

    scope.drawPath(ovalPath(Offset(4 + towerX, 0.8f + bottom), 58f, 4f), theme.shadow.withAlpha(0.3f))

    // Side face extends 8 right and 3 up from the front's right edge to fake depth. The roof strip
    // and side window use the same 8/-3 offset.
    val side = Path()
    side.moveTo(bodyRect.right, bodyRect.top)
    side.lineTo(bodyRect.right + 8f, bodyRect.top - 3)
    side.lineTo(bodyRect.right + 8f, bottom - 3)
    side.lineTo(bodyRect.right, bottom)
    side.close()
    scope.drawPath(side, theme.shadowStroke)

    scope.drawPath(rectPath(bodyRect.right + 2.2f, bottom - 15, 3.6f, 6.2f), theme.windowInner.withAlpha(0.75f))

    // A single path holds the body rectangle and the gable triangle rising to the peak, so both
    // are filled in one colour.
    val path = Path()
    path.addRect(bodyRect)
    path.moveTo(bodyRect.left, bodyRect.top)
    path.lineTo(peak.x, peak.y)
    path.lineTo(bodyRect.right, bodyRect.top)
    path.close()
    scope.drawPath(path, theme.bodyDark)

    scope.drawPath(rectPath(bodyRect.left, bottom - 2.2f, bodyRect.right - bodyRect.left, 2.2f), theme.shadowStroke)

    // Roof strip runs along the right gable edge. Its back edge is shifted by the same depth
    // offset as the side face, and the front corners overhang the body by 3.
    val roof = Path()
    roof.moveTo(peak.x, peak.y - 1.6f)
    roof.lineTo(peak.x + 8f, peak.y - 4.6f)
    roof.lineTo(bodyRect.right + 8f + 3, bodyRect.top - 1.5f)
    roof.lineTo(bodyRect.right + 3, bodyRect.top + 1.5f)
    roof.close()
    scope.drawPath(
        roof,
        Brush.linearGradient(
            listOf(theme.ivory, theme.parchment),
            peak,
            Offset(bodyRect.right + 8f, bodyRect.top),
        ),
    )

    // Three stroked lines cross the roof strip at 1/4, 1/2 and 3/4 of its length. Each one
    // interpolates the same fraction along the front edge and the back edge, so the lines stay
    // parallel to the strip's ends.
    val ticks = Path()
    for (i in 1 until 4) {
        val t = i / 4f
        ticks.moveTo(
            peak.x + (bodyRect.right + 3 - peak.x) * t,
            peak.y - 1.6f + (bodyRect.top + 1.5f - peak.y + 1.6f) * t,
        )
        ticks.lineTo(
            peak.x + 8f + (bodyRect.right + 3 - peak.x) * t,
            peak.y - 4.6f + (bodyRect.top - 1.5f - peak.y + 4.6f) * t,
        )
    }
    scope.drawPath(ticks, theme.gold.withAlpha(0.6f), style = Stroke(width = 0.6f))

    // Gold trim follows both gable edges. Each end extends 3 past the body so it lines up with the
    // roof overhang.
    val hands = Path()
    hands.moveTo(bodyRect.left - 3, bodyRect.top + 1.5f)
    hands.lineTo(peak.x, peak.y - 1.6f)
    hands.lineTo(bodyRect.right + 3, bodyRect.top + 1.5f)
    scope.drawPath(
        hands,
        theme.gold,
        style = Stroke(width = 2.8f, cap = StrokeCap.Round, join = StrokeJoin.Round),
    )

    // Clock sits 5.5 above the body top, inside the gable.
    drawClockFace(Offset(towerX, bodyRect.top - 5.5f), scope)

    // Two 7.2-unit square windows are centred 13 left and right of the tower axis, with their tops
    // 16 above the bottom.
    for (offset in listOf(-13f, 13f)) {
        val left = towerX + offset - 3.6f
        val top = bottom - 16
        drawWindow(Rect(left, top, left + 7.2f, 7.2f + top), scope)
    }

    // Door is a 9-wide rectangle from archTop down to the bottom. Its top edge is also the centre
    // passed to appendArc, with a radius of half that width. It is followed by a thin centre line,
    // a knob at +2.2 and a step below the bottom edge.
    val archPath = Path()
    val archTop = bottom - 8.5f
    archPath.addRect(Rect(towerX - 4.5f, archTop, towerX + 4.5f, bottom))
    appendArc(archPath, Offset(towerX, archTop), 4.5f, 180f, forceMoveTo = false, close = true)
    scope.drawPath(archPath, theme.darkTimber)
    scope.drawPath(rectPath(towerX - 0.3f, bottom - 12.6f, 0.6f, 12.6f), theme.opening)
    scope.drawPath(circlePath(Offset(towerX + 2.2f, bottom - 5), 0.6f), theme.brass)
    scope.drawPath(roundRectPath(towerX - 6.5f, bottom - 0.6f, 13f, 1.8f, 0.6f), theme.doorstep)

    // Drawn last so the belfry, which starts at the peak, sits over the gable.
    drawBellTower(peak, scope)
}

internal fun MotivationScene.drawWindow(
    frame: Rect,
    scope: DrawScope,
) {
    // Glow is skipped entirely when windowGlow is zero or negative. Its strength is 60% of that
    // value.
    if (theme.windowGlow > 0f) {
        drawGlow(scope, frame.center, 10f, theme.windowInner, theme.windowGlow * 0.6f)
    }

    // Outline is the frame grown by 1 on every side, drawn first so the glass covers all but a
    // 1-unit border.
    scope.drawPath(roundedPath(frame.inflate(1f), 1f), theme.shadowStroke)
    scope.drawPath(
        rectPath(frame.left, frame.top, frame.right - frame.left, frame.bottom - frame.top),
        theme.windowInner,
    )

    // A single diagonal glare stroke runs from near the lower left to near the upper right corner.
    val frozen = Path()
    frozen.moveTo(frame.left + 1, frame.bottom - 1.5f)
    frozen.lineTo(frame.right - 1.5f, frame.top + 1)
    scope.drawPath(frozen, theme.glassGlare.withAlpha(0.6f), style = Stroke(width = 0.8f))

    // Two 0.7-thick bars crossing at the frame centre split the pane into four.
    val mullions = Path()
    mullions.addRect(Rect(frame.center.x - 0.35f, frame.top, frame.center.x + 0.35f, frame.bottom))
    mullions.addRect(Rect(frame.left, frame.center.y - 0.35f, frame.right, frame.center.y + 0.35f))
    scope.drawPath(mullions, theme.shadowStroke)

    drawWindowDecor(frame, scope)
}

internal fun MotivationScene.drawAppleTree(scope: DrawScope) {
    // Trunk stands on floorY + 5 and narrows from 8 wide at its base to 4 wide at floorY - 22.
    val trunkBase = Offset(centerX, floorY + 5)
    scope.drawPath(ovalPath(Offset(trunkBase.x + 3, trunkBase.y + 0.5f), 30f, 3.4f), theme.shadow.withAlpha(0.3f))

    val trunkPath = Path()
    trunkPath.moveTo(trunkBase.x - 4, trunkBase.y)
    trunkPath.quadraticBezierTo(trunkBase.x - 2.4f, trunkBase.y - 8, trunkBase.x - 2, floorY - 22)
    trunkPath.lineTo(trunkBase.x + 2, floorY - 22)
    trunkPath.quadraticBezierTo(trunkBase.x + 2.4f, trunkBase.y - 8, trunkBase.x + 4, trunkBase.y)
    trunkPath.close()
    scope.drawPath(trunkPath, theme.trunk)
    // The lighter strip is clipped to the trunk outline, so only the right part of the trunk is
    // tinted.
    scope.clipPath(trunkPath) {
        drawPath(rectPath(trunkBase.x + 0.8f, floorY - 24, 5f, 32f), theme.stem.withAlpha(0.55f))
    }

    val crown = swingPosition
    val branch = Path()
    branch.moveTo(trunkBase.x + 1, floorY - 16)
    // Branch ends at crown.x + 11, floorY - 25. drawHangingApple and findApple use the same point,
    // so the apple stays attached to the branch.
    branch.quadraticBezierTo(trunkBase.x + 6, floorY - 17, crown.x + 11, floorY - 25)
    scope.drawPath(branch, theme.trunk, style = Stroke(width = 1.8f, cap = StrokeCap.Round))

    // Each entry is an x offset, a y offset and a radius from the crown centre for one leaf
    // cluster.
    val leaves = listOf(
        Triple(-13f, 4f, 10f),
        Triple(-4f, -5f, 12.5f),
        Triple(9f, -3f, 11f),
        Triple(14f, 6f, 9f),
        Triple(1f, 7f, 11f),
        Triple(-9f, -12f, 8f),
        Triple(5f, -13f, 8.5f),
    )
    // Three passes over the clusters: a copy offset by (1.2, 1.4) in the core colour acts as
    // depth, then the main circles, then highlights up and to the left on the first five clusters
    // only.
    for ((dx, dy, radius) in leaves) {
        scope.drawPath(
            circlePath(Offset(crown.x + dx + 1.2f, crown.y + dy + 1.4f), radius),
            theme.leafCore,
        )
    }
    for ((dx, dy, radius) in leaves) {
        scope.drawPath(circlePath(Offset(crown.x + dx, crown.y + dy), radius), theme.leafLeft)
    }
    for ((dx, dy, radius) in leaves.take(5)) {
        scope.drawPath(
            circlePath(Offset(crown.x + dx - radius * 0.3f, crown.y + dy - 0.35f * radius), radius * 0.42f),
            theme.leafHighlight.withAlpha(0.75f),
        )
    }

    val fruitPoints = listOf(
        -11f to 5f,
        -3f to -8f,
        7f to 0f,
        -6f to 12f,
        3f to -15f,
        -15f to -4f,
    )
    // Six fixed apples of radius 2.1. Using dx as the phase gives each apple its own sway, up to
    // 0.2 either way.
    for ((dx, dy) in fruitPoints) {
        drawApple(
            Offset(crown.x + dx, crown.y + dy),
            2.1f,
            sin(time * 0.9f + dx) * 0.2f,
            0f,
            scope,
        )
    }

    // Drawn after the leaves so the hanging apple is not hidden by the crown.
    drawHangingApple(crown, scope)
}

internal fun MotivationScene.drawBell(position: Offset, scope: DrawScope) {
    val swing = pendulumSwing
    // Translating before rotating makes the bell pivot about its mount point. All the shapes below
    // are in local units, with the bell mouth at y 5.8.
    scope.withTransform({
        translate(position.x, position.y)
        rotate(degrees(swing), Offset.Zero)
    }) {
        drawPath(rectPath(-2.4f, -0.9f, 4.8f, 1.4f), theme.darkTimber)

        val bell = Path()
        bell.moveTo(-1.8f, 0.6f)
        bell.quadraticBezierTo(0f, -1.5f, 1.8f, 0.6f)
        bell.quadraticBezierTo(2.3f, 4.3f, 3.4f, 5.8f)
        bell.lineTo(-3.4f, 5.8f)
        bell.quadraticBezierTo(-2.3f, 4.3f, -1.8f, 0.6f)
        bell.close()
        drawPath(
            bell,
            Brush.linearGradient(
                listOf(theme.brassLight, theme.brass, theme.brassDark),
                Offset(-3f, 0f),
                Offset(3.4f, 5.8f),
            ),
        )
        // Lip band along the bell mouth.
        drawPath(roundRectPath(-3.7f, 5.3f, 7.4f, 1.2f, 0.6f), theme.brassDark)
        // Clapper lags behind the swing.
        drawPath(circlePath(Offset(2 * sin(-swing * 0.7f), 6.6f), 0.85f), theme.brassDark)
        // Glint on the upper left of the bell.
        drawPath(ovalPath(Offset(-1.1f, 2.6f), 0.8f, 2.4f), Color.White.withAlpha(0.5f))
    }
}

internal fun MotivationScene.drawBellTower(base: Offset, scope: DrawScope) {
    // Belfry is 11 wide and 13 tall, reaching 1 below base so it overlaps the gable peak.
    val body = Rect(base.x - 5.5f, base.y - 12, base.x + 5.5f, base.y + 1)
    scope.drawPath(rectPath(body.left, body.top, body.right - body.left, body.bottom - body.top), theme.bodyDark)
    scope.drawPath(rectPath(body.right - 2.2f, body.top, 2.2f, body.bottom - body.top), theme.shadowStroke)

    // Opening is inset 1.8 from the sides and 2.2 from the top and bottom. For an 11-wide body
    // this gives a 7.4-wide opening. The rectangle starts half that width, 3.7, below the opening
    // top, and the arc of that radius centred there reaches back up to the top.
    val hollow = Rect(body.left + 1.8f, body.top + 2.2f, body.right - 1.8f, body.bottom - 2.2f)
    val archPath = Path()
    archPath.addRect(
        Rect(hollow.left, hollow.top + (hollow.right - hollow.left) / 2, hollow.right, hollow.bottom),
    )
    appendArc(
        archPath,
        Offset(hollow.center.x, hollow.top + (hollow.right - hollow.left) / 2),
        (hollow.right - hollow.left) / 2,
        180f,
        forceMoveTo = false,
        close = true,
    )
    scope.drawPath(archPath, theme.opening.withAlpha(0.9f))

    // Bell hangs 1.2 below the opening top. It is drawn before the roof so the roof paints over
    // its top.
    drawBell(Offset(base.x, hollow.top + 1.2f), scope)

    // Pointed roof rises 8 above the body and overhangs it by 2.6 on each side. The right half is
    // then overpainted in gold as shade.
    val roof = Path()
    roof.moveTo(body.left - 2.6f, body.top + 0.6f)
    roof.lineTo(base.x, body.top - 8)
    roof.lineTo(body.right + 2.6f, body.top + 0.6f)
    roof.close()
    scope.drawPath(roof, theme.parchment)

    val roofShade = Path()
    roofShade.moveTo(base.x, body.top - 8)
    roofShade.lineTo(body.right + 2.6f, body.top + 0.6f)
    roofShade.lineTo(base.x + 1, body.top + 0.6f)
    roofShade.close()
    scope.drawPath(roofShade, theme.gold)

    scope.drawPath(circlePath(Offset(base.x, body.top - 8.6f), 1f), theme.brass)
    // The finial goes 0.8 above the brass knob so the two stack.
    drawTowerTop(Offset(base.x, body.top - 9.4f), scope)
}

internal fun MotivationScene.drawBlock(
    corner: Offset,
    index: Int,
    scope: DrawScope,
) {
    // Block is a 9-unit cube drawn in oblique view with a depth of 3 up and to the right. The top
    // and right faces are drawn first, and the front face covers their shared edges.
    val top = Path()
    top.moveTo(corner.x, corner.y)
    top.lineTo(corner.x + 3f, corner.y - 3f)
    top.lineTo(corner.x + 9f + 3f, corner.y - 3f)
    top.lineTo(corner.x + 9f, corner.y)
    top.close()
    scope.drawPath(top, theme.blockTop)

    val right = Path()
    right.moveTo(corner.x + 9f, corner.y)
    right.lineTo(corner.x + 9f + 3f, corner.y - 3f)
    right.lineTo(corner.x + 9f + 3f, corner.y + 9f - 3f)
    right.lineTo(corner.x + 9f, corner.y + 9f)
    right.close()
    scope.drawPath(right, theme.blockRight)

    val face = Rect(corner.x, corner.y, corner.x + 9f, corner.y + 9f)
    scope.drawPath(rectPath(face.left, face.top, face.right - face.left, face.bottom - face.top), theme.blockFront)

    // Accent colour cycles through trimAccents by index, so more blocks than colours reuse them in
    // order.
    val blockStroke = theme.trimAccents[index % theme.trimAccents.size]
    scope.drawPath(roundedPath(face.deflate(0.9f), 1f), blockStroke.withAlpha(0.55f), style = Stroke(width = 0.6f))

    val symbolCenter = Offset(face.center.x, face.center.y + 0.2f)
    // Index 0 shows an emblem, 1 a small apple, and every other index a badge.
    when (index) {
        0 -> scope.drawPath(emblemPath(symbolCenter, 3.2f), blockStroke)
        1 -> drawApple(symbolCenter, 1.6f, 0f, 0f, scope)
        else -> scope.drawPath(badgePath(symbolCenter, 5.2f), blockStroke)
    }
}

internal fun MotivationScene.drawBlockPile(scope: DrawScope) {
    // The two bottom blocks sit 0.6 either side of base.x, leaving a 1.2 gap. The third block
    // rests 0.4 above them and is shifted 1.2 right of centre. It is drawn last so it covers the
    // blocks below.
    val base = Offset(xAt(0.9f), floorY + 13)
    scope.drawPath(ovalPath(Offset(base.x + 2, base.y + 0.4f), 26f, 3f), theme.shadow.withAlpha(0.32f))
    drawBlock(Offset(base.x - 9f - 0.6f, base.y - 9f), 0, scope)
    drawBlock(Offset(base.x + 0.6f, base.y - 9f), 1, scope)
    drawBlock(Offset(base.x - 9f / 2 + 1.2f, base.y - 2 * 9f - 0.4f), 2, scope)
}

internal fun MotivationScene.drawClockFace(center: Offset, scope: DrawScope) {
    scope.drawPath(circlePath(center, 3.4f), theme.shadowStroke)
    scope.drawPath(circlePath(center, 2.7f), theme.blockTop)

    // One hand stays fixed, pointing up with length 2. The other, with length 1.5, turns at 0.5
    // rad per unit of time, which is one turn every 4π, about 12.6.
    val hands = Path()
    hands.moveTo(center.x, center.y)
    hands.lineTo(center.x, center.y - 2)
    hands.moveTo(center.x, center.y)
    hands.lineTo(
        center.x + cos(time * 0.5f) * 1.5f,
        center.y + sin(time * 0.5f) * 1.5f,
    )
    scope.drawPath(
        hands,
        theme.clockHand.withAlpha(0.8f),
        style = Stroke(width = 0.5f, cap = StrokeCap.Round),
    )
}

internal fun MotivationScene.drawFallingApple(scope: DrawScope) {
    // Nothing is drawn before the fall begins, when findApple returns null.
    val apple = findApple() ?: return
    val alpha = 1 - progress(15.0, 0.4)
    // Fades out over 0.4 starting at 15.0. Below 1% opacity the apple and its shadow are skipped.
    if (alpha <= 0.01f) return

    // The shadow shrinks while the apple is high above the ground.
    val shadowWidth = 6 - min(apple.height / 34, 1f) * 3
    scope.drawPath(
        ovalPath(Offset(apple.position.x, groundY + ropeLength * 0.95f), shadowWidth, 1.3f),
        theme.shadow.withAlpha(0.4f * alpha),
    )
    drawApple(apple.position, ropeLength, apple.rotation, apple.squash, scope, alpha)
}

internal fun MotivationScene.drawHangingApple(crown: Offset, scope: DrawScope) {
    // The apple hangs until 9.6, is hidden until 15.4, then grows back over 0.6 as its radius
    // scales with regrow.
    val regrow = progress(15.4, 0.6)
    val hanging = elapsed < 9.6
    if (!hanging && regrow <= 0f) return

    val applePoint = Offset(crown.x + 11, floorY - 25)
    // Shake starts at 9.0. The amplitude ramps to 0.28 rad over 0.6 and oscillates at 34 rad per
    // unit of time, for the 0.6 before the apple drops.
    val shakeT = timeSince(9.0)
    val shakeAmount = if (hanging && shakeT > 0f) {
        sin(34 * shakeT) * 0.28f * min(shakeT / 0.6f, 1f)
    } else {
        0f
    }
    val radius = ropeLength * (if (hanging) 1f else regrow)

    // Rotation is about the branch tip, and the apple is drawn 4 below it, so it swings like a
    // pendulum instead of spinning in place.
    scope.withTransform({
        translate(applePoint.x, applePoint.y)
        rotate(degrees(shakeAmount), Offset.Zero)
    }) {
        drawApple(Offset(0f, 4f), radius, 0f, 0f, scope)
    }
}

internal fun MotivationScene.drawFlowerPot(scope: DrawScope) {
    val base = swingAnchor
    scope.drawPath(ovalPath(Offset(base.x + 1, base.y + 0.4f), 15f, 2.8f), theme.shadow.withAlpha(0.35f))

    val pot = Path()
    pot.moveTo(base.x - 5.8f, base.y - 9)
    pot.lineTo(base.x + 5.8f, base.y - 9)
    pot.lineTo(base.x + 4.4f, base.y)
    pot.lineTo(base.x - 4.4f, base.y)
    pot.close()
    scope.drawPath(
        pot,
        Brush.linearGradient(
            listOf(theme.potLight, theme.pot),
            Offset(base.x - 1, 0f),
            Offset(base.x + 6, 0f),
        ),
    )
    scope.drawPath(roundRectPath(base.x - 7, base.y - 11.6f, 14f, 3.2f, 1.2f), theme.potRim)
    scope.drawPath(rectPath(base.x + 2.6f, base.y - 11.6f, 4.4f, 3.2f), theme.pot.withAlpha(0.35f))
    scope.drawPath(ovalPath(bottomPoint, 11.4f, 2.2f), theme.soil)

    drawVine(scope)
}

internal fun MotivationScene.drawVine(scope: DrawScope) {
    val root = bottomPoint
    val tip = swingPoint
    val rise = root.y - tip.y
    // Control point sits 1.6 left of the root at half the rise, which bows the stalk slightly
    // left.
    val control = Offset(root.x - 1.6f, root.y - rise * 0.5f)

    val stalk = Path()
    stalk.moveTo(root.x, root.y)
    stalk.quadraticBezierTo(control.x, control.y, tip.x, tip.y)
    scope.drawPath(stalk, theme.vine, style = Stroke(width = 1.4f, cap = StrokeCap.Round))

    val fade = 1 - progress(15.5, 0.5)
    // Two leaves sit at 40% and 68% along the stalk. They start growing at 0.8 and 3.2, each over
    // 2.4, and fade with the stalk.
    listOf(0.4f, 0.68f).forEachIndexed { index, t ->
        val grow = progress(index * 2.4 + 0.8, 2.4) * fade
        if (grow > 0.02f) {
            // Point on the quadratic curve of the stalk.
            val inverse = 1 - t
            // At t = 0.4 the weights are 0.36, 0.48 and 0.16, and at 0.68 they are 0.1024, 0.4352
            // and 0.4624. Each set sums to 1.
            val weightStart = inverse * inverse
            val weightControl = 2 * inverse * t
            val weightEnd = t * t
            val leafPoint = Offset(
                root.x * weightStart + control.x * weightControl + tip.x * weightEnd,
                weightStart * root.y + weightControl * control.y + weightEnd * tip.y,
            )
            // The first leaf points left and the second right. Each is tilted about 0.5 rad, give
            // or take 0.08, and scaled from its attachment point as it grows.
            val side = if (index % 2 == 0) -1f else 1f
            scope.withTransform({
                translate(leafPoint.x, leafPoint.y)
                rotate(degrees((sin(time * 1.3f + index) * 0.08f + 0.5f) * side), Offset.Zero)
                scale(grow, grow, Offset.Zero)
            }) {
                drawPath(ovalPath(Offset(side * 2.6f, 0f), 5.4f, 2.4f), theme.leafGreen)
                val vein = Path()
                vein.moveTo(0f, 0f)
                vein.lineTo(side * 4.4f, 0f)
                drawPath(vein, theme.leafVein, style = Stroke(width = 0.4f))
            }
        }
    }

    // Bud grows from 9.2 over 1.8 and collapses over 0.2 from 11.6, just as the bloom below
    // begins.
    val bud = progress(9.2, 1.8) * (1 - progress(11.6, 0.2))
    if (bud > 0.02f) {
        scope.drawPath(
            ovalPath(Offset(tip.x, tip.y - 0.4f), bud * 2.6f + 0.6f, 3.4f * bud + 0.6f),
            theme.petalLight,
        )
        scope.drawPath(ovalPath(Offset(tip.x, tip.y + 0.9f), 2.8f * bud, bud * 1.2f), theme.leafGreen)
    }

    // The early return keeps the petal loop from running before the bloom starts.
    if (elapsed < 11.6) return

    val bloom = ease(progress(11.6, 0.55))
    val fall = progress(15.0, 0.9)
    val petalAlpha = 1 - fall
    // Six petals are spaced π/3 apart and open in turn, 0.07 apart. When fall runs from 0 to 1
    // after 15.0, they drop by 6, 9 or 12 (by i % 3), spread sideways from -4.2 to 2.8, spin up to
    // 1.6 rad and fade out.
    for (i in 0 until 6) {
        val angle = i * 3.1415927f / 3 + sin(time * 1.4f) * 0.12f
        val drop = (i % 3 * 3 + 6) * fall
        val open = ease(progress(i * 0.07 + 11.6, 0.5))
        scope.withTransform({
            translate(tip.x + (i - 3) * fall * 1.4f, tip.y + drop)
            rotate(degrees(angle + fall * 1.6f + (1 - open) * 0.6f), Offset.Zero)
            scale(open, open, Offset.Zero)
        }) {
            drawPath(ovalPath(Offset(0f, -2.4f), 2.4f, 3.8f), theme.petal.withAlpha(petalAlpha))
            drawPath(ovalPath(Offset(0f, -1.8f), 1.1f, 2.0f), theme.petalLight.withAlpha(petalAlpha * 0.6f))
        }
    }
    // Flower centre and its glint grow with the eased bloom and fade with the petals.
    scope.drawPath(circlePath(tip, 1.5f * bloom), theme.flowerCenter.withAlpha(petalAlpha))
    scope.drawPath(
        circlePath(Offset(tip.x - 0.4f, tip.y - 0.4f), bloom * 0.5f),
        Color.White.withAlpha(petalAlpha * 0.6f),
    )
}

// Falls from the branch, then bounces up to four times with decreasing speed while rolling aside.
internal fun MotivationScene.findApple(): MotivationScene.FallingApple? {
    // t counts from 9.6. Gravity is 250, so 125 is g/2 in y = start + g t²/2.
    val t = timeSince(9.6)
    if (t < 0f) return null

    // Matches the hanging apple: the branch tip at floorY - 25 plus the (0, 4) offset it is drawn
    // at. The fall begins at 9.6, the same moment the hanging apple stops, so the crown's sway is
    // taken at that moment (time - t), not the current one.
    val start = Offset(centerX + sin((time - t) * 0.7f) * 0.8f + 11, floorY - 21)
    // With the start 21 above floorY and the ground 9 below it, the drop is 30, so dropTime =
    // sqrt(60/250), about 0.49.
    val dropTime = sqrt((groundY - start.y) * 2 / 250f)
    var y = groundY
    var squash: Float
    if (t < dropTime) {
        y = start.y + 125f * t * t
        squash = 0f
    } else {
        var bounceTime = t - dropTime
        // Impact speed is g * dropTime, about 122.5, and each bounce keeps 40% of it. The first
        // rebound leaves at about 49, stays in the air 2v/g ≈ 0.39 and peaks about 4.8 high. The
        // next speeds are about 19.6, 7.8 and 3.1.
        var speed = dropTime * 250f * 0.4f
        // Squash peaks at 0.26 at impact and decays to zero within 0.09. Each later landing is
        // capped by a damping that is 0.4 times smaller.
        squash = max(0f, 1 - bounceTime / 0.09f) * 0.26f
        var damping = 1f
        // If all four bounces have passed without a break, y keeps its initial value of groundY
        // and the apple rests on the ground.
        for (i in 0 until 4) {
            val airTime = 2 * speed / 250f
            if (bounceTime < airTime) {
                y = groundY - (speed * bounceTime - 125f * bounceTime * bounceTime)
                break
            }
            bounceTime -= airTime
            speed *= 0.4f
            damping *= 0.4f
            squash = max(squash, damping * 0.26f * max(0f, 1 - bounceTime / 0.09f))
        }
    }
    val rollTime = max(0f, t - dropTime)
    // Rolls left toward 15 units away, easing out. After 1 unit of time it has covered about 13.3.
    val x = start.x - 15 * (1 - exp(rollTime * -2.2f))
    return MotivationScene.FallingApple(
        Offset(x, y),
        -(start.x - x) / ropeLength,
        squash,
        groundY - y,
    )
}

internal fun MotivationScene.drawApple(
    center: Offset,
    radius: Float,
    rotation: Float,
    squash: Float,
    scope: DrawScope,
    alpha: Float = 1f,
) {
    // Zero radius, for example while regrow is still 0, or full transparency, draws nothing.
    if (radius <= 0f || alpha <= 0f) return

    scope.withTransform({
        translate(center.x, center.y)
        rotate(degrees(rotation), Offset.Zero)
        // Squash widens and flattens by the same amount. At 0.26 the apple is 1.26 wide and 0.74
        // tall.
        scale(1 + squash, 1 - squash, Offset.Zero)
    }) {
        val top = -radius
        // Body is two overlapping ovals, each 1.3r wide and 1.9r tall. Together they span -1.05r
        // to 1.05r and overlap between -0.25r and 0.25r, which gives the apple its two lobes.
        val appleBody = Path()
        appleBody.addOval(
            Rect(1.05f * top, 0.95f * top, 1.05f * top + 1.3f * radius, 0.95f * top + 1.9f * radius),
        )
        appleBody.addOval(
            Rect(top * 0.25f, 0.95f * top, 1.3f * radius + top * 0.25f, 0.95f * top + 1.9f * radius),
        )
        drawPath(
            appleBody,
            Brush.radialGradient(
                listOf(
                    theme.appleHighlight.withAlpha(alpha),
                    theme.appleRed.withAlpha(alpha),
                    theme.appleShade.withAlpha(alpha),
                ),
                Offset(0.35f * top, 0.4f * top),
                radius * 1.6f,
            ),
        )

        val stemPath = Path()
        stemPath.moveTo(0f, top * 0.8f)
        stemPath.lineTo(0.15f * radius, top * 1.45f)
        // Stem width never drops below 0.45, so it stays visible on small apples.
        drawPath(
            stemPath,
            theme.stem.withAlpha(alpha),
            style = Stroke(width = max(0.45f, 0.22f * radius), cap = StrokeCap.Round),
        )

        // Leaf sits at the stem top, to the right, tilted by -0.5 rad.
        withTransform({
            translate(0.6f * radius, 1.25f * top)
            rotate(degrees(-0.5f), Offset.Zero)
        }) {
            drawPath(ovalPath(Offset.Zero, radius * 1f, 0.48f * radius), theme.leafGreen.withAlpha(alpha))
        }

        // Semi-transparent white highlight on the upper left, fading with alpha.
        drawPath(
            ovalPath(Offset(top * 0.45f, 0.3f * top), radius * 0.45f, 0.7f * radius),
            Color.White.withAlpha(alpha * 0.45f),
        )
    }
}
