/*
 * Extension functions on ScenePainter that paint the bookshop corner of the scene: a book cart,
 * the shop front, a plant basket on two books, a wheeled greenhouse with a hanging watering can
 * and hopping leaves, a leaf cluster flying between them, and a rope fence. Every shape is placed
 * from shared layout values (groundY, xAt, greenhouseBounds, basketX, basketRimY), and motion
 * comes only from time, elapsed and eventProgress windows, so nothing is stored between frames.
 * The helpers link the pieces: the toss starts at the greenhouse and ends where the basket draws
 * its landed cluster, and the basket burst starts at 1.85, which is the toss start 0.9 plus its
 * 0.95 length. Within each function, later paths paint over earlier ones, so the order of drawPath
 * calls sets what covers what.
 */
package app.scene

import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform

/**
 * Watering can fill and rim colours for day and night; drawWateringCan picks a pair by isNight.
 */
private val CanBodyDay = Color(0xFFC4CCD8)
private val CanBodyNight = Color(0xFF9AA2C4)
private val CanRimDay = Color(0xFF9AA4B5)
private val CanRimNight = Color(0xFF737BA0)

/** Books standing upright on the cart tray: x offset from the cart centre, width, palette index. */
private val CART_BOOKS = listOf(
    BookSpec(-9.6f, 6.0f, 0), BookSpec(-3.2f, 5.4f, 2),
    BookSpec(2.6f, 6.2f, 4)
)

/** The three leaves of a cluster, relative to its centre and scaled by the cluster size. */
private val LEAF_SPECS = listOf(
    LeafSpec(-0.55f, 0.2f, 0.75f), LeafSpec(0.5f, 0.25f, 0.7f),
    LeafSpec(0.0f, -0.45f, 0.8f)
)

/** The book cart: legs, wheels, a row of books, a tray with upright books and an open book on top. */
fun ScenePainter.drawBookCart(scope: DrawScope) {
    // Every cart part is an offset from cx. axleY lies 7 below groundY, so with y growing
    // downwards the wheels and shadow sit under the ground line.
    val cx = xAt(0.06f)
    val axleY = groundY + 7
    // The shadow is painted first so the rest of the cart covers it; it is darker at night.
    scope.drawPath(
        ellipsePath(Offset(cx, axleY + 1.2f), 24.0f, 2.6f),
        scaleAlpha(Color.Black, if (isNight) 0.22f else 0.1f)
    )
    // Legs at cx - 9.6 and cx + 8.4, 1.2 wide, run 17 units from groundY - 12 to groundY + 5,
    // which stops 2 above the axle.
    for (legX in listOf(cx - 9.6f, 8.4f + cx)) {
        scope.drawPath(rectPath(legX, groundY - 12, 1.2f, axleY - groundY + 10), palette.woodDark)
    }
    val bed = rectOf(cx - 10.5f, groundY - 1, 21.0f, 5.6f)
    // The row's bottom edge is bed.top, and drawBookRow makes each book 1 taller than asked, so
    // the books dip 1 into the bed. The bed is painted next and hides that overlap.
    drawBookRow(rectOf(bed.left + 1, bed.top - 5.2f, bed.right - bed.left - 2, 5.2f), 3, scope)
    scope.drawPath(roundRectFromRect(bed, 0.8f), palette.outline)
    // A 1-high translucent white strip along the top of the bed.
    scope.drawPath(rectPath(bed.left, bed.top, bed.right - bed.left, 1.0f), scaleAlpha(Color.White, 0.25f))

    // The tray is 22 wide at groundY - 8 and 20 wide at groundY - 5.4. It is built here but
    // painted only after the books, so it covers their bases.
    val tray = Path()
    tray.moveTo(cx - 11, groundY - 8)
    tray.lineTo(11 + cx, groundY - 8)
    tray.lineTo(cx + 10, groundY - 5.4f)
    tray.lineTo(cx - 10, groundY - 5.4f)
    tray.close()
    // Each spine is a parallelogram that leans 1 unit right between its base at groundY - 8 and
    // its top at groundY - 11.4. colorIndex indexes palette.bookColors directly, so it must be
    // below that list's size.
    for (book in CART_BOOKS) {
        val spine = Path()
        spine.moveTo(book.x + cx, groundY - 8)
        spine.lineTo(book.x + cx + 1, groundY - 11.4f)
        spine.lineTo(book.x + cx + book.width + 1, groundY - 11.4f)
        spine.lineTo(book.x + cx + book.width, groundY - 8)
        spine.close()
        scope.drawPath(spine, palette.bookColors[book.colorIndex])
        scope.drawPath(
            rectPath(book.x + cx + 1.6f, groundY - 10.2f, book.width - 2.4f, 0.6f),
            scaleAlpha(Color.White, 0.55f)
        )
    }
    // The outline copy is shifted up 0.6 and painted over the woodDark fill, which leaves a
    // 0.6-high dark strip showing along the lower edge.
    scope.drawPath(tray, palette.woodDark)
    scope.drawPath(offsetPath(tray, 0.0f, -0.6f), palette.outline)

    // Wheels sit 7 either side of centre on the axle line and are drawn after the legs so they
    // cover the leg ends.
    for (wheelX in listOf(cx - 7, 7 + cx)) {
        scope.drawPath(circlePath(Offset(wheelX, axleY), 1.9f), palette.iron)
        scope.drawPath(circlePath(Offset(wheelX, axleY), 0.7f), palette.brass)
    }
    // The open book's spine sits 2 right of centre and 15.6 above the ground, on top of the tray
    // books.
    drawOpenBook(Offset(cx + 2, groundY - 15.6f), scope)
}

/** The bookshop front: wall, sign, striped awning and a shop window full of shelved books. */
fun ScenePainter.drawBookshop(scope: DrawScope) {
    // The wall runs from x = -10 to right, so width is right + 10.
    val right = xAt(0.155f)
    val top = groundY - 47
    val bottom = groundY - 2
    val width = right + 10.0f
    val height = bottom - top
    scope.drawPath(rectPath(-10.0f, top, width, height), palette.wall)
    scope.drawPath(rectPath(right - 2.4f, top, 2.4f, height), palette.wallTrim)
    // The cornice is 1.4 wider than the wall, so it overhangs the trim on the right.
    scope.drawPath(rectPath(-10.0f, top - 1.4f, width + 1.4f, 2.6f), palette.cornice)
    scope.drawPath(rectPath(-10.0f, bottom - 4, width, 4.0f), palette.wallTrim)
    // The sign and window are placed from front, which starts at buildingLeft rather than at the
    // wall's -10.
    val front = rectOf(buildingLeft, top, right - buildingLeft, height)
    val sign = rectOf(front.left + 4, top + 3, front.right - front.left - 8, 8.0f)
    // The sign is drawn twice: first a woodDark copy 0.8 lower as its shadow, then the paper face.
    scope.drawPath(roundRectFromRect(sign.translate(0.0f, 0.8f), 2.0f), palette.woodDark)
    scope.drawPath(roundRectFromRect(sign, 2.0f), palette.paper)
    drawLeafEmblem(Offset(sign.center.x, sign.center.y + 0.4f), scope)

    val awningTop = top + 14
    val awningBottom = awningTop + 6.5f
    val awningRight = right + 2
    // Stripes fill every other 4.2-wide cell from -10 until awningRight. The last stripe may run
    // past the awning, but the clip below trims it to the awning shape.
    val stripes = Path()
    var stripeX = -10.0f
    var stripeIndex = 0
    while (stripeX < awningRight) {
        if (stripeIndex % 2 == 0) {
            addRectTo(stripes, stripeX, awningTop, 4.2f, awningBottom - awningTop)
        }
        stripeX += 4.2f
        stripeIndex++
    }
    // sway moves only the scallops, by up to ±0.35.
    val sway = sin(time * 1.6f) * 0.35f
    val awning = Path()
    val awningWidth = width + 2
    addRectTo(awning, -10.0f, awningTop, awningWidth, awningBottom - awningTop)
    // Scalloped lower edge that sways a little.
    var scallopX = -10.0f
    while (scallopX < awningRight) {
        // Each circle is 4.2 across and centred on awningBottom + sway, so its lower half hangs
        // below the band and forms the scalloped edge.
        awning.addOval(rectOf(scallopX, awningBottom - 2.1f + sway, 4.2f, 4.2f))
        scallopX += 4.2f
    }
    // The trim-coloured copy 1 lower reads as the awning's shadow.
    scope.drawPath(offsetPath(awning, 0.0f, 1.0f), palette.wallTrim)
    scope.drawPath(awning, palette.awningCream)
    // Clipping to the awning makes the stripes and the top shading follow the scallops.
    scope.clipPath(awning) {
        scope.drawPath(stripes, palette.green)
        scope.drawPath(rectPath(-10.0f, awningTop, awningWidth, 1.2f), scaleAlpha(Color.Black, 0.08f))
    }

    // The window is inset 2.6 from front.left and 4.4 from front.right. Its top is 4.5 below the
    // awning and its bottom is 5.5 above bottom, because height = bottom - awningBottom - 10.
    val window = rectOf(
        front.left + 2.6f, awningBottom + 4.5f,
        front.right - front.left - 7, bottom - awningBottom - 10
    )
    // The frame is the pane grown by 1.4 and painted before the glass, so only a 1.4 border shows.
    scope.drawPath(panePath(window.inflate(1.4f)), palette.outline)
    scope.drawPath(panePath(window), palette.windowGlass)
    if (isNight) {
        drawGlow(scope, window.center, 26.0f, palette.windowGlass, 0.32f)
    }
    // The clip keeps the shelved books, the leaning ones too, inside the glass.
    scope.clipPath(panePath(window)) {
        // Three equal shelves. Each shelfY is the lower edge of its third, raised 0.8.
        val shelfHeight = (window.bottom - window.top) / 3
        for (shelf in 0 until 3) {
            val shelfY = window.top + (shelf + 1) * shelfHeight - 0.8f
            var bookX = window.left + 0.8f
            // The seed is fixed per shelf (shelf * 17) and rises by one per book, so the same
            // books appear every frame. The seed also picks the colour by modulo.
            var seed = shelf * 17
            while (bookX < window.right - 1) {
                // Width is 1.5 plus 1.1 times the random value; a value of 0.5 gives 2.05.
                val bookWidth = random(seed, 5) * 1.1f + 1.5f
                val bookHeight = (random(seed, 6) * 0.3f + 0.55f) * shelfHeight
                val color = palette.bookColors[seed % palette.bookColors.size]
                val advance: Float
                // Books whose random value is above 0.86 lean.
                if (random(seed, 7) > 0.86f) {
                    // An occasional book leans over.
                    scope.withTransform({
                        translate(bookX, shelfY)
                        rotate(-16.0f, Offset.Zero)
                    }) {
                        scope.drawPath(rectPath(0.0f, -bookHeight, bookWidth, bookHeight), color)
                    }
                    // A leaning book leaves a 2.2 gap, against 0.35 for an upright one, to make
                    // room for its tilt.
                    advance = bookWidth + 2.2f
                } else {
                    scope.drawPath(rectPath(bookX, shelfY - bookHeight, bookWidth, bookHeight), color)
                    scope.drawPath(
                        rectPath(bookX, shelfY - bookHeight * 0.7f, bookWidth, 0.5f),
                        scaleAlpha(Color.White, 0.45f)
                    )
                    advance = bookWidth + 0.35f
                }
                bookX += advance
                seed++
            }
            // The shelf board is painted after its books so it covers their bases.
            scope.drawPath(rectPath(window.left, shelfY, window.right - window.left, 0.9f), palette.woodDark)
        }
        // A diagonal glare band near the left of the glass, fainter at night.
        val glare = Path()
        glare.moveTo(window.left + 4, window.bottom)
        glare.lineTo(window.left + 10, window.top)
        glare.lineTo(window.left + 13, window.top)
        glare.lineTo(window.left + 7, window.bottom)
        glare.close()
        scope.drawPath(glare, scaleAlpha(Color.White, if (isNight) 0.12f else 0.35f))
    }
}

/** A slatted basket of greenery standing on two books; it hops and throws sparks when a leaf lands. */
fun ScenePainter.drawPlantBasket(scope: DrawScope) {
    val x = basketX()
    scope.drawPath(
        ellipsePath(Offset(x + 1, groundY + 16.6f), 22.0f, 3.2f),
        scaleAlpha(Color.Black, if (isNight) 0.25f else 0.12f)
    )
    // Two stacked books, 17 and 14.6 wide. Each gets a cover, an inset page block, a centre line
    // and a 1.8-wide spine strip on the left, painted in that order.
    val lowerBook = rectOf(x - 8.5f, groundY + 12.6f, 17.0f, 3.6f)
    val upperBook = rectOf(x - 7.2f, groundY + 9.2f, 14.6f, 3.4f)
    for ((book, color) in listOf(lowerBook to palette.bookColors[2], upperBook to palette.bookColors[0])) {
        scope.drawPath(roundRectFromRect(book, 0.8f), color)
        scope.drawPath(
            rectPath(book.left + 1.2f, book.top + 0.8f, book.right - book.left - 1.2f, book.bottom - book.top - 1.6f),
            palette.paper
        )
        scope.drawPath(
            rectPath(book.left + 1.2f, book.center.y - 0.2f, book.right - book.left - 1.2f, 0.4f),
            palette.paperShade
        )
        scope.drawPath(roundRectPath(book.left, book.top, 1.8f, book.bottom - book.top, 0.8f), color)
    }

    // hop is sin(π·burst)·0.12 while burst is strictly between 0 and 1, and 0 otherwise; it peaks
    // at 0.12 when burst is 0.5.
    val burst = eventProgress(1.85, 0.45)
    var hop = 0.0f
    if (burst > 0.0f && burst < 1.0f) {
        hop = sin(3.1415927f * burst) * 0.12f
    }
    val baseY = upperBook.top
    // At the peak the rim moves by 0.12 × 1.2 × 6 = 0.864. Since y grows downwards, that shift is
    // downwards.
    val rimY = basketRimY() + hop * 1.2f * 6
    // A trapezoid ±6.2 wide at the rim and ±4.6 at the base.
    val basket = Path()
    basket.moveTo(x - 4.6f, baseY)
    val rimLeft = x - 6.2f
    basket.lineTo(rimLeft, rimY)
    basket.lineTo(6.2f + x, rimY)
    basket.lineTo(x + 4.6f, baseY)
    basket.close()
    // The foliage is painted before the basket, so the basket face covers its lower 0.4.
    drawFoliage(rectOf(x - 6, rimY - 4.2f, 12.0f, 4.6f), 70, scope)
    // The landed cluster appears once burst passes 0 and stays after the burst ends. With hop 0,
    // its position equals the end point of drawLeafToss.
    if (burst > 0.0f) {
        drawLeafCluster(Offset(x + 0.8f, rimY - 4.8f + hop * 1.6f * 6), 1.2f, scope)
    }
    scope.drawPath(basket, palette.paper)
    scope.clipPath(basket) {
        // Slats narrow towards the bottom of the basket.
        for (i in 0 until 4) {
            // Slats start at rimLeft + 0.8 and are spaced 3.1 apart, 1.6 wide at the rim. Each
            // bottom centre is pulled towards x by the factor 0.74; for i = 0 the centre offset
            // -4.6 becomes -3.404.
            val slatX = rimLeft + i * 3.1f + 0.8f
            val slat = Path()
            slat.moveTo(slatX, rimY)
            slat.lineTo(slatX + 1.6f, rimY)
            val bottomX = (slatX + 0.8f - x) * 0.74f + x
            slat.lineTo(bottomX + 0.8f, baseY)
            slat.lineTo(bottomX - 0.8f, baseY)
            slat.close()
            scope.drawPath(slat, palette.wood)
        }
        // A dark band under the rim and a faint shade on the right, both clipped to the basket.
        scope.drawPath(rectPath(x - 7, rimY, 14.0f, 1.3f), palette.woodShadow)
        scope.drawPath(rectPath(2.4f + x, rimY, 5.0f, baseY - rimY), scaleAlpha(Color.Black, 0.08f))
    }
    scope.drawPath(ornamentPath(Offset(x - 0.4f, (rimY + baseY) / 2 + 0.8f), 2.2f, 0.95f), palette.brass)
    if (burst > 0.0f && burst < 1.0f) {
        // Sparks fan out upwards and shrink as the burst fades.
        val radius = 2 + 5 * burst
        for (i in 0 until 5) {
            val angle = (i - 2) * 0.55f + -1.5707964f
            val sparkX = x + 0.8f + cos(angle) * radius
            val sparkY = rimY - 5 + sin(angle) * radius
            scope.drawPath(sparklePath(Offset(sparkX, sparkY), (1 - burst) * 1.3f), palette.brass)
        }
    }
}

/**
 * Layered discs (iron 5, brass 3.9, wood 3.1), six brass spokes of length 3.4 every π/3 radians
 * stroked at 0.6, and a 0.9 hub.
 */
private fun ScenePainter.drawWheel(center: Offset, scope: DrawScope) {
    scope.drawPath(circlePath(center, 5.0f), palette.iron)
    scope.drawPath(circlePath(center, 3.9f), palette.brass)
    scope.drawPath(circlePath(center, 3.1f), palette.wood)
    for (i in 0 until 6) {
        val spoke = Path()
        spoke.moveTo(center.x, center.y)
        val angle = i * 3.1415927f / 3
        spoke.lineTo(center.x + cos(angle) * 3.4f, center.y + sin(angle) * 3.4f)
        scope.drawPath(spoke, palette.brass, style = Stroke(0.6f))
    }
    scope.drawPath(circlePath(center, 0.9f), palette.brass)
}

/** A leaf cluster flies from the greenhouse into the basket along a quadratic curve. */
fun ScenePainter.drawLeafToss(scope: DrawScope) {
    val progress = eventProgress(0.9, 0.95)
    if (progress > 0.0f && progress < 1.0f) {
        // The flight starts at the greenhouse's top-left corner and ends at the spot where
        // drawPlantBasket draws the landed cluster.
        val start = Offset(greenhouseBounds().left + 1.5f, greenhouseBounds().top - 1)
        val end = Offset(basketX() + 0.8f, basketRimY() - 4.8f)
        // The control point is midway across and 38 above the higher endpoint, which gives the
        // arc.
        val control = Offset((start.x + end.x) / 2, min(start.y, end.y) - 38)
        // Quadratic Bézier weights (1-t)², 2(1-t)t and t². At progress 0.5 they are 0.25, 0.5 and
        // 0.25.
        val inv = 1 - progress
        val invSq = inv * inv
        val cross = inv * 2 * progress
        val sq = progress * progress
        val leaf = Offset(
            start.x * invSq + control.x * cross + end.x * sq,
            invSq * start.y + cross * control.y + sq * end.y
        )
        // Fading trail behind the leaf.
        for (i in 1 until 4) {
            val step = i.toFloat()
            val t = max(progress - 0.05f * step, 0.0f)
            val u = 1 - t
            val uSq = u * u
            val tCross = u * 2 * t
            val tSq = t * t
            val trailX = start.x * uSq + control.x * tCross + end.x * tSq
            val trailY = uSq * start.y + tCross * control.y + tSq * end.y
            scope.drawPath(
                circlePath(Offset(trailX, trailY), 0.9f - 0.2f * step),
                scaleAlpha(palette.leaf, 0.5f - step * 0.12f)
            )
        }
        scope.withTransform({
            translate(leaf.x, leaf.y)
            // progress·9 radians, converted to degrees, gives about 1.43 full turns over the
            // flight.
            rotate(Math.toDegrees(progress * 9.0).toFloat(), Offset.Zero)
        }) {
            scope.drawPath(circlePath(Offset.Zero, 2.6f), scaleAlpha(palette.leafShade, 0.9f))
            drawLeafCluster(Offset.Zero, 2.0f, scope)
        }
        // A sparkle at the start point during the first 18% of the flight, shrinking from 4.2 to
        // 0.
        if (progress < 0.18f) {
            scope.drawPath(sparklePath(start, (1 - progress / 0.18f) * 4.2f), palette.brass)
        }
    }
}

/** A watering can hanging in the greenhouse, tilting and dripping while it pours. */
private fun ScenePainter.drawWateringCan(scope: DrawScope) {
    val bounds = greenhouseBounds()
    // The can hangs from a pivot 2.5 right of the glass centre and 3 below its top. The rectangle
    // above it is the 3-long hanger.
    val pivot = Offset(bounds.center.x + 2.5f, bounds.top + 3)
    scope.drawPath(rectPath(pivot.x - 0.3f, bounds.top, 0.6f, 3.0f), scaleAlpha(palette.iron, 0.6f))
    val pour = pourAmount()
    scope.withTransform({
        translate(pivot.x, pivot.y)
        // At pour 1 the can tilts 38° counter-clockwise about the pivot. All shapes below are in
        // pivot-local coordinates.
        rotate(-38 * pour, Offset.Zero)
    }) {
        val body = if (isNight) CanBodyNight else CanBodyDay
        val rim = if (isNight) CanRimNight else CanRimDay
        scope.drawPath(roundRectPath(-4.0f, 0.4f, 8.0f, 5.2f, 2.4f), body)
        scope.drawPath(rectPath(-4.0f, 3.6f, 8.0f, 2.0f), rim)
        scope.drawPath(roundRectPath(-4.6f, -0.2f, 9.2f, 1.4f, 0.7f), rim)
        scope.drawPath(rectPath(-2.8f, 1.4f, 1.0f, 3.0f), scaleAlpha(Color.White, 0.5f))
        // Drops show only when pour is above 0.05. Their phases are offset by 0.25 and driven by
        // elapsed rather than time. Each drop moves 2 left and 7 down in can space as its phase
        // grows, and its alpha equals pour.
        if (pour > 0.05f) {
            for (i in 0 until 4) {
                val drop = wrap(elapsed.toFloat() * 3 + i * 0.25f, 1.0f)
                scope.drawPath(
                    circlePath(Offset(-4.4f - 2 * drop, drop * 7 + 0.6f), 0.9f),
                    scaleAlpha(palette.leaf, pour)
                )
            }
        }
    }
}

/** An open book whose pages turn over now and then and flutter in between. */
private fun ScenePainter.drawOpenBook(spine: Offset, scope: DrawScope) {
    // The cover spans two 7-wide pages plus 0.8 on each side, so it is 15.6 wide. Its top is 0.6
    // below the page top and its bottom is 4.0 below the spine, so 1.2 shows under the pages.
    val coverLeft = spine.x - 7.0f - 0.8f
    val halfHeight = 5.6f / 2
    scope.drawPath(
        roundRectPath(coverLeft, spine.y - halfHeight + 0.6f, 1.6f + 2 * 7.0f, 6.2f, 0.8f),
        palette.bookCover
    )
    val pageColor = palette.paper
    for (side in listOf(-1.0f, 1.0f)) {
        scope.drawPath(pagePath(7.0f, spine, 5.6f, side, 0.0f), pageColor)
        val lines = Path()
        for (line in 0 until 3) {
            val lineY = spine.y - 1.4f + line * 1.4f
            addRectTo(lines, spine.x + (if (side < 0.0f) -5.8f else 1.2f), lineY, 4.4f, 0.45f)
        }
        scope.drawPath(lines, scaleAlpha(palette.iron, 0.28f))
    }
    for (page in 0 until 3) {
        // Turns are staggered by 0.38 from 12.3 and each lasts 0.5. Outside a turn, !(turn > 0)
        // also catches NaN, and the page uses the flutter clamped at 0, which is at most 0.06 or
        // about 0.19 radians.
        var turn = ease(eventProgress(page * 0.38 + 12.3, 0.5))
        val flutter = sin(time * 5 + page) * 0.06f
        if (!(turn > 0.0f)) {
            turn = max(flutter, 0.0f)
        }
        val angle = turn * 3.1415927f
        // The angle runs from 0 to π. Pages within 0.01 of either end are skipped because they
        // would only lie on the flat pages. reach = cos(angle) swings the page from right to left,
        // and lift peaks at 2.2 halfway.
        if (angle > 0.01f && angle < 3.1315928f) {
            val reach = cos(angle)
            val turningPage = pagePath(7.0f, spine, 5.6f, reach, sin(angle) * 2.2f)
            // Past vertical (reach ≤ 0) the page's back is shown with paperShade.
            scope.drawPath(turningPage, if (reach > 0.0f) pageColor else palette.paperShade)
            scope.drawPath(turningPage, scaleAlpha(palette.iron, 0.15f), style = Stroke(0.3f))
        }
    }
    // A faint crease line down the spine over everything else.
    scope.drawPath(
        rectPath(spine.x - 0.3f, spine.y - halfHeight, 0.6f, 5.6f),
        scaleAlpha(palette.iron, 0.25f)
    )
}

/**
 * Two mirrored leaf halves (side -1 green, side +1 greenLight) joined at center, with a paper vein
 * strip painted over the join.
 */
private fun ScenePainter.drawLeafEmblem(center: Offset, scope: DrawScope) {
    for (side in listOf(-1.0f, 1.0f)) {
        val leaf = Path()
        leaf.moveTo(center.x, center.y - 1.6f)
        val innerX = side * 2.4f
        val outerX = 5.2f * side
        leaf.quadraticBezierTo(center.x + innerX, center.y - 3.2f, center.x + outerX, center.y - 2.4f)
        leaf.lineTo(center.x + outerX, center.y + 2)
        leaf.quadraticBezierTo(center.x + innerX, center.y + 1.2f, center.x, center.y + 2.6f)
        leaf.close()
        scope.drawPath(leaf, if (side < 0.0f) palette.green else palette.greenLight)
    }
    scope.drawPath(rectPath(center.x - 0.4f, center.y - 1.8f, 0.8f, 4.4f), palette.paper)
}

/**
 * One page of an open book, hinged at [spine]. [reach] runs from -1 (lying left) to 1 (lying right);
 * [lift] bends the page upwards while it turns.
 */
private fun pagePath(pageWidth: Float, spine: Offset, pageHeight: Float, reach: Float, lift: Float): Path {
    val page = Path()
    // span is signed, so a negative reach draws the page to the left of the spine. At reach 0 it
    // collapses onto the spine.
    val span = pageWidth * reach
    val half = pageHeight / 2
    page.moveTo(spine.x, spine.y - half)
    // Both long edges curve through a control point at half the span. The top one is raised by 1 +
    // 1.4·lift and the bottom one by 0.8 + 1.4·lift, while the free edge is lifted by lift.
    val bend = 0.5f * span
    val curlLift = 1.4f * lift
    page.quadraticBezierTo(spine.x + bend, spine.y - half - 1 - curlLift, spine.x + span, spine.y - half - lift)
    page.lineTo(spine.x + span, spine.y + half - lift)
    page.quadraticBezierTo(spine.x + bend, spine.y + half - 0.8f - curlLift, spine.x, spine.y + half)
    page.close()
    return page
}

/** The greenhouse cart: a glass case of greenery on a wheeled base, topped by a striped dome. */
fun ScenePainter.drawGreenhouse(scope: DrawScope) {
    val x = greenhouseX()
    // glassBounds ends at groundY - 9.5, which is exactly base.top, so the glass stands on the
    // base.
    val glassBounds = greenhouseBounds()
    val shadow = ellipsePath(Offset(x + 1, groundY + 5.8f), 30.0f, 3.0f)
    scope.drawPath(shadow, scaleAlpha(Color.Black, if (isNight) 0.24f else 0.12f))
    // A stroked handle with a rounded grip at its upper end, plus a small iron disc low on the
    // right.
    val handle = Path()
    handle.moveTo(10.5f + x, groundY - 5)
    handle.lineTo(15.5f + x, groundY - 10.5f)
    scope.drawPath(handle, scaleAlpha(palette.iron, 0.75f), style = Stroke(1.1f, cap = StrokeCap.Round))
    scope.drawPath(roundRectPath(14.2f + x, groundY - 12.2f, 3.4f, 1.8f, 0.9f), palette.iron)
    scope.drawPath(circlePath(Offset(8.6f + x, groundY + 3.6f), 1.6f), palette.iron)

    val base = rectOf(x - 11, groundY - 9.5f, 22.0f, 8.5f)
    // The base is drawn as a shadow copy 1 lower, then wood, then a paper panel inset 2.6 at the
    // sides and 2 at top and bottom.
    scope.drawPath(roundRectFromRect(base.translate(0.0f, 1.0f), 1.4f), palette.woodShadow)
    scope.drawPath(roundRectFromRect(base, 1.4f), palette.wood)
    scope.drawPath(
        roundRectFromRect(Rect(base.left + 2.6f, base.top + 2, base.right - 2.6f, base.bottom - 2), 0.8f),
        palette.paper
    )
    scope.drawPath(ornamentPath(Offset(3.2f + x, base.center.y), 2.4f, 1.0f), palette.brass)
    scope.drawPath(rectPath(base.left, base.top, base.right - base.left, 1.0f), palette.brass)
    scope.drawPath(panePath(glassBounds), scaleAlpha(palette.glass, if (isNight) 0.9f else 0.85f))
    if (isNight) {
        // At night the glow is 0.3 strong, plus up to 0.15 more while the can pours.
        drawGlow(scope, glassBounds.center, 22.0f, palette.glass, pourAmount() * 0.15f + 0.3f)
    }
    // The greenery grows for a while, then shrinks back.
    val growth = ease(eventProgress(0.5, 1.2)) * 2.2f * (1 - ease(eventProgress(13.8, 1.0))) + 1
    scope.clipPath(panePath(glassBounds)) {
        // The foliage rectangle is anchored at the glass bottom, so a larger growth extends it
        // upwards.
        drawFoliage(
            rectOf(glassBounds.left, glassBounds.bottom - 2.6f - growth, glassBounds.right - glassBounds.left, growth + 2.6f),
            40, scope
        )
        // The can and leaves are painted over the foliage and under the glare, all inside the
        // glass clip.
        drawWateringCan(scope)
        drawDriftingLeaves(scope)
        val glare = Path()
        glare.moveTo(glassBounds.left + 2, glassBounds.bottom)
        glare.lineTo(glassBounds.left + 7, glassBounds.top)
        glare.lineTo(glassBounds.left + 9.4f, glassBounds.top)
        glare.lineTo(glassBounds.left + 4.4f, glassBounds.bottom)
        glare.close()
        scope.drawPath(glare, scaleAlpha(Color.White, if (isNight) 0.2f else 0.45f))
    }
    // The posts are centred on the glass side edges and drawn after the clip so they are not
    // trimmed.
    for (postX in listOf(glassBounds.left - 0.6f, glassBounds.right - 0.6f)) {
        scope.drawPath(rectPath(postX, glassBounds.top, 1.2f, glassBounds.bottom - glassBounds.top), palette.brass)
    }
    scope.drawPath(
        rectPath(glassBounds.left, glassBounds.bottom - 0.8f, glassBounds.right - glassBounds.left, 0.9f),
        palette.frame
    )
    drawWheel(Offset(x - 4.5f, groundY + 0.6f), scope)

    // The dome's control point is 11 above its base, so the curve's apex at t = 0.5 is only 5.5
    // above domeBase.
    val domeBase = glassBounds.top + 0.4f
    val dome = Path()
    var edgeX = x - 12.5f
    dome.moveTo(edgeX, domeBase)
    val domeTop = domeBase - 11
    dome.quadraticBezierTo(x, domeTop, 12.5f + x, domeBase)
    dome.close()
    scope.drawPath(offsetPath(dome, 0.0f, 0.8f), palette.woodShadow)
    scope.drawPath(dome, palette.paper)
    // The 25-wide dome base is cut into six slices of 25/6. The three even ones are filled as
    // wedges fanning from (x, domeBase - 8).
    scope.clipPath(dome) {
        // Every other wedge of the dome is painted.
        for (i in 0 until 6) {
            if (i % 2 == 0) {
                val rayX = edgeX + i * 25.0f / 6
                val ray = Path()
                ray.moveTo(x, domeBase - 8)
                val rayBottom = domeBase + 1
                ray.lineTo(rayX, rayBottom)
                ray.lineTo(4.1666665f + rayX, rayBottom)
                ray.close()
                scope.drawPath(ray, palette.wood)
            }
        }
    }
    // edgeX is still x - 12.5 here because the wedge loop did not change it. Stepping 25/6 while
    // below x + 12 adds six ovals.
    val scallops = Path()
    while (edgeX < x + 12) {
        scallops.addOval(rectOf(edgeX, domeBase - 1.2f, 4.1666665f, 3.0f))
        edgeX += 4.1666665f
    }
    scope.drawPath(scallops, palette.wood)
    scope.drawPath(rectPath(x - 0.5f, domeTop, 1.0f, 4.0f), palette.frame)
    val finial = Offset(x, domeBase - 11.4f)
    if (isNight) {
        drawGlow(scope, finial, 5.0f, palette.brass, 0.4f)
    }
    // The finial ornament gets a fourth argument that swings by ±0.2 with time.
    scope.drawPath(ornamentPath(finial, 2.3f, 1.0f, sin(time * 2) * 0.2f), palette.brass)
}

/** Leaves hopping along the greenhouse floor; more of them and higher hops while watering. */
private fun ScenePainter.drawDriftingLeaves(scope: DrawScope) {
    val bounds = greenhouseBounds()
    val floorY = bounds.bottom - 3.8f
    val pour = pourAmount()
    // Six leaves when idle, rising to 15 at pour 1 (6 + floor of 9·pour).
    val count = (9 * pour).toInt() + 6
    for (i in 0 until count) {
        // Each leaf has its own speed (0.9 plus up to 0.8) and phase offset.
        val speed = random(i, 21) * 0.8f + 0.9f
        val phase = wrap(time * speed + random(i, 22), 1.0f)
        val jump = 6 * random(i, 23) + 3.5f
        val span = bounds.right - bounds.left
        // The x seed is the integer part of time·speed + offset, plus i, so a leaf moves to a new
        // x each time that sum crosses an integer. It stays 2 inside either side wall.
        drawLeafCluster(
            Offset(
                bounds.left + 2 + (span - 4) * random((time * speed + random(i, 22)).toInt() + i, 24),
                floorY - jump * (0.7f * pour + 1) * 4 * phase * (1 - phase)
            ),
            0.95f, scope
        )
    }
}

/** Posts with sagging ropes strung between them. */
fun ScenePainter.drawRopeFence(scope: DrawScope) {
    val baseY = rearGroundY + 1.2f
    val topY = baseY - 11.5f
    val posts = fencePostXs()
    // One rope per pair of neighbouring posts, so the five fence posts get four ropes.
    for (i in 0 until posts.size - 1) {
        val ropeY = 1.6f + topY
        val from = Offset(posts[i], ropeY)
        val to = Offset(posts[i + 1], ropeY)
        val sag = 4 + sin(time * 1.4f + i) * 0.4f
        val rope = Path()
        rope.moveTo(from.x, from.y)
        // The control point sits 2·sag below the ends, so the rope's midpoint dips by sag, about 4
        // ± 0.4.
        rope.quadraticBezierTo((from.x + to.x) / 2, from.y + sag * 2, to.x, to.y)
        scope.drawPath(rope, palette.rope, style = Stroke(1.7f, cap = StrokeCap.Round))
        // A thinner, lighter copy 0.4 higher gives the rope a highlight.
        scope.drawPath(
            offsetPath(rope, 0.0f, -0.4f), palette.ropeLight,
            style = Stroke(0.7f, cap = StrokeCap.Round)
        )
    }
    // Posts are painted after the ropes so they cover the rope ends: a footing ellipse, the post,
    // a highlight, a cap ball and a glint.
    for (postX in posts) {
        scope.drawPath(ellipsePath(Offset(postX, baseY), 5.4f, 1.8f), palette.frame)
        val postHeight = baseY - topY
        scope.drawPath(roundRectPath(postX - 0.65f, topY, 1.3f, postHeight, 0.6f), palette.brass)
        scope.drawPath(rectPath(postX - 0.2f, 1 + topY, 0.4f, postHeight - 2), scaleAlpha(Color.White, 0.4f))
        scope.drawPath(circlePath(Offset(postX, topY), 1.4f), palette.brass)
        scope.drawPath(
            circlePath(Offset(postX - 0.4f, topY - 0.4f), 0.5f),
            scaleAlpha(Color.White, 0.8f)
        )
    }
}

/** Books of varying width and height packed side by side along the bottom of [bounds]. */
private fun ScenePainter.drawBookRow(bounds: Rect, seed: Int, scope: DrawScope) {
    var x = bounds.left
    var bookSeed = seed * 11
    // Books are packed left to right until x is within 1.2 of the right edge. Heights range from
    // 65% of the bounds height upwards, depending on the random value.
    while (x < bounds.right - 1.2f) {
        val width = random(bookSeed, 8) * 1f + 1.6f
        val height = (bounds.bottom - bounds.top) * (random(bookSeed, 9) * 0.35f + 0.65f)
        // Each book is drawn 1 taller than its height, so it reaches 1 below bounds.bottom.
        scope.drawPath(
            rectPath(x, bounds.bottom - height, width, height + 1f),
            palette.bookColors[bookSeed % palette.bookColors.size]
        )
        x += width + 0.3f
        bookSeed++
    }
}

/**
 * Shared with drawLeafToss, so the flight ends at this rim.
 */
fun ScenePainter.basketRimY(): Float = groundY - 2.6f

fun ScenePainter.basketX(): Float = shelfX + 31

/** How strongly the watering can is pouring, 0 when idle. */
private fun ScenePainter.pourAmount(): Float =
    ease(eventProgress(0.09999999999999998, 0.25)) * (1 - ease(eventProgress(1.2, 0.5)))

fun ScenePainter.greenhouseX(): Float = xAt(0.49f)

/**
 * 19 wide and centred on greenhouseX; runs from groundY - 25 down to groundY - 9.5.
 */
fun ScenePainter.greenhouseBounds(): Rect = rectOf(greenhouseX() - 9.5f, groundY - 25, 19.0f, 15.5f)

fun ScenePainter.fencePostXs(): List<Float> =
    listOf(0.56f, 0.675f, 0.79f, 0.905f, 1.02f).map { xAt(it) }

/**
 * Three circles placed by LEAF_SPECS, with offsets and radii all multiplied by sizeScale, then a
 * small leafShade dot.
 */
private fun ScenePainter.drawLeafCluster(center: Offset, sizeScale: Float, scope: DrawScope) {
    for (s in LEAF_SPECS) {
        scope.drawPath(
            circlePath(
                Offset(center.x + s.x * sizeScale, center.y + s.y * sizeScale),
                s.scale * sizeScale
            ),
            palette.leaf
        )
    }
    scope.drawPath(
        circlePath(
            Offset(center.x + 0.2f * sizeScale, center.y + 0.5f * sizeScale), 0.35f * sizeScale
        ),
        palette.leafShade
    )
}

/** A dark backing band with rows of leaf clusters that narrow towards the top. */
private fun ScenePainter.drawFoliage(bounds: Rect, seed: Int, scope: DrawScope) {
    val band = Rect(bounds.left + 0.4f, bounds.top, bounds.right - 0.4f, bounds.bottom)
    // The backing band is shifted down by 35% of the height, so it sits low and reaches below
    // bounds.
    val terracedBounds = band.translate(0f, bounds.height * 0.35f)
    scope.drawPath(
        roundRectFromRect(terracedBounds, 1.0f),
        palette.leafShade
    )
    // Rows start 0.8 above the bottom and climb by 1.5 while above the top; a height of 4.6 gives
    // three rows. k counts clusters across all rows to seed their vertical jitter of up to 0.4.
    var row = 0; var k = 0; var y = bounds.bottom - 0.8f
    while (y > bounds.top) {
        // Each row is narrowed by 1.1 per row on both sides, and its start is nudged right by up
        // to 0.8 of the random value.
        val taper = row * 1.1f
        var x = bounds.left + 0.8f + taper + random(seed + row, 2) * 0.8f
        val limit = bounds.right - 0.6f - taper
        while (x < limit) {
            val jy = random(seed + k, 3) * 0.4f + y
            drawLeafCluster(Offset(x, jy), 1.05f, scope)
            x += 1.9f
            k++
        }
        y -= 1.5f
        row++
    }
}
