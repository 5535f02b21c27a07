/*
 * Draws painted market props (fruit, vegetables, bread, cheese, a steaming pot, a counter and a
 * supply cart) as DrawContext extensions that paint paths onto a given DrawScope, reading the
 * shared palette, time, isNight, height, groundY and xAt. drawCart and drawCounter are the two
 * assemblies: each places posts, shadows and boxes, then calls the smaller prop painters at
 * offsets measured from its own edges. Paint order matters throughout, since later paths cover
 * earlier ones; placeFruit, for example, draws fruit before the crate so the crate front hides
 * their lower halves. Animated parts (leaf sway, lid rattle, steam, lettuce bob) are derived from
 * time on every call, with no stored state.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Market-stall food props: fruit, vegetables, bread, cheese, the pot, the
 * counter and the supply cart they sit on.
 */

// ---------------------------------------------------------------- basics
fun DrawContext.drawApple(center: Offset, size: Float, kind: Int, scope: DrawScope) {
    // two overlapping ovals give the apple its lobed silhouette
    val body = Path().apply {
        // The two ovals are each 1.1 size wide and 1.86 size tall, offset so together they span 2
        // size with a 0.2 size overlap; for size 3 the left one covers x from -3 to 0.3 and the
        // right one from -0.3 to 3 around center.x.
        addOval(
            Rect(
                center.x - size, center.y - size * .86f,
                center.x - size + size * 1.1f, center.y - size * .86f + size * 1.86f,
            ),
        )
        addOval(
            Rect(
                center.x - size * .1f, center.y - size * .86f,
                center.x - size * .1f + size * 1.1f, center.y - size * .86f + size * 1.86f,
            ),
        )
    }
    // placeFruit passes front kinds 0 to 3 and back kinds 10 to 12, so in a 4 and 3 crate kinds 0,
    // 3 and 12 come out green and the rest red.
    val pal = if (kind % 3 == 0) palette.leaf else palette.apple
    scope.drawPath(body, pal.base)
    // The highlight circle sits down and to the right, and clipping keeps it inside the lobed
    // outline.
    scope.clipPath(body) {
        drawPath(
            circle(Offset(center.x + size * .6f, center.y + size * .7f), size),
            pal.highlight,
        )
    }
    // stalk
    scope.drawPath(
        rectPath(center.x - .2f, center.y - size * 1.2f, .45f, size * .6f),
        palette.woodDeep,
    )
    // This shine oval goes last so it lies over both the highlight and the body.
    scope.drawPath(
        ovalPath(
            Offset(center.x - size * .4f, center.y - size * .3f),
            size * .4f,
            size * .28f,
        ),
        Color.White.scaleAlpha(.5f),
    )
}

/**
 * Everything is drawn in a frame moved to origin and rotated by angle, so the root tip is at the
 * local origin and the carrot extends up to y = -len.
 */
fun DrawContext.drawCarrot(origin: Offset, angle: Float, len: Float, scope: DrawScope) {
    scope.withTransform({
        translate(origin.x, origin.y)
        rotate(angle, Offset.Zero)
    }) {
        // leafy top, each leaf swaying on its own phase
        for (i in 0 until 3) {
            // The three leaves fan at -0.42, 0 and 0.42 before the angle passes through degrees,
            // and each adds a sway of up to 0.08 with the phase shifted by its index.
            val a = (i - 1) * .42f + sin(time * 1.7f + i) * .08f
            // This transform nests inside the outer one, so each leaf is moved to the carrot top
            // and turned relative to the already rotated carrot.
            scope.withTransform({
                translate(0f, -len)
                rotate(degrees(a), Offset.Zero)
            }) {
                scope.drawPath(
                    ovalPath(Offset(0f, -2.6f), 1.5f, 5.6f),
                    if (i == 1) palette.leaf.highlight else palette.leaf.base,
                )
            }
        }
        // The cone runs from the point at the origin to a 3.2 wide top at -len, and the control
        // points bulge it slightly past that width.
        val cone = Path().apply {
            moveTo(0f, 0f)
            quadraticTo(-1.8f, -len * .4f, -1.6f, -len)
            lineTo(1.6f, -len)
            quadraticTo(1.8f, -len * .4f, 0f, 0f)
            close()
        }
        scope.drawPath(cone, palette.carrot.base)
        // ridges
        val ridge = Path()
        // Three ridges sit at quarter heights; for len 12 they fall at y -3, -6 and -9, each
        // slanting down to the right.
        for (i in 1 until 4) {
            val y = i * -len / 4
            ridge.moveTo(-.9f, y)
            ridge.lineTo(.4f, y + .4f)
        }
        scope.drawPath(ridge, palette.carrot.highlight, style = Stroke(width = .4f))
    }
}

// --------------------------------------------------------------- cooker
fun DrawContext.drawPot(center: Offset, scope: DrawScope) {
    // The pot and handle colours are fixed literals, swapped to darker ones when isNight is set.
    val potColor = Color(if (isNight) 0xFF6D7790 else 0xFFA8B6C8)
    val handle = Color(if (isNight) 0xFF525B73 else 0xFF8293A8)
    // stove under the pot
    val body = Rect(center.x - 4.6f, center.y - 2.4f, center.x - 4.6f + 9.2f, center.y)
    scope.drawPath(roundedRect(body, .6f), palette.metal)
    // The glow sits on the stove top, and at night it is larger (6 against 3.4) and stronger (0.7
    // against 0.45).
    glow(scope, Offset(center.x, body.top), if (isNight) 6f else 3.4f, palette.carrot.base, if (isNight) .7f else .45f)

    // The pot body is 8.4 wide and 6.6 tall and rests directly on the stove's top edge.
    val rimRect = Rect(center.x - 4.2f, body.top - 6.6f, center.x - 4.2f + 8.4f, body.top)
    scope.drawPath(roundedRect(rimRect, 1.8f), potColor)
    // A darker strip down the right edge shades the body, and the white strip below adds a
    // matching shine on the left.
    scope.drawPath(
        roundRectPath(rimRect.right - 2.6f, rimRect.top, 2.6f, rimRect.bottom - rimRect.top, 1.2f),
        handle,
    )
    scope.drawPath(
        roundRectPath(rimRect.left + 1.2f, rimRect.top + 1.2f, 1.2f, rimRect.bottom - rimRect.top - 2.4f, .6f),
        Color.White.scaleAlpha(.5f),
    )
    // handles
    for (i in listOf(-1f, 1f)) {
        // The side handles sit 4.8 either side of centre; subtracting 1 centres each 2-wide handle
        // on that point.
        scope.drawPath(
            roundRectPath(center.x + i * 4.8f - 1, rimRect.top + 1.2f, 2f, 1.1f, .5f),
            handle,
        )
    }
    // lid rattling on the boil
    val lifted = max(0f, sin(time * 3.4f)) * .5f
    // Only the positive half of the sine lifts the lid, so it rests for half of each cycle and
    // rises at most 0.5.
    scope.drawPath(
        ovalPath(Offset(center.x, rimRect.top - lifted), 9.4f, 2.2f),
        handle,
    )
    scope.drawPath(
        circle(Offset(center.x, rimRect.top - 1.4f - lifted), .9f),
        palette.metal,
    )
    // rising steam wisps, fading out as they climb
    for (i in 0 until 3) {
        // Each wisp's phase wraps in 0 to 1 and starts a third of a cycle after the previous one,
        // so the three never rise in step.
        val phase = wrap(time * .38f + i / 3f, 1f)
        val x = center.x - 2.4f + i * 2.4f
        val wisp = Path().apply {
            // The start and control points all move up as phase grows, and the higher points rise
            // faster, so the wisp stretches as it climbs.
            moveTo(x, rimRect.top - 2 - phase * 4)
            cubicTo(
                x + 2.6f, rimRect.top - 4 - phase * 7,
                x - 2.4f, rimRect.top - 7 - 8 * phase,
                x + 1, rimRect.top - 9 - 10 * phase,
            )
        }
        // Fade ramps in over the first quarter and then falls to zero: phase 0.1 gives 0.36, 0.25
        // gives 0.75 and 0.5 gives 0.5.
        val fade = saturate(phase * 4) * (1 - phase)
        scope.drawPath(
            wisp,
            palette.steam.scaleAlpha((if (isNight) .6f else .95f) * fade),
            style = Stroke(width = 1.4f, cap = StrokeCap.Round),
        )
    }
}

// --------------------------------------------------------------- market
val DrawContext.baseline: Float get() = height - 21
/**
 * The cart spans from leftEdge to rightEdge, both taken as fractions through xAt, and every shelf
 * position below is measured from them.
 */
val DrawContext.leftEdge: Float get() = xAt(.635f)
val DrawContext.rightEdge: Float get() = xAt(.86f)
/**
 * The orange crate is 15 wide and 6 tall, standing on baseline 2.6 in from leftEdge; the apple and
 * lettuce crates are chained off its right edge.
 */
val DrawContext.shelfRect: Rect get() = Rect(leftEdge + 2.6f, baseline - 6, leftEdge + 2.6f + 15, baseline)
val DrawContext.strokeW: Float get() = 3.3f

/**
 * The board gets a deep wood frame 0.8 larger than rect, then a dark fill, a small orange and
 * three dashed chalk lines.
 */
fun DrawContext.drawBoard(rect: Rect, scope: DrawScope) {
    scope.drawPath(
        roundedRect(rect.inflate(.8f), 1.2f),
        palette.woodDeep,
    )
    scope.drawPath(roundedRect(rect, .8f), Color(0xFF34413C))
    // Dent 0 keeps this orange's stem pointing straight up.
    drawOrangeFruit(Offset(rect.left + 3f, rect.center.y - .6f), 1.6f, 0f, scope)
    // chalk lines
    val cracks = Path().apply {
        // The top two lines start 6 in from the left so they clear the orange painted there.
        moveTo(rect.left + 6f, rect.center.y - 1.4f)
        lineTo(rect.right - 1.6f, rect.center.y - 1.4f)
        moveTo(rect.left + 6f, rect.center.y + 1f)
        lineTo(rect.right - 3f, rect.center.y + 1f)
        moveTo(rect.left + 2f, rect.bottom - 1.4f)
        lineTo(rect.right - 2f, rect.bottom - 1.4f)
    }
    // The dashes are 1.4 long with 0.8 gaps.
    scope.drawPath(
        cracks,
        Color.White.scaleAlpha(.75f),
        style = Stroke(
            width = .5f,
            cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(1.4f, .8f)),
        ),
    )
}

fun DrawContext.drawCheese(center: Offset, scope: DrawScope) {
    // The rind block is 10.8 wide and 5.4 tall with its bottom on center.y, so center marks the
    // base midpoint.
    val r = Rect(center.x - 5.4f, center.y - 5.4f, center.x - 5.4f + 10.8f, center.y)
    scope.drawPath(roundedRect(r, 2.2f), palette.cheese.highlight)
    scope.drawPath(
        ovalPath(Offset(center.x, r.top + .6f), 10.8f, 3.2f),
        palette.cheese.base,
    )
    // This quad reaches from centre to the right edge and reads as the cut face of the wheel.
    scope.drawPath(
        Path().apply {
            moveTo(center.x, r.top + .6f)
            lineTo(center.x + 5.4f, r.top - .2f)
            lineTo(center.x + 5.4f, r.top + 3.6f)
            lineTo(center.x, r.top + 4.6f)
            close()
        },
        palette.cheese.base,
    )
    // holes
    for (p in listOf(
        Offset(center.x + 2.4f, r.top + 2.6f),
        Offset(center.x + 4f, r.top + 1.4f),
        Offset(center.x - 2.6f, r.top + 3.6f),
    )) {
        // The holes use the highlight colour so they show against the base-coloured top.
        scope.drawPath(circle(p, .55f), palette.cheese.highlight)
    }
}

/**
 * The counter spans xAt(0.875) to xAt(1.06), and its top sits 18 above the bottom of the canvas.
 */
fun DrawContext.drawCounter(scope: DrawScope) {
    val l = xAt(.875f)
    val rr = xAt(1.06f)
    val top = height - 18
    val groundY = groundY
    // The ground shadow is 4 wider than the counter and darker at night.
    scope.drawPath(
        ovalPath(Offset((l + rr) / 2, groundY + .6f), rr - l + 4, 3f),
        Color.Black.scaleAlpha(if (isNight) .22f else .1f),
    )
    // posts
    for (x in listOf(l + .6f, rr - 2)) {
        // These tall posts run from height - 43 down to groundY, and the shorter legs below run
        // from the counter top to the ground.
        scope.drawPath(
            rectPath(x, height - 43, 1.3f, groundY - height + 43),
            palette.woodDeep,
        )
    }
    for (x in listOf(l + 2, rr - 3.6f)) {
        scope.drawPath(
            rectPath(x, top, 1.5f, groundY - top),
            palette.woodDeep,
        )
    }
    // pot, cheese and loaf along the counter top
    drawPot(Offset(6 + l, top), scope)
    // The pot, cheese and loaf sit at 6, 15.4 and 24 from the left edge, with the baguettes
    // starting at 31.
    drawCheese(Offset(15.4f + l, top), scope)
    drawLoaf(Offset(24 + l, top), scope)
    // baguettes fanned out in a basket
    listOf(-14f, 6f, 20f).forEachIndexed { i, angle ->
        scope.withTransform({
            translate(31 + l + i * 1.6f, top - 2)
            rotate(angle, Offset.Zero)
        }) {
            scope.drawPath(
                roundRectPath(-1.2f, -12f, 2.4f, 12f, 1.2f),
                palette.crust.base,
            )
            // Three score marks go 3.2 apart, starting 10 up the loaf.
            for (k in 0 until 3) {
                scope.drawPath(
                    roundRectPath(-.8f, -10 + k * 3.2f, 1.6f, .6f, .3f),
                    palette.crust.highlight,
                )
            }
        }
    }
    scope.drawPath(
        roundRectPath(l + 28.6f, top - 4.6f, 6.4f, 4.6f, 1f),
        palette.wicker.base,
    )
    // counter front with woven front
    val front = Rect(l, top, rr, 7.4f + top)
    scope.drawPath(
        rectPath(front.left, front.top, front.right - front.left, front.bottom - front.top),
        palette.wood,
    )
    // Clipping to the front keeps the last weave strips, which can run past right or bottom,
    // inside the panel.
    scope.clipPath(rectPath(front.left, front.top, front.right - front.left, front.bottom - front.top)) {
        val weave = Path()
        var x = front.left
        // The vertical strips are 1.6 wide every 3.2, covering half the front; the horizontal pass
        // below repeats that pattern.
        while (x < front.right) {
            weave.addRect(Rect(x, front.top, x + 1.6f, front.bottom))
            x += 3.2f
        }
        var y = front.top
        while (y < front.bottom) {
            weave.addRect(Rect(front.left, y, front.right, y + 1.6f))
            y += 3.2f
        }
        scope.drawPath(weave, palette.coral.base.scaleAlpha(.42f))
    }
    scope.drawPath(
        wavePath(front.left, front.right, front.bottom - .2f, .7f, 8, .1f),
        palette.wood,
    )
    // The scale and tone bar are drawn last so they sit over the posts and counter.
    drawScale(Offset(l + 20, height - 40.4f), scope)
    drawToneBar(scope, l - 2.6f, rr + 2.6f, height - 46, 5.4f, palette.mint, 9, .6f)
}

// ----------------------------------------------------------- supply cart
fun DrawContext.drawCart(scope: DrawScope) {
    val l = leftEdge
    val r = rightEdge
    val groundY = groundY
    val width = r - l
    // The shadow ellipse is the cart width plus 6, darker at night.
    scope.drawPath(
        ovalPath(Offset((l + r) / 2, groundY + .6f), width + 6, 3f),
        Color.Black.scaleAlpha(if (isNight) .22f else .1f),
    )
    // posts
    for (x in listOf(l + .6f, r - 2)) {
        scope.drawPath(
            rectPath(x, height - 47, 1.4f, groundY - height + 47),
            palette.woodDeep,
        )
    }
    // crate body
    val boxLeft = l + 1.4f
    // The crate body is inset 1.4 on each side and runs from baseline down to 2 above the ground.
    val box = Rect(boxLeft, baseline, width - 2.8f + boxLeft, groundY - 2)
    // feet
    for (x in listOf(box.left + 1, box.right - 2.6f)) {
        // The feet extend 2 below the box; the box drawn next covers their top unit.
        scope.drawPath(
            rectPath(x, box.bottom - 1, 1.6f, 3f),
            palette.woodDeep,
        )
    }
    scope.drawPath(
        rectPath(box.left, box.top, box.right - box.left, box.bottom - box.top),
        palette.crate,
    )
    // plank grain
    val grain = Path()
    // Grain lines fall every 4.6 and stop 1 short of the right edge.
    var x = box.left + 4.6f
    while (x < box.right - 1) {
        grain.addRect(Rect(x, box.top + 1.4f, .5f + x, box.bottom))
        x += 4.6f
    }
    scope.drawPath(grain, palette.woodDeep.scaleAlpha(.55f))
    // The ledge strip along baseline is 0.8 wider than the cart.
    scope.drawPath(roundRectPath(l - .4f, baseline - .6f, width + .8f, 2f, .6f), palette.woodDeep)

    // The board is 12 by 8, centred on the crate and 4 below its top.
    drawBoard(Rect(box.center.x - 6, box.top + 4, box.center.x + 6, box.top + 12), scope)

    // orange crate
    drawFruitRow(scope)

    // apple crate next to it
    val appleCrate = Rect(shelfRect.right + 1.6f, baseline - 6, shelfRect.right + 1.6f + 15, baseline)
    // This call gives 4 apples in front and 3 behind, with kind passed on to pick green or red.
    placeFruit(
        appleCrate,
        4, 3,
        { offset, size, kind, layer -> drawApple(offset, size, kind, layer) },
        scope,
    )

    // lettuce crate filling the rest of the shelf
    val lettuceCrate = Rect(
        appleCrate.right + 1.6f, baseline - 6,
        appleCrate.right + 1.6f + (r - appleCrate.right - 4.6f), baseline,
    )
    for (i in 0 until 3) {
        // The three heads sit 3.4 in from each side and at the centre; i % 2 raises the middle one
        // by 2, and the crate drawn afterwards covers their bottoms.
        val cx = lettuceCrate.left + 3.4f + i * (lettuceCrate.right - lettuceCrate.left - 6.8f) / 2
        val cy = lettuceCrate.top - 1.4f - i % 2 * 2f
        drawLettuce(Offset(cx, cy), 3.6f, i, scope)
    }
    drawCrate(lettuceCrate, scope)

    drawBroccoli(scope)

    // price tags above the crates
    drawPriceTag(Offset(shelfRect.right - 2.6f, shelfRect.top - 4.6f), palette.orange.base, scope)
    drawPriceTag(Offset(appleCrate.right - 2.4f, appleCrate.top - 4.8f), palette.apple.base, scope)

    drawLantern(Offset(22 + l, height - 46), scope)
    drawHangingSign(Offset(r - 9, height - 46), scope)
    // The cart's tone bar is wider than the counter's (3.4 overhang against 2.6) and uses 11
    // segments against 9.
    drawToneBar(scope, l - 3.4f, r + 3.4f, height - 52, 6.4f, palette.coral, 11, .9f)
}

fun DrawContext.drawBroccoli(scope: DrawScope) {
    // The broccoli crate is 14 wide, ends 3 left of rightEdge and stops 0.2 above groundY.
    val c = Rect(rightEdge - 17, groundY - 5.4f, rightEdge - 17 + 14, groundY - 5.4f + 5.6f)
    for (i in 0 until 2) {
        val head = Offset(c.left + 4 + i * 6.4f, c.top - 1.6f)
        scope.drawPath(
            ovalPath(head, 7.4f, 6.2f),
            palette.leaf.highlight,
        )
        // Five curved stems, for j from -2 to 2, bow outward more the further they sit from centre
        // and are clipped to the head.
        scope.clipPath(ovalPath(head, 7.4f, 6.2f)) {
            for (j in -2 until 3) {
                drawPath(
                    Path().apply {
                        moveTo(head.x + j * 1.6f, head.y - 3.2f)
                        quadraticTo(
                            head.x + j * 2.6f, head.y,
                            head.x + j * 1.6f, head.y + 3.2f,
                        )
                    },
                    palette.leaf.base,
                    style = Stroke(width = .7f),
                )
            }
        }
        scope.drawPath(
            ovalPath(Offset(head.x - 1.4f, head.y - 1.6f), 2.2f, 1.2f),
            Color.White.scaleAlpha(.3f),
        )
    }
    drawCrate(c, scope)
}

/**
 * The crate is a rounded fill with a band at 48% height, a top light that is fainter at night, and
 * 1.2 wide corner posts.
 */
fun DrawContext.drawCrate(rect: Rect, scope: DrawScope) {
    scope.drawPath(roundedRect(rect, .6f), palette.crate)
    scope.drawPath(
        rectPath(rect.left, rect.top + (rect.bottom - rect.top) * .48f, rect.right - rect.left, .6f),
        palette.woodDeep.scaleAlpha(.7f),
    )
    scope.drawPath(
        rectPath(rect.left, rect.top, rect.right - rect.left, .8f),
        Color.White.scaleAlpha(if (isNight) .1f else .3f),
    )
    // corner posts
    for (x in listOf(rect.left, rect.right - 1.2f)) {
        scope.drawPath(
            rectPath(x, rect.top, 1.2f, rect.bottom - rect.top),
            palette.woodDeep,
        )
    }
}

// ------------------------------------------------------------ produce
fun DrawContext.drawLettuce(center: Offset, size: Float, kind: Int, scope: DrawScope) {
    val leaves = 6
    val sway = sin(time * 1.6f + 2f * kind) * .4f
    for (i in 0 until leaves) {
        // The six leaves step by PI/3 (60 degrees) round an ellipse 0.5 size wide and 0.38 size
        // tall, and the whole ring is turned by 0.3 per kind.
        val a = i * PI.toFloat() / 3 + .3f * kind
        val x = center.x + cos(a) * size * .5f
        val y = center.y + sin(a) * size * .38f
        // Only odd leaves shift by sway, so alternate leaves bob against still ones.
        val alt = i % 2
        val leaf = circle(Offset(x, y + alt * sway), .62f * size)
        val pal = palette.leaf
        scope.drawPath(leaf, if (alt == 0) pal.highlight else pal.base)
    }
    scope.drawPath(
        circle(center, .52f * size),
        palette.leaf.base,
    )
    // veins
    val veins = Path().apply {
        moveTo(center.x, center.y + .4f * size)
        lineTo(center.x - .3f * size, center.y - .3f * size)
        moveTo(center.x, center.y + .4f * size)
        lineTo(center.x + .34f * size, center.y - .2f * size)
    }
    scope.drawPath(veins, Color.White.scaleAlpha(.45f), style = Stroke(width = .4f))
}

fun DrawContext.drawLoaf(center: Offset, scope: DrawScope) {
    val c = Offset(center.x, center.y - 2.6f)
    scope.drawPath(
        ovalPath(c, 8.6f, 5.6f),
        palette.crust.base,
    )
    // The lighter oval is shifted down and to the right and clipped to the crust.
    scope.clipPath(ovalPath(c, 8.6f, 5.6f)) {
        drawPath(
            ovalPath(Offset(c.x + 1.6f, c.y + 2), 9f, 4f),
            palette.crust.highlight,
        )
    }
    // scored slashes on top
    val slices = Path().apply {
        // The two slashes are centred at -1.8 and 0.6 from the middle, each slanting down to the
        // right.
        for (x in listOf(-1.8f, .6f)) {
            moveTo(c.x + x - 1, c.y - 1.4f)
            lineTo(c.x + x + 1, c.y + .2f)
        }
    }
    scope.drawPath(slices, palette.cheese.base, style = Stroke(width = .6f, cap = StrokeCap.Round))
}

fun DrawContext.drawFruitRow(scope: DrawScope) {
    // Kind times 1.3 becomes the stem angle: kind 1 gives 1.3 with its cosine near 0.27 (stem
    // shown), kind 2 gives 2.6 with its cosine near -0.86 (stem hidden), and kind 10 gives 13 with
    // its cosine near 0.91 (shown).
    placeFruit(
        shelfRect,
        4, 3,
        { offset, size, kind, layer -> drawOrangeFruit(offset, size, kind * 1.3f, layer) },
        scope,
    )
    // Simmer is 0 at hour 10.8 and 1 at 11.5, and negative before that.
    val simmer = (hour - 10.8f) / .7f
    drawBurst(Offset(shimmerPosition.x, shimmerPosition.y - strokeW * 2.4f), simmer, palette.butter.base, scope)
    // The burst is always drawn, but the extra orange only appears when shimmerBubble is set.
    val bubble = shimmerBubble ?: return
    // The transform applies translate, then rotate, then scale, so the bubble turns and grows
    // about its pivot.
    scope.withTransform({
        translate(bubble.pivot.x, bubble.pivot.y)
        rotate(degrees(bubble.rotation), Offset.Zero)
        scale(bubble.scale, bubble.scale, Offset.Zero)
    }) {
        // Radius strokeW sits one radius above the local origin, so the orange's bottom rests on
        // the pivot.
        drawOrangeFruit(Offset(0f, -strokeW), strokeW, bubble.rotation * 1.4f, scope)
    }
}

fun DrawContext.drawOrangeFruit(
    center: Offset,
    radius: Float,
    dent: Float,
    scope: DrawScope,
) {
    val body = circle(center, radius)
    scope.drawPath(body, palette.orange.base)
    scope.clipPath(body) {
        drawPath(
            circle(Offset(center.x + .45f * radius, center.y + .5f * radius), radius),
            palette.orange.highlight,
        )
        drawPath(
            circle(Offset(center.x - .2f * radius, center.y - .15f * radius), .9f * radius),
            palette.orange.base,
        )
    }
    // stem with a leaf, hidden when turned to the bottom
    val stemReach = .62f * radius
    // The nib lies 0.62 radius from centre at angle dent, measured clockwise from straight up.
    val nib = Offset(center.x + sin(dent) * stemReach, center.y - cos(dent) * stemReach)
    // The stem and leaf are skipped once cos(dent) drops to -0.2 or below, that is, once the stem
    // points far enough downward.
    if (cos(dent) > -.2f) {
        scope.drawPath(circle(nib, .16f * radius), palette.leaf.highlight)
        scope.withTransform({
            translate(nib.x, nib.y)
            rotate(degrees(.6f + dent), Offset.Zero)
        }) {
            scope.drawPath(
                ovalPath(Offset(.34f * radius, -radius * .1f), stemReach, radius * .3f),
                palette.leaf.base,
            )
        }
    }
    // The white shine is drawn last and is not clipped, so it sits up and to the left over
    // everything.
    scope.drawPath(
        ovalPath(Offset(center.x - .38f * radius, center.y - .42f * radius), .48f * radius, radius * .3f),
        Color.White.scaleAlpha(.55f),
    )
}

// -------------------------------------------------------- shared fruit tray
/** Draws a back row of [rowA] and a front row of [rowB] fruits, then the crate in front of them. */
fun DrawContext.placeFruit(
    crate: Rect,
    rowB: Int,
    rowA: Int,
    fruit: (Offset, Float, Int, DrawScope) -> Unit,
    scope: DrawScope,
) {
    // Fruit size is fixed at 3 whatever the crate's dimensions.
    val size = 3f
    for (i in 0 until rowA) {
        // Back fruit spread between 2 size in from each side, and max keeps a single fruit from
        // dividing by zero. For a 15-wide crate with three fruit the step is 1.5, giving left + 6,
        // 7.5 and 9.
        val cx = crate.left + 2 * size + i * ((crate.right - crate.left - 4 * size) / max(rowA - 1, 1))
        // Back kinds start at 10 so they do not repeat the front row's 0 upward.
        fruit(Offset(cx, crate.top - 3.6f), size, i + 10, scope)
    }
    for (i in 0 until rowB) {
        // The front row is inset 3.6 per side; for 15 wide and four fruit the step is 2.6, giving
        // left + 3.6, 6.2, 8.8 and 11.4.
        val cx = crate.left + size * 1.2f +
            i * ((crate.right - crate.left - 2 * size * 1.2f) / max(rowB - 1, 1))
        fruit(Offset(cx, crate.top - .4f), size, i, scope)
    }
    // The crate is painted after both rows, so its front covers the lower part of every fruit.
    drawCrate(crate, scope)
}
