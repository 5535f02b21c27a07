/*
 * Paints an animated shop-front scene onto a Compose DrawScope, using path, gradient, inset,
 * fraction and random helpers from SkyScene2 and colours from its palette. drawScene is the entry
 * point: it fills the facade inside SkyScene2.sunRect, then draws the sign, the framed drop rects
 * with their critters, the bird, a shadow strip, one book card per lampRects entry, the desk, the
 * waves and the mascot, so later pieces paint over earlier ones. Motion comes from scene.time fed
 * into sin or fraction. Every helper that translates, rotates or clips brackets that work in
 * canvas save and a finally block that restores the canvas and drawContext.size, so it leaves the
 * canvas as it found it.
 */
package app.scene

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Builds a scalloped awning strip that reaches 4 units past each side of sunRect. It steps left to
 * right in strips of at most 13.4 wide, alternating bandDark and bandLight, then lays trim lines
 * along the top edge at y 110.
 */
private fun drawWaves(scene: SkyScene2, drawer: DrawScope) {
    val rect = SkyScene2.sunRect
    val center = rect.left - 4f
    val end = rect.right + 4f
    var i = 0
    var l = center
    while (l < end) {
        // Clips the last strip to the width that is left. For example, on a 100-wide span, seven
        // full strips cover 93.8 and the eighth strip gets 6.2, so the awning never overshoots
        // `end`.
        val min = min(13.4f, end - l)
        val color2 = if (i % 2 != 0) scene.palette.bandDark else scene.palette.bandLight
        // Each strip lags the previous one by 0.55 rad, so the ±1.1 bob moves along the awning as
        // a wave instead of all strips rising together.
        val offset = sin(2.4 * scene.time - 0.55 * i).toFloat() * 1.1f
        // The rectangle spans y 110 to about 124, with its height nudged by 0.4 of the bob. The
        // circle below it is centred at y 124 plus the bob, so its lower half hangs under the
        // rectangle as a scallop.
        drawer.drawPath(
            path = scene.rectPath(l, 110.0f, min, 14.0f + offset * 0.4f),
            color = color2
        )
        drawer.drawPath(
            path = scene.ovalPath(l, (124.0f - min / 2) + offset, min, min),
            color = color2
        )
        // Only even strips get a 1.6-wide sheen at their right edge, placed just inside the strip.
        if (i % 2 == 0) {
            val path3 = scene.rectPath(l + min - 1.6f, 112.0f, 1.6f, 12.0f)
            drawer.drawPath(
                path = path3,
                color = scene.palette.highlight.withAlpha(0.5f)
            )
        }
        l += min
        i++
    }
    // Both trim lines use the full span, not the strip widths, so they stay straight while the
    // scallops move.
    val distX = end - center
    drawer.drawPath(
        path = scene.rectPath(
            left = center,
            top = 110.0f,
            width = distX,
            height = 2.4f
        ),
        color = scene.palette.highlight
    )
    drawer.drawPath(
        path = scene.rectPath(
            left = center,
            top = 112.4f,
            width = distX,
            height = 1.2f
        ),
        color = Color.i.withAlpha(0.35f)
    )
}

/**
 * Draws one bookshelf card in `rect`: an optional night glow, a dark border, a vertical accent
 * gradient, two shelves of books, a sweeping shine clipped to the card, and a ledge below it. When
 * `first` is true, the lower shelf leaves room for the badge.
 */
private fun drawBookCard(scene: SkyScene2, drawer: DrawScope, rect: Rect, first: Boolean) {
    // At night a radial glow is painted behind the card. The negative inset amounts size the oval
    // from the card outward, and the gradient radius is 0.9 of the card width.
    if (scene.palette.isNight) {
        val path2 = scene.ovalPath(
            bounds = scene.inset(
                bounds = rect,
                width = -30f,
                height = -26f
            )
        )
        val color4 = scene.createGradient(
            color = scene.palette.glow,
            alpha = 0.4f,
            center = rect.center,
            radius = 0.9f * (rect.right - rect.left)
        )
        drawer.drawPath(
            path = path2,
            brush = color4
        )
    }
    // The border is drawn before the card face, so only its rim shows around the rect.
    drawer.drawPath(
        path = scene.roundedRectPath(
            bounds = scene.inset(
                bounds = rect,
                width = -3f,
                height = -3f
            ),
            radius = 2.5f
        ),
        color = scene.palette.bandDark
    )
    val path4 = scene.rectPath(rect)
    val color5 = Brush.linearGradient(
        colors = listOf(
            scene.palette.accentA,
            scene.palette.accentB
        ),
        start = Offset(rect.center.x, rect.top),
        end = Offset(rect.center.x, rect.bottom)
    )
    drawer.drawPath(
        path = path4,
        brush = color5
    )
    // Computes the two shelf lines: one at 48% of the card height and one 2 units above the
    // bottom. For a card from y 140 to 190, the shelves fall at 164 and 188.
    listOf(
        rect.top + (rect.bottom - rect.top) * 0.48f,
        rect.bottom - 2f
    ).forEachIndexed { i, f ->
        val gap = if (!first || i != 1) 0f else 26f
        val x = rect.center.x
        if (gap > 0f) {
            // drawBookRow takes its right limit from `top` and its baseline y from `width`. This
            // call fills from rect.left+3 up to 13 short of the centre, and the next call fills
            // from 13 past the centre to rect.right-3, so the rows leave a clear 26-wide space for
            // the badge.
            scene.drawBookRow(
                scope = drawer,
                left = rect.left + 3f,
                top = x - gap / 2,
                width = f,
                height = (rect.bottom - rect.top) * 0.38f,
                seed = i + rect.left.toInt()
            )
            scene.drawBookRow(
                scope = drawer,
                left = x + gap / 2,
                top = rect.right - 3f,
                width = f,
                height = (rect.bottom - rect.top) * 0.38f,
                seed = i + 11
            )
            // The badge post is anchored on the shelf line at the card centre, in the gap left
            // between the two rows.
            drawBadge(
                scene = scene,
                drawer = drawer,
                center = Offset(x, f)
            )
        } else {
            scene.drawBookRow(
                scope = drawer,
                left = rect.left + 3f,
                top = rect.right - 3f,
                width = f,
                height = (rect.bottom - rect.top) * 0.38f,
                seed = rect.left.toInt() + i
            )
        }
        // The 2-tall plank begins at the shelf y, which is the books' baseline, so it sits just
        // under them.
        val path5 = scene.rectPath(
            left = rect.left,
            top = f,
            width = rect.right - rect.left,
            height = 2.0f
        )
        drawer.drawPath(
            path = path5,
            color = scene.palette.roofLight
        )
    }
    // The cycle period is 7 time units. Cards after the first add 0.5 to n, so with d = 1 their
    // sweep is offset by half a unit from the first card's sweep.
    val n = (scene.time / 7).toFloat()
    val progress = scene.fraction(
        n = if (first) n else n + 0.5f,
        d = 1f
    )
    val path6 = scene.rectPath(rect)
    val intersectClipOp = ClipOp.Intersect
    val drawContext = drawer.drawContext
    val mSize = drawContext.size
    // The clip must be undone before the ledge is drawn, because the ledge lies below the card and
    // would be cut away.
    drawContext.canvas.save()
    try {
        drawContext.transform.clipPath(
            path = path6,
            clipOp = intersectClipOp
        )
        // diagonal shine sweeping across the clipped card
        val x2 = (rect.left - 30) + ((rect.right - rect.left) + 60) * progress
        // The quad is 14 wide at the top and slants 20 units to the left by the bottom edge, which
        // gives the diagonal streak.
        drawer.drawPath(
            path = Path().let {
                it.moveTo(
                    x = x2,
                    y = rect.top
                )
                it.lineTo(x2 + 14, rect.top)
                it.lineTo(x2 - 6, rect.bottom)
                it.lineTo(x2 - 20, rect.bottom)
                it.close()
                it
            },
            color = Color.i.withAlpha(0.28f)
        )
        // The 3-tall top band is drawn inside the clip so that it stays within the card outline.
        drawer.drawPath(
            path = scene.rectPath(rect.left, rect.top, rect.right - rect.left, 3.0f),
            color = Color.i.withAlpha(0.35f)
        )
    } finally {
        drawContext.canvas.restore()
        drawContext.size = mSize
    }
    // The ledge extends 5 beyond each side of the card and sits 2 units below its bottom edge.
    drawer.drawPath(
        path = scene.roundedRectPath(
            left = rect.left - 5,
            top = rect.bottom + 2.0f,
            width = rect.right - rect.left + 10,
            height = 4.0f,
            radius = 1.2f
        ),
        color = scene.palette.sparkle
    )
}

/**
 * Draws the cabinet in SkyScene2.moonRect: a border, the body, a right shade strip, a gradient
 * window, a lower panel, a knob, a swinging hanging tag, and a two-layer base.
 */
private fun drawDesk(scene: SkyScene2, drawer: DrawScope) {
    drawer.drawPath(
        path = scene.roundedRectPath(
            bounds = scene.inset(
                bounds = SkyScene2.moonRect,
                width = -3f,
                height = -3f
            ),
            radius = 2.5f
        ),
        color = scene.palette.bandDark
    )
    drawer.drawPath(
        path = scene.rectPath(SkyScene2.moonRect),
        color = scene.palette.frameLight
    )
    val path2 = scene.rectPath(
        left = SkyScene2.moonRect.right - 3.0f,
        top = SkyScene2.moonRect.top,
        width = 3.0f,
        height = SkyScene2.moonRect.bottom - SkyScene2.moonRect.top
    )
    drawer.drawPath(
        path = path2,
        color = scene.palette.roofDark
    )
    // The window is inset 6 on each side and 7 from the top, and it is 26 tall. The lower panel at
    // top+40 uses the same side insets, so the two line up.
    val windowRect = SkyScene2.createRect(SkyScene2.moonRect.left + 6, SkyScene2.moonRect.top + 7, SkyScene2.moonRect.right - SkyScene2.moonRect.left - 12, 26.0f)
    val path3 = scene.roundedRectPath(bounds = windowRect, radius = 2.0f)
    val color2 = Brush.linearGradient(
        colors = listOf(
            scene.palette.accentA,
            scene.palette.accentB
        ),
        start = Offset(windowRect.center.x, windowRect.top),
        end = Offset(windowRect.center.x, windowRect.bottom)
    )
    drawer.drawPath(
        path = path3,
        brush = color2
    )
    drawer.drawPath(
        path = scene.roundedRectPath(
            left = SkyScene2.moonRect.left + 6,
            top = SkyScene2.moonRect.top + 40,
            width = SkyScene2.moonRect.right - SkyScene2.moonRect.left - 12,
            height = 28.0f,
            radius = 2.0f
        ),
        color = scene.palette.roofDark
    )
    // The 4×4 knob sits 9 units in from the right edge, just below the body's vertical centre.
    drawer.drawPath(
        path = scene.ovalPath(
            left = SkyScene2.moonRect.right - 9,
            top = SkyScene2.moonRect.center.y + 2,
            width = 4.0f,
            height = 4.0f
        ),
        color = scene.palette.grass.light
    )
    val mSize = drawer.drawContext.size
    drawer.drawContext.canvas.save()
    try {
        // The origin is moved to the window's top centre plus 3 units, so the rotation below
        // swings the tag about that point by up to ±6° at 1.9 rad per time unit.
        drawer.drawContext.transform.translate(
            windowRect.center.x,
            windowRect.top + 3f
        )
        drawer.drawContext.transform.rotate(
            degrees = (6 * sin(scene.time * 1.9)).toFloat(),
            pivot = Offset.Zero
        )
        // An open stroke forms the hook, running from (-4,6) up to the pivot and back down to
        // (4,6). The 14×8 plate hangs from y 6 beneath it.
        val path4 = Path().let {
            it.moveTo(-4.0f, 6.0f)
            it.lineTo(0.0f, 0.0f)
            it.lineTo(4.0f, 6.0f)
            it
        }
        drawer.drawPath(
            path = path4,
            color = scene.palette.trim,
            style = Stroke(width = 0.7f)
        )
        drawer.drawPath(
            path = scene.roundedRectPath(
                left = -7.0f,
                top = 6.0f,
                width = 14.0f,
                height = 8.0f,
                radius = 1.5f
            ),
            color = scene.palette.grass.light
        )
        drawer.drawPath(
            path = scene.roundedRectPath(
                left = -4.5f,
                top = 9.3f,
                width = 9.0f,
                height = 1.4f,
                radius = 0.7f
            ),
            color = scene.palette.grass.dark
        )
    } finally {
        drawer.drawContext.canvas.restore()
        drawer.drawContext.size = mSize
    }
    // The base is fixed at y 207, is 5 tall, and overhangs 2 on each side. Its lighter inner layer
    // is inset by 2 and 1.3.
    val rect = SkyScene2.createRect(
        left = SkyScene2.moonRect.left - 2f,
        top = 207.0f,
        width = SkyScene2.moonRect.right - SkyScene2.moonRect.left + 4,
        height = 5.0f
    )
    val path5 = scene.roundedRectPath(bounds = rect, radius = 1.5f)
    drawer.drawPath(
        path = path5,
        color = scene.palette.curtain.dark
    )
    drawer.drawPath(
        path = scene.roundedRectPath(
            bounds = scene.inset(bounds = rect, width = 2.0f, height = 1.3f),
            radius = 1.0f
        ),
        color = scene.palette.curtain.light
    )
}

/**
 * Draws the name sign near the top of sunRect. It is inset 26 on each side and 8 from the top, and
 * it is 16 tall. The sign carries a drop shadow, a stroked inner border, an open-book emblem, two
 * pulsing dots and an occasional shine.
 */
private fun drawSignboard(scene: SkyScene2, drawer: DrawScope) {
    val sign: Rect = SkyScene2.createRect(SkyScene2.sunRect.left + 26, SkyScene2.sunRect.top + 8, SkyScene2.sunRect.right - SkyScene2.sunRect.left - 52, 16.0f)
    // The shadow copy is shifted 1.4 down and drawn first, so only its bottom rim shows under the
    // sign.
    val path = scene.roundedRectPath(bounds = sign.translate(0.0f, 1.4f), radius = 3.0f)
    drawer.drawPath(
        path = path,
        color = scene.palette.leafLight
    )
    val path2 = scene.roundedRectPath(bounds = sign, radius = 3.0f)
    drawer.drawPath(
        path = path2,
        color = scene.palette.tone.light
    )
    drawer.drawPath(
        path = scene.roundedRectPath(bounds = scene.inset(bounds = sign, width = 2.5f, height = 2.5f), radius = 2.0f),
        color = scene.palette.bandDark.withAlpha(0.5f),
        style = Stroke(width = 0.8f)
    )
    // At scale 1 the emblem is 20 wide and 12 tall, so it fits within the 16-tall sign.
    scene.drawOpenBook(drawer, sign.center, 1.0f, scene.palette.bandDark)
    // The dots sit 22 units either side of the centre. The ±1 phase makes them pulse out of step,
    // with their radii varying between 2.2 and 3.8.
    listOf(-1.0, 1.0).forEach { side ->
        drawer.drawPath(
            path = scene.circlePath(
                center = Offset(sign.center.x + side.toFloat() * 22f, sign.center.y),
                radius = 3 + (sin(2 * scene.time + side).toFloat() * 0.8f)
            ),
            color = scene.palette.grass.light
        )
    }
    // The period is 6 time units. The shine appears only while progress is below 0.3, and the sign
    // is plain for the rest of the cycle.
    val progress = scene.fraction((scene.time / 6).toFloat(), 1.0f)
    if (progress < 0.3f) {
        val path5 = scene.roundedRectPath(bounds = sign, radius = 3.0f)
        val intersectClipOp = ClipOp.Intersect
        val drawContext = drawer.drawContext
        val mSize = drawContext.size
        drawContext.canvas.save()
        try {
            drawContext.transform.clipPath(
                path = path5,
                clipOp = intersectClipOp
            )
            // diagonal shine sweeping across the clipped sign
            val x = (sign.left - 20) + ((sign.right - sign.left) + 40) * progress / 0.3f
            drawer.drawPath(
                path = Path().let {
                    it.moveTo(
                        x = x,
                        y = sign.top
                    )
                    it.lineTo(x + 8, sign.top)
                    it.lineTo(x + 2, sign.bottom)
                    it.lineTo(x - 6, sign.bottom)
                    it.close()
                    it
                },
                color = Color.i.withAlpha(0.45f)
            )
        } finally {
            drawContext.canvas.restore()
            drawContext.size = mSize
        }
    }
}

/**
 * Draws a small post that stands on `center`, then a tilted banner floating 13 units above that
 * point with text-like lines and a pulsing dot. Callers place `center` on a shelf line.
 */
private fun drawBadge(scene: SkyScene2, drawer: DrawScope, center: Offset) {
    val x = center.x - 1
    val y = center.y - 6
    val path = scene.rectPath(
        left = x,
        top = y,
        width = 2.0f,
        height = 6.0f
    )
    drawer.drawPath(
        path = path,
        color = scene.palette.roofLight
    )
    val mSize = drawer.drawContext.size
    drawer.drawContext.canvas.save()
    try {
        drawer.drawContext.transform.translate(
            center.x,
            center.y - 13
        )
        // The banner is tilted -4° about its own centre after the origin is moved there.
        drawer.drawContext.transform.rotate(-4.0f, Offset.Zero)
        // The banner is 24 wide. Its top edge runs from y -6 at the sides to -4 in the middle, and
        // its bottom edge runs from 7 to 9, so both edges bow the same way.
        val path2 = Path().let {
            it.moveTo(-12.0f, -6.0f)
            it.lineTo(0.0f, -4.0f)
            it.lineTo(12.0f, -6.0f)
            it.lineTo(12.0f, 7.0f)
            it.lineTo(0.0f, 9.0f)
            it.lineTo(-12.0f, 7.0f)
            it.close()
            it
        }
        drawer.drawPath(
            path = path2,
            color = scene.palette.curtain.light
        )
        // Copies the banner outline and applies a Matrix that has been set through `l`. The copy
        // is drawn after the banner, so it paints over it.
        val shadowPath = Path().let {
            it.addPath(path = path2)
            val matrix = Matrix()
            matrix.l(0.88f, 0.82f)
            it.transform(matrix)
            it
        }
        drawer.drawPath(
            path = shadowPath,
            color = scene.palette.bandDark
        )
        // Adds three rows at y -2, 1 and 4. Each row has two 6-wide bars at -8.5 and 2.5, leaving
        // a blank band from -2.5 to 2.5 down the middle.
        val path4 = Path().also {
            repeat(3) { row ->
                val f = row * 3.0f + -2
                scene.addRect(it, -8.5f, f, 6.0f, 0.7f)
                scene.addRect(it, 2.5f, f, 6.0f, 0.7f)
            }
        }
        drawer.drawPath(
            path = path4,
            color = scene.palette.trim.withAlpha(0.3f)
        )
        // The dot at the banner's upper right corner pulses at 3 rad per time unit.
        drawer.drawPath(
            path = scene.circlePath(
                center = Offset(11.0f, -10.0f),
                radius = 2.5f + (sin(3 * scene.time).toFloat() * 0.8f)
            ),
            color = scene.palette.grass.light
        )
    } finally {
        drawer.drawContext.canvas.restore()
        drawer.drawContext.size = mSize
    }
}

/**
 * Draws four round critters sitting on a 6-tall ledge under a window rect. The ledge starts 2
 * below the rect and is 3 wider on each side. The ledge is painted last, so it covers the
 * critters' lower edges.
 */
private fun drawCritters(scene: SkyScene2, drawer: DrawScope, rect: Rect) {
    val rect2 = SkyScene2.createRect(
        left = rect.left - 3,
        top = rect.bottom + 2,
        width = rect.right - rect.left + 6,
        height = 6.0f
    )
    repeat(4) { index ->
        val sway = sin(1.5 * scene.time + index + rect.left).toFloat() * 0.9f
        // Critters are spaced 6.4 apart, starting 3.5 in from the ledge's left edge. Each body is
        // centred 2.5 above the ledge top, so with a 3.2 radius, the ledge hides its bottom 0.7.
        val point = Offset(rect2.left + 3.5f + index * 6.4f + sway, rect2.top - 2.5f)
        val color = if (index % 2 == 0) scene.palette.spark else scene.palette.glint
        drawer.drawPath(
            path = scene.ovalPath(
                left = point.x - 3.2f,
                top = point.y - 3.2f,
                width = 6.4f,
                height = 6.4f
            ),
            color = color
        )
        // Even and odd critters alternate both body colours and head colour pairs. The head is
        // shifted up 1.2 from the body centre, and the eye is centred in the head.
        val curtain = if (index % 2 == 0) scene.palette.curtainB else scene.palette.grass
        drawer.drawPath(
            path = scene.ovalPath(
                left = point.x - 1.8f,
                top = point.y - 4.4f,
                width = 3.6f,
                height = 3.6f
            ),
            color = curtain.light
        )
        drawer.drawPath(
            path = scene.ovalPath(
                left = point.x - 0.7f,
                top = point.y - 3.3f,
                width = 1.4f,
                height = 1.4f
            ),
            color = curtain.dark
        )
    }
    val path = scene.roundedRectPath(bounds = rect2, radius = 1.5f)
    drawer.drawPath(
        path = path,
        color = scene.palette.curtain.light
    )
    drawer.drawPath(
        path = scene.rectPath(
            left = rect2.left,
            top = rect2.bottom - 1.8f,
            width = rect2.right - rect2.left,
            height = 1.8f
        ),
        color = scene.palette.curtain.dark
    )
}

/**
 * Draws a building: an optional door, a two-layer tiled roof, walls, trim and a grid of windows.
 * Here `house.width` is used as the right x coordinate, not as a span, and the walls run down to y
 * 206.
 */
fun SkyScene2.drawHouse(scope: DrawScope, house: SkyScene2.Banner) {
    // The door strip and its cap are drawn only when the house starts within 10 units of sunRect's
    // right edge or further right.
    if (house.x > SkyScene2.sunRect.right - 10) {
        val path = rectPath(SkyScene2.doorRect)
        scope.drawPath(
            path = path,
            color = house.tone.light
        )
        val path2 = roundedRectPath(
            left = SkyScene2.doorRect.left - 1.5f,
            top = SkyScene2.doorRect.top - 2,
            width = SkyScene2.doorRect.right - SkyScene2.doorRect.left + 3,
            height = 3.5f,
            radius = 1.0f
        )
        scope.drawPath(
            path = path2,
            color = palette.roofCurtain
        )
    }
    // The roof base runs from x-3 to width+3 at y+1. Its apex is at the midpoint of x and width,
    // `height` above y.
    val path3 = Path().let {
        it.moveTo(
            x = house.x - 3,
            y = house.y + 1
        )
        it.lineTo((house.x + house.width) / 2, house.y - house.height)
        it.lineTo(house.width + 3, house.y + 1)
        it.close()
        it
    }
    scope.drawPath(
        path = path3,
        color = palette.roofCurtain
    )
    // The top roof layer is lifted 1.6, so the first layer shows only as a rim along its lower
    // edges.
    val path4 = translatePath(
        path = path3,
        dx = 0.0f,
        dy = -1.6f
    )
    scope.drawPath(
        path = path4,
        color = palette.wallShade
    )
    val mSize = scope.drawContext.size
    scope.drawContext.canvas.save()
    try {
        // Tiles are clipped to the lifted layer, so rows that overrun the slopes are cut to the
        // triangle.
        scope.drawContext.transform.clipPath(
            path = path4,
            clipOp = ClipOp.Intersect
        )
        // roof tiles, every other row shifted
        val path6 = Path().let {
            // Tile rows start 5 below the apex and step 3.6. The 2.5 offset is chosen by the
            // parity of the row's integer y. A row at 105.0 is odd and therefore shifted.
            var i = (house.y - house.height + 5).toDouble()
            while (i < house.y) {
                var value = house.x - 4 + (if (i.toInt() % 2 == 0) 0.0f else 2.5f)
                while (value < house.width + 4) {
                    addRectOutline(
                        path = it,
                        left = value,
                        top = i.toFloat() - 1.2f,
                        width = 5.0f,
                        height = 2.6f
                    )
                    value += 5.0f
                }
                i += 3.6
            }
            it
        }
        scope.drawPath(
            path = path6,
            color = palette.roofCurtain.withAlpha(0.4f),
            style = Stroke(width = 0.5f)
        )
    } finally {
        scope.drawContext.canvas.restore()
        scope.drawContext.size = mSize
    }
    // The wall width is width minus x, which matches the roof's use of `width` as the right edge.
    val rect = SkyScene2.createRect(
        left = house.x,
        top = house.y,
        width = house.width - house.x,
        height = 206.0f - house.y
    )
    val path7 = rectPath(rect)
    scope.drawPath(
        path = path7,
        color = house.tone.dark
    )
    val path8 = rectPath(
        left = rect.right - 3.0f,
        top = rect.top,
        width = 3.0f,
        height = rect.bottom - rect.top
    )
    scope.drawPath(
        path = path8,
        color = house.tone.light
    )
    val path9 = rectPath(
        left = rect.left,
        top = 198.0f,
        width = rect.right - rect.left,
        height = 8.0f
    )
    scope.drawPath(
        path = path9,
        color = house.tone.light
    )
    // The cornice strip is 3 tall and centred on the wall top. It overhangs 1.5 on each side.
    val path10 = roundedRectPath(
        left = rect.left - 1.5f,
        top = rect.top - 1.5f,
        width = rect.right - rect.left + 3.0f,
        height = 3.0f,
        radius = 1.0f
    )
    scope.drawPath(
        path = path10,
        color = palette.bandDark
    )
    // every third window gets a curtain
    var count = 0
    // Windows are 16×22 and step 34 across and 40 down. Rows continue while their top plus 26 is
    // below 194, and columns continue while their right side stays 10 inside the wall. With
    // rect.top 100, rows fall at 116 and 156.
    var rowTop = rect.top + 16f
    while (26 + rowTop < 194.0f) {
        var columnLeft = rect.left + 18f
        while (columnLeft + 16.0f < rect.right - 10) {
            frame(
                scope = scope,
                frame = SkyScene2.createRect(
                    left = columnLeft,
                    top = rowTop,
                    width = 16.0f,
                    height = 22.0f
                ),
                curtain = if (count % 3 == 0) house.curtain else null
            )
            columnLeft += 34f
            count++
        }
        rowTop += 40f
    }
}

/**
 * Draws a symmetric open-book outline centred on `origin`: pages curve out to x ± 10·scale and
 * span y ± 6·scale. It then draws a 1·scale-wide spine from -2 to +6·scale.
 */
fun SkyScene2.drawOpenBook(scope: DrawScope, origin: Offset, scale: Float, color: Color) {
    val path = Path().also {
        val x = origin.x
        val y = origin.y
        it.moveTo(x, y - scale * 2f)
        it.quadraticBezierTo(x - scale * 5f, y - scale * 6f, x - scale * 10f, y - scale * 4f)
        it.lineTo(x - scale * 10f, y + scale * 4f)
        it.quadraticBezierTo(x - scale * 5f, y + scale * 2f, x, y + scale * 6f)
        it.quadraticBezierTo(x + scale * 5f, y + scale * 2f, x + scale * 10f, y + scale * 4f)
        it.lineTo(x + scale * 10f, y - scale * 4f)
        it.quadraticBezierTo(x + scale * 5f, y - scale * 6f, x, y - scale * 2f)
        it.close()
    }
    scope.drawPath(
        path = path,
        color = color
    )
    val path2 = rectPath(
        left = origin.x - 0.5f * scale,
        top = origin.y - scale * 2f,
        width = scale,
        height = scale * 8f
    )
    scope.drawPath(
        path = path2,
        color = palette.tone.light
    )
}

/**
 * Draws a small bird on the second drop rect, in daytime only. The bird runs a 5-unit cycle: it
 * flaps while progress is below 0.4, hops and slides left between 0.6 and 0.75, and moves back
 * right after 0.9. SkyScene2.dropPoints must hold at least two rects.
 */
private fun drawDrop(scene: SkyScene2, drawer: DrawScope) {
    if (scene.palette.isNight) {
        return
    }
    val rect = SkyScene2.dropPoints[1]
    val progress = scene.fraction((scene.time / 5).toFloat(), 1.0f)
    // The hop is a half sine wave that peaks at 5 units when progress is 0.675.
    val lift = if (progress > 0.6f && progress < 0.75f) {
        sin((progress - 0.6f) / 0.15f * Math.PI).toFloat() * 5
    } else {
        0.0f
    }
    // The slide reaches 8 at 0.75 and holds there until the end of the cycle.
    val slide = if (progress > 0.6f) {
        min((progress - 0.6f) / 0.15f, 1.0f) * 8
    } else {
        0.0f
    }
    val wingBeat = if (progress < 0.4f) {
        // Negative sine values are clamped to 0, so wingBeat stays between 0 and 1.
        max(0.0, sin(progress * 40.0)).toFloat()
    } else {
        0.0f
    }
    // After 0.9, up to 8 is added back, which cancels the slide by the end of the cycle. At 0.95,
    // x = right - 8 - 8 + 4 = right - 12.
    val birdX = ((rect.right - 8f) - slide) + (if (progress > 0.9f) (progress - 0.9f) / 0.1f * 8.0f else 0.0f)
    val birdY = (rect.bottom + 2) - lift
    scene.drawSmallBird(
        drawer,
        Offset(birdX, birdY),
        1.0f,
        wingBeat,
        scene.palette.ember
    )
}

/**
 * Paints the whole scene in back-to-front order, with sunRect as the facade. Each later call
 * covers what came before it, so reordering the calls changes what is visible.
 */
fun SkyScene2.drawScene(scope: DrawScope) {
    val color = palette.tone
    val path2 = rectPath(SkyScene2.sunRect)
    scope.drawPath(
        path = path2,
        color = color.dark
    )
    val path3 = Path().also { path ->
        var i = SkyScene2.sunRect.top + 30f
        while (i < 196.0f) {
            addRect(
                path = path,
                left = SkyScene2.sunRect.left,
                top = i,
                width = SkyScene2.sunRect.right - SkyScene2.sunRect.left,
                height = 0.6f
            )
            i += 9
        }
    }
    scope.drawPath(
        path = path3,
        color = color.light.withAlpha(0.25f)
    )
    val path4 = rectPath(
        left = SkyScene2.sunRect.right - 3.4f,
        top = SkyScene2.sunRect.top,
        width = 3.4f,
        height = SkyScene2.sunRect.bottom - SkyScene2.sunRect.top
    )
    scope.drawPath(
        path = path4,
        color = color.light
    )
    val path5 = rectPath(
        left = SkyScene2.sunRect.left,
        top = 197.0f,
        width = SkyScene2.sunRect.right - SkyScene2.sunRect.left,
        height = 9.0f
    )
    scope.drawPath(
        path = path5,
        color = palette.leafLight
    )
    val path6 = rectPath(
        left = SkyScene2.sunRect.left,
        top = 197.0f,
        width = SkyScene2.sunRect.right - SkyScene2.sunRect.left,
        height = 1.4f
    )
    scope.drawPath(
        path = path6,
        color = palette.bandDark.withAlpha(0.7f)
    )
    // The cornice overhangs 4 on each side and starts 7 above the facade. Its shadow copy is 1.8
    // lower and is drawn first.
    val rect = SkyScene2.createRect(
        left = SkyScene2.sunRect.left - 4,
        top = SkyScene2.sunRect.top - 7,
        width = SkyScene2.sunRect.right - SkyScene2.sunRect.left + 8,
        height = 9.0f
    )
    val path7 = roundedRectPath(
        bounds = rect.translate(0.0f, 1.8f),
        radius = 2.0f
    )
    scope.drawPath(
        path = path7,
        color = palette.sparkle
    )
    val path8 = roundedRectPath(bounds = rect, radius = 2.0f)
    scope.drawPath(
        path = path8,
        color = palette.bandDark
    )
    // Adds 3-wide dentils every 7 units, set 4 in from each cornice end, just under the cornice
    // shadow.
    val path9 = Path().also { path ->
        var i = rect.left + 4f
        while (i < rect.right - 4) {
            addRect(
                path = path,
                left = i,
                top = rect.bottom + 1.8f,
                width = 3.0f,
                height = 2.4f
            )
            i += 7f
        }
    }
    scope.drawPath(
        path = path9,
        color = palette.sparkle
    )
    drawSignboard(scene = this, drawer = scope)
    // Every drop rect gets a window with the palette curtain, so all of them light up at night.
    // Critters are drawn after each window so they sit on its sill.
    for (dropRect in SkyScene2.dropPoints) {
        frame(
            scope = scope,
            frame = dropRect,
            curtain = palette.curtain
        )
        drawCritters(scene = this, drawer = scope, rect = dropRect)
    }
    drawDrop(scene = this, drawer = scope)
    // This 8-tall strip from y 124 to 132 fades from 14% to zero alpha, just below where the
    // awning scallops are centred. The gradient's start and end share x, so it varies only with y.
    val path10 = rectPath(
        left = SkyScene2.sunRect.left,
        top = 124.0f,
        width = SkyScene2.sunRect.right - SkyScene2.sunRect.left,
        height = 8.0f
    )
    val color2 = Brush.linearGradient(
        colors = listOf(
            Color.a.withAlpha(0.14f),
            Color.a.withAlpha(0.0f)
        ),
        start = Offset(0.0f, 124.0f),
        end = Offset(0.0f, 132.0f)
    )
    scope.drawPath(
        path = path10,
        brush = color2
    )
    SkyScene2.lampRects.forEachIndexed { index, rect2 ->
        drawBookCard(
            scene = this,
            drawer = scope,
            rect = rect2,
            first = index == 0
        )
    }
    drawDesk(
        scene = this,
        drawer = scope
    )
    drawWaves(
        scene = this,
        drawer = scope
    )
    drawMascot(
        scene = this,
        drawer = scope
    )
}

/**
 * Draws a rod from the facade's right edge out to the anchor, a knob at its end, and a sign that
 * swings from the anchor by up to ±5°.
 */
private fun drawMascot(scene: SkyScene2, drawer: DrawScope) {
    val anchor = SkyScene2.mascotAnchor
    // The width is computed so that the rod, which starts 2 inside sunRect.right, ends at anchor.x
    // + 6.
    drawer.drawPath(
        path = scene.roundedRectPath(
            left = SkyScene2.sunRect.right - 2f,
            top = anchor.y - 2f,
            width = 8 + (anchor.x - SkyScene2.sunRect.right),
            height = 3.0f,
            radius = 1.0f
        ),
        color = scene.palette.trim
    )
    drawer.drawPath(
        path = scene.ovalPath(
            left = anchor.x + 4,
            top = anchor.y - 3,
            width = 5.0f,
            height = 5.0f
        ),
        color = scene.palette.trim
    )
    val mSize = drawer.drawContext.size
    drawer.drawContext.canvas.save()
    try {
        drawer.drawContext.transform.translate(
            anchor.x,
            anchor.y
        )
        drawer.drawContext.transform.rotate(
            degrees = (5 * sin(scene.time * 1.4)).toFloat(),
            pivot = Offset.Zero
        )
        // The two 1-wide hangers at x -6 and 5 run 6 units down to the 30×22 body that starts at y
        // 6.
        drawer.drawPath(
            path = scene.rectPath(
                left = -6.0f,
                top = 0.0f,
                width = 1.0f,
                height = 6.0f
            ),
            color = scene.palette.trim
        )
        drawer.drawPath(
            path = scene.rectPath(
                left = 5.0f,
                top = 0.0f,
                width = 1.0f,
                height = 6.0f
            ),
            color = scene.palette.trim
        )
        val body = SkyScene2.createRect(
            left = -15.0f,
            top = 6.0f,
            width = 30.0f,
            height = 22.0f
        )
        drawer.drawPath(
            path = scene.roundedRectPath(bounds = body.translate(0.0f, 1.6f), radius = 3.0f),
            color = scene.palette.tone.light
        )
        drawer.drawPath(
            path = scene.roundedRectPath(bounds = body, radius = 3.0f),
            color = scene.palette.bandDark
        )
        drawer.drawPath(
            path = scene.roundedRectPath(
                bounds = scene.inset(bounds = body, width = 2.0f, height = 2.0f),
                radius = 2.0f
            ),
            color = scene.palette.tone.dark,
            style = Stroke(width = 1.4f)
        )
        // At scale 0.9, the emblem is 18 wide on the 30-wide body.
        scene.drawOpenBook(drawer, body.center, 0.9f, scene.palette.curtain.light)
    } finally {
        drawer.drawContext.canvas.restore()
        drawer.drawContext.size = mSize
    }
}

/**
 * Fills a shelf from `left` toward the x given by `top`, standing books on the baseline y given by
 * `width`. `height` is the full book height before scaling. The seed drives the random values, so
 * the same seed and index always produce the same book for the same random results.
 */
fun SkyScene2.drawBookRow(
    scope: DrawScope,
    left: Float,
    top: Float,
    width: Float,
    height: Float,
    seed: Int
) {
    var index = 0
    var x = left
    // The loop stops once fewer than 2 units remain. Because the width is clamped to top - x,
    // which is then above 2, the last book is never narrower than 2.
    while (x < top - 2f) {
        val barWidth =
            min(random(
                index = index,
                seed = seed
            ) * 2.6f + 3.2f, top - x)
        // Each random value uses a different seed offset (seed, seed+5, seed+2), so width, height
        // factor and colour are drawn separately for each book.
        val thickness =
            (0.6f + random(
                index = index,
                seed = 5 + seed
            ) * 0.4f) * height
        // Scaling by 97 before the modulo spreads the value over the curtain list. An empty
        // palette.curtains would make the modulo throw.
        val curtain =
            palette.curtains[
                (random(
                    index = index,
                    seed = 2 + seed
                ) * 97).toInt() % palette.curtains.size
            ]

        val bTop = width - thickness // 书的顶边Y
        scope.drawPath(
            path = roundedRectPath(
                left = x,
                top = bTop,                        // ← 从底边向上
                width = barWidth,
                height = thickness,
                radius = 0.6f
            ),
            color = curtain.light
        )
        // 给“侧面”暗边（最右那条）
        val edgePath = rectPath(
            left = x + barWidth - 0.9f,
            top = bTop,
            width = 0.9f,
            height = thickness
        )
        scope.drawPath(
            path = edgePath,
            color = curtain.dark
        )

        // Only books wider than 4 get the dark band near the top.
        if (barWidth > 4f) {
            scope.drawPath(
                path = rectPath(
                    left = x,
                    top = width - thickness * 0.8f,       // ← 距顶的小高亮
                    width = barWidth - 0.9f,
                    height = 0.8f
                ),
                color = palette.bandDark.withAlpha(0.5f)
            )
        }

        // A 0.5 gap separates adjacent books.
        x += barWidth + 0.5f
        index++
    }
}

/**
 * Draws a window: a dark frame, a pane inset 2.2, an optional night glow, optional swaying
 * curtains, muntins, a glint and a sill. A window is lit only at night and only when a curtain is
 * given, so a null curtain always gives a plain unlit pane.
 */
fun SkyScene2.frame(
    scope: DrawScope,
    frame: Rect,
    curtain: OnboardingCascadeStyle.Curtain?
) {
    val path = roundedRectPath(
        bounds = frame,
        radius = 1.5f
    )
    scope.drawPath(
        path = path,
        color = palette.bandDark
    )

    val pane = inset(
        bounds = frame,
        width = 2.2f,
        height = 2.2f
    )

    // 夜晚且有窗帘时窗格亮灯
    val isLit = palette.isNight && curtain != null

    // The glow oval is sized from the frame with negative insets, and its radius equals the frame
    // height. The frame is painted again afterwards because the glow is drawn over it.
    if (isLit) {
        // 1. 绘制发光效果
        val glowPath = ovalPath(
            bounds = inset(
                bounds = frame,
                width = -14f,
                height = -14f
            )
        )
        val color3 = createGradient(
            color = palette.glow,
            alpha = 0.35f,
            center = frame.center,
            radius = frame.bottom - frame.top
        )
        scope.drawPath(
            path = glowPath,
            brush = color3
        )

        // 2. 绘制窗框
        val framePath = roundedRectPath(
            bounds = frame,
            radius = 1.5f
        )
        scope.drawPath(
            path = framePath,
            color = palette.bandDark
        )
    }

    // 3. 无论是否有光，都绘制内部窗格
    val panePath = rectPath(bounds = pane)
    // Lit panes blend from paneLit to glow, and unlit panes from paneLight to paneDark, both top
    // to bottom.
    val paneColors = if (isLit) {
        listOf(
            palette.paneLit,
            palette.glow
        )
    } else {
        listOf(
            palette.paneLight,
            palette.paneDark
        )
    }
    val paneColor = Brush.linearGradient(
        colors = paneColors,
        start = Offset(pane.center.x, pane.top),
        end = Offset(pane.center.x, pane.bottom)
    )
    scope.drawPath(
        path = panePath,
        brush = paneColor
    )

    // 4. 有窗帘时绘制窗帘
    if (curtain != null) {
        // The sway phase depends on frame.left, so neighbouring windows do not move together. The
        // curve's control point shifts by ±0.8.
        val sway = sin(time * 1.2 + frame.left).toFloat() * 0.8f
        listOf(
            pane.left,
            pane.right
        ).forEach { float ->
            val sign = if (float == pane.left) 1f else -1f
            val path4 = Path().also { path ->
                path.moveTo(float, pane.top)
                path.lineTo(float + (pane.right - pane.left) * sign * 0.42f, pane.top)
                path.quadraticBezierTo(
                    x1 = float + sign * (2f + sway),
                    y1 = pane.center.y + 2f,
                    x2 = float,
                    y2 = pane.bottom
                )
                path.close()
            }
            scope.drawPath(
                path = path4,
                color = curtain.light
            )
        }
    }

    // 5. 绘制窗格的分隔线和高光
    val path5 = rectPath(
        left = pane.center.x - 0.6f,
        top = pane.top,
        width = 1.2f,
        height = pane.bottom - pane.top
    )
    scope.drawPath(
        path = path5,
        color = palette.bandDark
    )
    // The cross bars are 1.2 thick and centred on the pane, splitting it into quarters. They are
    // drawn over the curtains.
    val path6 = rectPath(
        left = pane.left,
        top = pane.center.y - 0.6f,
        width = pane.right - pane.left,
        height = 1.2f
    )
    scope.drawPath(
        path = path6,
        color = palette.bandDark
    )
    val path7 = rectPath(
        left = pane.left + 1.5f,
        top = pane.top + 1.5f,
        width = 1.2f,
        height = (pane.bottom - pane.top) * 0.35f
    )
    scope.drawPath(
        path = path7,
        color = Color.i.withAlpha(0.6f)
    )
    // The sill sits just under the frame and overhangs 2 on each side.
    val path8 = roundedRectPath(
        left = frame.left - 2,
        top = frame.bottom - 0.5f,
        width = frame.right - frame.left + 4,
        height = 2.6f,
        radius = 0.8f
    )
    scope.drawPath(
        path = path8,
        color = palette.sparkle
    )
}
