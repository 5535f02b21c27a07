/*
 * Draws a mascot's worn items with Compose: neckwear (scarf, bow tie or tie), a hat and glasses, a
 * small style badge and an animated crown, plus shared path helpers. The public entry points read
 * pose values from the AvatarView (headTurn, bounce, lift, swing, lean, tilts), pick a style with
 * `when`, and pass canvas coordinates to private drawers. Each drawer builds Paths and layers them
 * with clip, translate and rotate. Call order sets stacking, so later paths cover earlier ones:
 * far crown peaks come before the band and near peaks after it. The shape helpers take
 * left/top/width/height rather than right/bottom edges.
 */
package app.scene

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform

fun DrawScope.drawNeckwear(
    anatomy: AvatarView,
    style: NeckAccessory,
) {
    // The accessory slides sideways with head turn by 74·sin(headTurn): headTurn 0 keeps it at
    // centerX, and headTurn 0.5 moves it about 35.5 to the right.
    val accessoryX = anatomy.centerX + 74f * sin(anatomy.headTurn)

    when (style) {
        NeckAccessory.Scarf -> drawScarf(anatomy, accessoryX)
        NeckAccessory.BowTie -> drawBowTie(anatomy, accessoryX)
        NeckAccessory.Tie -> drawTie(anatomy, accessoryX)
    }
}

fun DrawScope.drawOutfit(
    anatomy: AvatarView,
    outfit: MascotOutfit,
) {
    // One HatRenderer serves both the hat and the glasses, and the glasses pivot comes from it.
    val hatRenderer = HatRenderer(anatomy)
    val hat = outfit.hat
    if (hat != null) {
        // The hat only fades over the last sixth of lift. Lift 0 gives 6, clamped to 1 (fully
        // drawn). Lift 0.9 gives 0.6. Lift 1 or more gives 0, and the hat is skipped.
        val hatProgress = ((1f - anatomy.lift) * 6f).coerceIn(0f, 1f)
        if (hatProgress > 0f) {
            withTransform({
                // The hat rises with only 22% of the bounce, plus 170 per unit of lift (lift 0.5
                // raises it by 85), before it is tilted about the head center.
                translate(0f, -anatomy.bounce * 0.22f - anatomy.lift * 170f)
                rotate(anatomy.hatTilt, Offset(anatomy.centerX, anatomy.headCenterY))
            }) {
                hatRenderer.drawHat(this, hat, hatProgress)
            }
        }
    }

    outfit.glasses?.let {
        // The glasses take the full bounce and the head tilt, not the hat's offset or tilt, so
        // they stay with the face.
        withTransform({
            translate(0f, -anatomy.bounce)
            rotate(anatomy.headTilt, hatRenderer.glassesPivot)
        }) {
            hatRenderer.drawGlasses(this, it)
        }
    }
}

fun DrawScope.drawStyleBadge(
    style: OnboardingCompanionStyle,
    centerX: Float,
    sway: Float,
) {
    val baseColor: Color
    val lightColor: Color
    val shadowColor: Color

    // Each branch must assign all three vals before use. A new style needs a branch here and in
    // the second `when` below.
    when (style) {
        OnboardingCompanionStyle.Sneakers -> {
            baseColor = ColorPalette.color05
            lightColor = ColorPalette.color06
            shadowColor = Color.White
        }
        OnboardingCompanionStyle.Snow -> {
            baseColor = ColorPalette.color15
            lightColor = ColorPalette.color16
            shadowColor = ColorPalette.color13
        }
    }

    // The first and fourth calls share x and top and differ only in one size argument (28 vs 24).
    // The later base-colored call therefore covers most of the lighter shape.
    fillEllipse(this, lightColor, centerX - 9.5f, 255f, 19f, 28f, 7f)
    fillEllipse(this, shadowColor, centerX - 15.5f, 286f, 31f, 7f, 3.5f)
    fillRoundedBox(this, baseColor, centerX - 15f, 273f, 30f, 18f)
    fillEllipse(this, baseColor, centerX - 9.5f, 255f, 19f, 24f, 7f)

    when (style) {
        OnboardingCompanionStyle.Sneakers -> {
            fillRoundedBox(this, Color.White, centerX - 11f, 281f, 22f, 10f)
            // Draws two white marks 6 apart, at y 263 and 269.
            repeat(2) { index ->
                fillEllipse(this, Color.White, centerX - 6f, 263f + index * 6, 12f, 2.4f, 1.2f)
            }
        }

        OnboardingCompanionStyle.Snow -> {
            // Draws three boxes stepped 8.5 apart, starting at centerX−13, −4.5 and +4.
            repeat(3) { index ->
                fillRoundedBox(this, ColorPalette.color11, centerX - 13f + index * 8.5f, 250f, 10f, 11f)
            }
        }
    }

    // The highlights move against sway. Sway 1 shifts the box 6 left and the ellipse 4 left.
    fillRoundedBox(this, scaleAlpha(Color.White, 0.36f), centerX - 10f - 6f * sway, 276f, 9f, 5f)
    fillEllipse(this, scaleAlpha(Color.White, 0.16f), centerX - 5.5f - 4f * sway, 261f, 2.8f, 13f, 1.4f)
}

fun DrawScope.drawCrownGlyph(
    crownOffset: Offset,
    sway: Float,
    sparkle: Float,
) {
    // The band's top edge sits 15 above crownOffset.y; peaks and the back rect are placed from
    // here.
    val topY = crownOffset.y - 15f
    // Each peak: its angle around the crown, how far it faces the viewer, and its index.
    val peaks = (0 until 6).map { index ->
        val angle = index * PI.toFloat() / 3 + sway
        // Six peaks sit π/3 apart and the whole ring is rotated by sway. With sway 0 the cosines
        // are 1, 0.5, −0.5, −1, −0.5 and 0.5, so three peaks face front (cos > 0) and three face
        // back.
        Triple(angle, cos(angle), index)
    }

    // The band spans crownOffset.x ± 41. Its top edge sags toward the middle through the quadratic
    // control 11 below topY. Its bottom corners are inset by 1, and the bottom curves down toward
    // crownOffset.y + 14.
    val mainCrown = Path().apply {
        moveTo(crownOffset.x - 41f, topY)
        quadraticTo(crownOffset.x, 11f + topY, crownOffset.x + 41f, topY)
        lineTo(crownOffset.x + 41f - 1f, crownOffset.y + 2f)
        quadraticTo(crownOffset.x, crownOffset.y + 14f, crownOffset.x - 41f + 1f, crownOffset.y + 2f)
        close()
    }

    // A flat strip, 82 wide and 11.5 tall and centered on topY, is drawn behind everything. It
    // matches the ±5.75 vertical swing used in arcPoint.
    drawPath(
        rectPath(crownOffset.x - 41f, topY - 5.75f, 41f * 2f, 11.5f),
        ColorPalette.color08,
    )

    // Peaks on the far side are drawn behind the crown band.
    peaks.filter { it.second <= 0f }.forEach { (angle, liftRatio) ->
        val outerPoint = arcPoint(
            angle = angle,
            arcLift = liftRatio * 4f + 27f,
            centerX = crownOffset.x,
            radius = 41f + 3f,
            centerY = topY,
        )
        // Back tips sit on radius 44, just outside the band's 41. They are raised 27 + 4·cos above
        // the ring, so a peak at cos −1 stands 23 high. They are drawn only in the darker color.
        val outerBand = ribbonPath(
            angle = angle,
            end = outerPoint,
            centerX = crownOffset.x,
            radius = 41f,
            centerY = topY,
        )
        drawPath(outerBand, ColorPalette.color08)
        drawPath(
            rectPath(
                left = outerPoint.x - 4f,
                top = outerPoint.y - 4.4f,
                width = 8f,
                height = 8f,
            ),
            ColorPalette.color12,
        )
    }

    drawPath(mainCrown, ColorPalette.color07)
    // A copy shifted by (9, 5) is drawn clipped to the crown. It tints everything except a strip 9
    // wide on the left and 5 tall on top, where the base color stays visible.
    fillShifted(mainCrown, scaleAlpha(ColorPalette.color08, 0.55f), 9f, 5f)

    peaks.filter { it.second > 0f }.forEach { (angle, liftRatio, index) ->
        val outerPoint = arcPoint(
            angle = angle,
            arcLift = 4f * liftRatio + 27f,
            centerX = crownOffset.x,
            radius = 41f + 3f,
            centerY = topY,
        )
        // Front peaks near the edge fade in: cos 0.1 gives energy 0.5, and cos 0.2 or more gives
        // 1.
        val highlightEnergy = min(liftRatio / 0.2f, 1f)
        val outerBand = ribbonPath(angle, outerPoint, crownOffset.x, 41f, topY)
        val outerGlow = rectPath(
            left = outerPoint.x - 4.6f,
            top = outerPoint.y - 5f,
            width = 9.2f,
            height = 9.2f,
        )

        // Below full energy, the back-style colors are painted first. The partly transparent front
        // colors then blend over them, so a peak turning forward changes gradually.
        if (highlightEnergy < 1f) {
            drawPath(outerBand, ColorPalette.color08)
            drawPath(outerGlow, ColorPalette.color12)
        }
        drawPath(outerBand, scaleAlpha(ColorPalette.color07, highlightEnergy))
        drawPath(outerGlow, scaleAlpha(ColorPalette.color11, highlightEnergy))
        // A small white glint moves 1.5 left per unit of sparkle.
        drawPath(
            rectPath(
                left = outerPoint.x - 2.8f - sparkle * 1.5f,
                top = outerPoint.y - 3.6f,
                width = 3.2f,
                height = 2.8f,
            ),
            scaleAlpha(Color.White, highlightEnergy),
        )

        // The jewel sits on the band face at sin(angle)·41. It drops by 6·cos², so a peak facing
        // straight out (cos 1) puts it at crownOffset.y + 1.
        val innerPoint = Offset(
            crownOffset.x + sin(angle) * 41f,
            crownOffset.y - 5f + 6f * liftRatio * liftRatio,
        )
        val jewelSize = (liftRatio * 0.5f + 0.5f) * 6.5f
        // The jewel shrinks from 6.5 (cos 1) toward 3.25, and its width is further scaled by cos
        // to look foreshortened. At cos 0.5 it is about 4.9 wide and 9.75 tall. Colors alternate
        // by peak index parity.
        drawPath(
            rectPath(
                left = innerPoint.x - jewelSize * liftRatio,
                top = innerPoint.y - jewelSize,
                width = jewelSize * 2f * liftRatio,
                height = jewelSize * 2f,
            ),
            if (index % 2 == 0) {
                ColorPalette.color05
            } else {
                ColorPalette.color14
            },
        )
        drawPath(
            rectPath(
                left = innerPoint.x - 0.5f * jewelSize * liftRatio - sparkle * 1.5f,
                top = innerPoint.y - jewelSize * 0.6f,
                width = jewelSize * 0.6f * liftRatio,
                height = 0.5f * jewelSize,
            ),
            scaleAlpha(Color.White, 0.85f),
        )
    }

    // Two white streaks are clipped to the band. Both slide 46 left per unit of sparkle, and the
    // wider streak is stronger.
    drawTassel(
        shape = mainCrown,
        anchorX = crownOffset.x - 12f - sparkle * 46f,
        width = 12f,
        strength = 0.45f,
        rotation = 18f,
    )
    drawTassel(
        shape = mainCrown,
        anchorX = crownOffset.x + 6f - sparkle * 46f,
        width = 4f,
        strength = 0.35f,
        rotation = 18f,
    )

    // The spark moves 36 left per unit of sparkle, and its size argument grows by 5 per unit of
    // |sparkle|.
    val spark = Offset(
        crownOffset.x - 36f * sparkle + 24f,
        crownOffset.y - 30f,
    )
    drawPath(
        circlePath(spark, 6f + 5f * abs(sparkle)),
        Color.White,
    )
}

/**
 * The point lies on a flattened ring around (centerX, centerY). x swings by radius·sin(angle), and
 * y swings only ±5.75 by cos(angle), so front-facing points sit lower. arcLift then raises the
 * point.
 */
private fun arcPoint(
    angle: Float,
    arcLift: Float,
    centerX: Float,
    radius: Float,
    centerY: Float,
): Offset {
    val arcX = centerX + radius * sin(angle)
    val arcY = centerY + cos(angle) * 5.75f - arcLift
    return Offset(arcX, arcY)
}

private fun ribbonPath(
    angle: Float,
    end: Offset,
    centerX: Float,
    radius: Float,
    centerY: Float,
): Path {
    // The base corners are the ring points 0.3 radians either side of the peak angle, taken
    // without lift.
    var first = arcPoint(angle - 0.3f, 0f, centerX, radius, centerY)
    var second = arcPoint(angle + 0.3f, 0f, centerX, radius, centerY)
    // Near the sides of the ring (angle ≈ π/2), both corners have nearly the same x. For a radius
    // of 41, sin(π/2 ± 0.3) are both ≈ 0.955, so the span is 0. The base is then forced to 6 wide
    // around its midpoint, with the original sign kept.
    val span = second.x - first.x
    // Keep the ribbon base at least 6 wide around its midpoint.
    if (abs(span) < 6f) {
        val midpoint = (first.x + second.x) / 2
        val adjust = (if (span < 0f) -1f else 1f) * 6f / 2
        first = first.copy(x = midpoint - adjust)
        second = second.copy(x = midpoint + adjust)
    }

    return Path().apply {
        // The base corners are pushed 3 down so the peak overlaps the band edge.
        moveTo(first.x, first.y + 3f)
        lineTo(end.x, end.y)
        lineTo(second.x, second.y + 3f)
        close()
    }
}

private fun DrawScope.drawScarf(
    anatomy: AvatarView,
    centerX: Float,
) {
    val neckY = anatomy.neckY
    // The band's ends are fixed at x 30 and 210, and only its sag follows anatomy.centerX. It is
    // 20 thick at the ends.
    val scarfPath = Path().apply {
        moveTo(30f, neckY - 12f)
        quadraticTo(anatomy.centerX, 2f + neckY, 210f, neckY - 12f)
        lineTo(210f, neckY + 8f)
        quadraticTo(anatomy.centerX, 24f + neckY, 30f, neckY + 8f)
        close()
    }
    // centerX here is the head-turn-shifted x from drawNeckwear, so the knot sits 34 right of it.
    val knot = Offset(centerX + 34f, neckY + 7f)

    // Everything inside is clipped to the body outline. The stripes are also clipped to the scarf:
    // nine ovals, 21 apart from x 36, shifted 60·sin(headTurn).
    clipPath(anatomy.bodyPath) {
        drawPath(scarfPath, ColorPalette.color05)
        clipPath(scarfPath) {
            repeat(9) { index ->
                drawPath(
                    ovalPath(
                        left = index * 21 + 36 + 60f * sin(anatomy.headTurn),
                        top = neckY - 20f,
                        width = 8f,
                        height = 50f,
                    ),
                    ColorPalette.color11,
                )
            }
        }
    }

    repeat(2) { tailIndex ->
        val tailStep = tailIndex.toFloat()
        // Tail 0 spans knot.x−9 to +8 and is 40 tall. Tail 1 starts 11 further right and is 9
        // shorter (31).
        val tailRect = Rect(
            knot.x - 9f + 11f * tailStep,
            knot.y,
            knot.x - 9f + 11f * tailStep + 17f,
            knot.y + 40f - tailStep * 9f,
        )
        val tailPath = roundRectPath(
            left = tailRect.left,
            top = tailRect.top,
            width = tailRect.right - tailRect.left,
            height = tailRect.bottom - tailRect.top,
            radius = 5f,
        )
        // Tail 0 turns 8 + 26·swing − 58·lean degrees, and tail 1 turns −14 + 36·swing − 74·lean.
        // Both rotate about the knot.
        val tailSway =
            8f - tailStep * 22f + anatomy.swing * (26f + tailStep * 10f) - anatomy.lean * (58f + tailStep * 16f)
        rotate(tailSway, knot) {
            drawPath(
                tailPath,
                if (tailIndex == 0) ColorPalette.color05 else ColorPalette.color06,
            )
            // A 6-tall stripe is drawn 16 above each tail's bottom and clipped so it cannot spill
            // past the rounded end.
            fillClipped(
                path = ovalPath(
                    left = tailRect.left,
                    top = tailRect.bottom - 16f,
                    width = tailRect.right - tailRect.left,
                    height = 6f,
                ),
                color = ColorPalette.color11,
                clip = tailPath,
            )
        }
    }

    // The knot is drawn after the tails so it covers their tops.
    drawPath(
        rectPath(
            left = knot.x - 11f,
            top = knot.y - 10f,
            width = 22f,
            height = 19f,
        ),
        ColorPalette.color05,
    )
    drawPath(
        rectPath(
            left = knot.x - 6f,
            top = knot.y - 7f,
            width = 8f,
            height = 5f,
        ),
        scaleAlpha(Color.White, 0.3f),
    )
}

private fun DrawScope.drawBowTie(
    anatomy: AvatarView,
    centerX: Float,
) {
    val knot = Offset(centerX, anatomy.neckY + 3f)

    // One wing is built per side by mirroring x with side = −1 or 1.
    for (side in floatArrayOf(-1f, 1f)) {
        val wingPath = Path().apply {
            moveTo(knot.x, knot.y)
            quadraticTo(knot.x + 12f * side, knot.y - 15f, knot.x + 25f * side, knot.y - 13f)
            quadraticTo(knot.x + side * 30f, knot.y, knot.x + 25f * side, knot.y + 13f)
            quadraticTo(knot.x + 12f * side, knot.y + 15f, knot.x, knot.y)
            close()
        }
        drawPath(wingPath, ColorPalette.color05)
        // The tint is shifted down 7 and clipped to the wing, which leaves the top 7 in the base
        // color.
        fillShifted(wingPath, scaleAlpha(ColorPalette.color06, 0.6f), 0f, 7f)
    }

    // The center piece is drawn last, over the inner tips of both wings.
    drawPath(
        roundRectPath(
            left = knot.x - 6.5f,
            top = knot.y - 8f,
            width = 13f,
            height = 16f,
            radius = 5f,
        ),
        ColorPalette.color06,
    )
}

private fun DrawScope.drawTie(
    anatomy: AvatarView,
    centerX: Float,
) {
    val knotCenter = Offset(centerX, anatomy.neckY + 2f)
    val bladeTop = Offset(knotCenter.x, knotCenter.y + 14f)

    val bladePath = Path().apply {
        moveTo(bladeTop.x - 6f, bladeTop.y - 1f)
        lineTo(bladeTop.x - 13.5f, bladeTop.y + 48f)
        lineTo(bladeTop.x, bladeTop.y + 62f)
        lineTo(bladeTop.x + 13.5f, bladeTop.y + 48f)
        lineTo(bladeTop.x + 6f, bladeTop.y - 1f)
        close()
    }
    val collarPath = Path().apply {
        moveTo(knotCenter.x - 11f, knotCenter.y - 4f)
        lineTo(knotCenter.x + 11f, knotCenter.y - 4f)
        lineTo(knotCenter.x + 6.5f, bladeTop.y + 1f)
        lineTo(knotCenter.x - 6.5f, bladeTop.y + 1f)
        close()
    }

    // The blade swings 16° per unit of swing and −34° per unit of lean, about its top, so the
    // collar stays fixed.
    val bodyOffset = anatomy.swing * 16f - anatomy.lean * 34f
    rotate(bodyOffset, bladeTop) {
        clipPath(bladePath) {
            drawPath(bladePath, ColorPalette.color05)
            repeat(5) { index ->
                val stripeOffset = (index * 12).toFloat()
                // Each stripe is tilted −32° about its own center, with stripes 12 apart. They are
                // clipped to the blade, so their 48 width is trimmed.
                rotate(-32f, Offset(bladeTop.x, bladeTop.y + 8f + stripeOffset)) {
                    drawPath(
                        ovalPath(
                            left = bladeTop.x - 24f,
                            top = bladeTop.y + 6f + stripeOffset,
                            width = 48f,
                            height = 3.6f,
                        ),
                        scaleAlpha(ColorPalette.color06, 0.6f),
                    )
                }
            }
            drawPath(
                ovalPath(
                    left = bladeTop.x + 1.5f,
                    top = bladeTop.y - 2f,
                    width = 16f,
                    height = 66f,
                ),
                scaleAlpha(ColorPalette.color06, 0.4f),
            )
        }
    }

    // The collar is drawn outside the rotation. Its bottom, at bladeTop.y + 1, overlaps the blade
    // top (from bladeTop.y − 1) and hides the joint as the blade swings.
    drawPath(
        collarPath,
        ColorPalette.color06,
    )
    drawPath(
        roundRectPath(
            left = knotCenter.x - 6f,
            top = knotCenter.y - 2f,
            width = 4.5f,
            height = 9f,
            radius = 2.2f,
        ),
        scaleAlpha(Color.White, 0.28f),
    )
}

fun DrawScope.drawTassel(
    shape: Path,
    anchorX: Float,
    width: Float,
    strength: Float,
    rotation: Float = 14f,
) {
    val bounds = shape.getBounds()
    clipPath(shape) {
        // The streak extends 20 past the shape's top and bottom. After rotating about the anchor
        // at mid-height, it still crosses the whole shape, and the clip trims it.
        rotate(rotation, Offset(anchorX, bounds.center.y)) {
            val color = scaleAlpha(Color.White, strength)
            val halfWidth = width / 2
            drawRoundRect(
                color,
                topLeft = Offset(anchorX - halfWidth, bounds.top - 20f),
                size = Size(width, bounds.bottom - bounds.top + 40f),
                cornerRadius = CornerRadius(halfWidth),
            )
        }
    }
}

fun DrawScope.fillClipped(
    path: Path,
    color: Color,
    clip: Path,
) {
    clipPath(clip) {
        drawPath(path, color)
    }
}

fun DrawScope.fillShifted(
    shape: Path,
    color: Color,
    dx: Float,
    dy: Float,
) {
    // A translated copy clipped to the original leaves an unpainted edge as wide as dx and as tall
    // as dy, on the left and top sides when the shift is positive.
    clipPath(shape) {
        translate(dx, dy) {
            drawPath(shape, color)
        }
    }
}

fun combinePaths(a: Path, b: Path): Path {
    // Returns a new path holding only the area where a and b overlap.
    val combined = Path()
    combined.op(a, b, PathOperation.Intersect)
    return combined
}

fun rectPath(
    left: Float,
    top: Float,
    width: Float,
    height: Float,
): Path {
    return Path().apply {
        // Converts width and height to right and bottom edges.
        addRect(Rect(left, top, width + left, height + top))
    }
}

fun ovalPath(
    left: Float,
    top: Float,
    width: Float,
    height: Float,
): Path {
    return Path().apply {
        addOval(Rect(left, top, width + left, height + top))
    }
}

fun roundRectPath(
    left: Float,
    top: Float,
    width: Float,
    height: Float,
    radius: Float,
): Path {
    return Path().apply {
        addRoundRect(
            RoundRect(
                left,
                top,
                left + width,
                top + height,
                CornerRadius(radius, radius),
            )
        )
    }
}

fun DrawScope.strokePath(
    path: Path,
    color: Color,
    width: Float,
    cap: StrokeCap = Stroke.DefaultCap,
) {
    // Strokes the path at the given width, using Stroke's default cap unless one is passed.
    drawPath(
        path,
        color,
        style = Stroke(width = width, cap = cap),
    )
}
