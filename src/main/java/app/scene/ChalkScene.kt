/*
 * Draws a venue backdrop onto a Compose canvas from a set of theme colours, with every length
 * given in logical units that scale with the canvas height. draw picks one scene by Venue. The
 * classroom is built here back to front from the small DrawScope helpers below, each of which
 * turns plain x, y, width and height arguments into a Compose draw call. Vertical positions are
 * measured from the floor line top, upward with offsetUp or downward with yAt, so the whole scene
 * shifts when alignY changes. The helpers are DrawScope extensions declared as members, so a
 * caller needs both the scene and a DrawScope in scope.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import kotlin.math.cos
import kotlin.math.sin

/**
 * Shared drawing toolkit for the room scenes (classroom, theater, hall).
 * Geometry is authored in logical units against a 544-unit reference height
 * and scaled by `ChalkScene.scale`; [top] is the floor line, placed at
 * `alignY` of the canvas height.
 */
internal class ChalkScene(
    private val size: Size,
    alignY: Float,
    val colors: ThemeColors2,
) {
    /**
     * Pixels per logical unit: a 1088-pixel-tall canvas gives 1088 / 544 = 2, so scaled(10f) is 20
     * pixels.
     */
    private val scale: Float = size.height / REF_HEIGHT
    /**
     * alignY is a fraction of the height, so 0.75 puts the floor line three quarters of the way
     * down; nothing clamps it to 0..1.
     */
    val top: Float = size.height * alignY

    val width: Float get() = size.width
    val height: Float get() = size.height
    val halfWidth: Float get() = size.width / 2
    fun scaled(px: Float): Float = px * scale
    /**
     * Adds units downward, toward the canvas bottom, so positive values land below the floor line;
     * with top 400 and scale 2, yAt(22f) is 444.
     */
    fun yAt(unitsFromBottom: Float): Float = top + unitsFromBottom * scale
    /**
     * Mirror of yAt that moves upward from the floor line: with scale 2, offsetUp(40f) is 80
     * pixels above it.
     */
    fun offsetUp(unitsUpward: Float): Float = top - unitsUpward * scale

    /**
     * The hall scene is drawn by another object, so it is handed this scene and the DrawScope
     * explicitly.
     */
    fun DrawScope.draw(kind: Venue) {
        when (kind) {
            Venue.Classroom -> drawClassroom(this)
            Venue.Theater -> drawScene(this)
            Venue.Hall -> HallDrawer.drawScene(this@ChalkScene, this)
        }
        // Overlay in the background colour across the whole canvas.
        drawRect(color = colors.background, size = this@ChalkScene.size)
    }

    // ── Classroom ──────────────────────────────────────────────────────────
    // Wall with cabinets, blackboard with chalk marks and a ledge, wood floor,
    // a stack of books with an apple on top, and a bag on the right.
    private fun drawClassroom(scope: DrawScope) = scope.run {
        val border = colors.accent
        val paper = colors.surface
        // The wall gradient covers everything above the floor line and is painted first, so every
        // later shape lies over it.
        drawFade(0f, 0f, width, top, colors.border, colors.outline)
        val wall = offsetUp(40f)
        fillRect(0f, wall, width, top - wall, colors.hover)
        // cabinets
        val cabW = scaled(48f)
        // The range below is inclusive, so one more cabinet is drawn than fits whole: width 500 at
        // scale 1 gives 10, and cabinets 0..10 make 11, the last starting at 486 and clipped at
        // the edge.
        val nCab = (width / cabW).toInt()
        for (i in 0..nCab) {
            drawRoundRect(
                cabW * i + scaled(6f), wall + scaled(8f),
                scaled(36f), top - wall - scaled(14f), scaled(4f), colors.pressed,
            )
        }
        // A 6-unit rail centred on the wall line, drawn after the cabinets so it covers their top
        // edges.
        fillRect(0f, wall - scaled(3f), width, scaled(6f), border)

        // ── Blackboard ──
        val boardX = width * 0.05f
        val boardY = offsetUp(214f)
        // The board spans 90% of the width with a 5% margin on each side and is 152 units tall, so
        // its bottom sits 62 units above the floor line.
        val board = Rect(Offset(boardX, boardY), Size(width * 0.9f, scaled(152f)))
        // A copy shifted 4 units down is painted first, so only a sliver of it shows below the
        // frame as a shadow.
        drawRoundRectInRect(board.translate(0f, scaled(4f)), scaled(10f), paper)
        drawRoundRectInRect(board, scaled(10f), border)
        // board surface inside the frame
        val frame = board.deflate(scaled(9f))
        drawRoundRectInRect(frame, scaled(5f), colors.icon)
        // chalky streaks inside
        val streak = Path().apply {
            addRoundRect(
                RoundRect(
                    frame,
                    CornerRadius(scaled(5f), scaled(5f)),
                ),
            )
        }
        // Clipping to the rounded surface keeps the streak ovals, up to 140 units wide, from
        // spilling onto the frame.
        clipPath(streak) {
            // Fixed seeds 1, 2 and 3 give each index its x, y and size, so the streaks land in the
            // same places every frame; r runs from 30 to 70 units and each oval is 2r wide and r
            // tall, centred on c.
            repeat(5) { i ->
                val c = Offset(
                    frame.left + frame.width * hashNoise(i, 1.0),
                    frame.top + frame.height * hashNoise(i, 2.0),
                )
                val r = scaled(30f + 40f * hashNoise(i, 3.0))
                drawOval(c.x - r, c.y - r * 0.5f, 2f * r, r, Color.White.copy(alpha = 0.05f))
            }
        }
        val tc = colors.label
        // The left column of letters sits 38 units in, the star and sums 40 units from the right
        // edge; small offsets and opposite tilts keep the rows uneven.
        drawChalkText("Aa", Offset(frame.left + scaled(38f), frame.top + scaled(30f)), scaled(30f), -6f, tc)
        drawChalkText("Bb", Offset(frame.left + scaled(38f) + scaled(6f), frame.top + scaled(70f)), scaled(28f), 4f, tc)
        drawChalkText("Cc", Offset(frame.left + scaled(38f) - scaled(2f), frame.top + scaled(108f)), scaled(27f), -3f, tc)
        drawChalkText("1+2", Offset(frame.right - scaled(40f) - scaled(2f), frame.top + scaled(72f)), scaled(24f), 5f, tc)
        drawChalkText("=3", Offset(frame.right - scaled(40f) + scaled(4f), frame.top + scaled(106f)), scaled(24f), -4f, tc)
        // chalky star
        drawPath(
            starPath(
                Offset(frame.right - scaled(40f), frame.top + scaled(32f)),
                scaled(15f), scaled(6.5f), 5,
            ),
            color = tc,
            style = Stroke(width = scaled(2.6f), cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
        // doodle
        val doodle = Path().apply {
            // The curve starts 24 units left of the letter column, dips toward 140 units down and
            // ends 30 units right of it, under the letters.
            val textLeft = frame.left + scaled(38f)
            moveTo(textLeft - scaled(24f), frame.top + scaled(132f))
            quadraticBezierTo(
                textLeft, frame.top + scaled(140f),
                scaled(30f) + textLeft, frame.top + scaled(128f),
            )
        }
        drawPath(doodle, tc.copy(alpha = tc.alpha * 0.8f), style = Stroke(scaled(2.4f), cap = StrokeCap.Round))

        // ── Desk strip ──
        val deskY = board.bottom + scaled(1f)
        val desk = Rect(Offset(width * 0.09f, deskY), Size(width * 0.82f, scaled(7f)))
        drawRoundRectInRect(desk.translate(0f, scaled(2f)), scaled(3f), paper)
        drawRoundRectInRect(desk, scaled(3f), border)
        // Index i picks from gradientStops, so that list needs at least four entries or this call
        // throws.
        listOf(0.14f, 0.19f, 0.23f, 0.80f).forEachIndexed { i, f ->
            drawRoundRect(width * f, desk.top - scaled(4f), scaled(14f), scaled(5f), scaled(2.5f), colors.gradientStops[i])
        }
        // paper
        val paperR = Rect(Offset(width * 0.84f, desk.top - scaled(9f)), Size(scaled(26f), scaled(10f)))
        drawRoundRectInRect(paperR, scaled(2.5f), colors.note)
        drawRoundRect(paperR.left, paperR.bottom - scaled(4f), paperR.width, scaled(4f), scaled(2f), colors.labelMuted)

        // ── Book stack ──
        drawWoodFloor(colors.tagColors, colors.floorGrain, paper)
        // The stack starts 22 units below the floor line; each book is 11 units tall and moves
        // cursor up 11.5, leaving a 0.5-unit gap.
        var cursor = yAt(22f)
        colors.chipColors.forEachIndexed { i, fill ->
            val cw = scaled(54f - i * 5f)
            val cx = width * 0.035f + scaled(i * 2f)
            val tufted = Rect(Offset(cx, cursor - scaled(11f)), Size(cw, scaled(11f)))
            drawRoundRectInRect(tufted, scaled(2.5f), fill)
            // A darker band along the bottom and a light stripe 14% in from the left give each
            // book a spine.
            fillRect(tufted.left, tufted.bottom - scaled(3.5f), tufted.width, scaled(3.5f), Color.Black.copy(alpha = 0.12f))
            fillRect(tufted.left + tufted.width * 0.14f, tufted.top, scaled(3f), tufted.height, Color.White.copy(alpha = 0.5f))
            cursor = tufted.top - scaled(0.5f)
        }
        // apple with highlight, stem and leaf on top of the stack
        val thinkX = width * 0.035f + scaled(24f)
        // The apple's centre is 10 units above the top book and its oval is 20 tall, so its bottom
        // rests on that book.
        val thinkY = cursor - scaled(10f)
        drawOval(thinkX - scaled(11f), thinkY - scaled(10f), scaled(22f), scaled(20f), colors.tint)
        drawOval(thinkX - scaled(6f), thinkY - scaled(6f), scaled(5f), scaled(7f), Color.White.copy(alpha = 0.45f))
        drawRoundRect(thinkX - scaled(1f), thinkY - scaled(16f), scaled(2.5f), scaled(7f), scaled(1f), paper)
        drawOval(thinkX + scaled(1f), thinkY - scaled(17f), scaled(10f), scaled(5f), colors.divider)

        // ── Bag ──
        val lamp = Rect(
            Offset(width * 0.965f - scaled(54f), yAt(24f) - scaled(58f)),
            Size(scaled(54f), scaled(58f)),
        )
        val glow = colors.glow
        // arched handle on top
        val handleTop = Offset(lamp.center.x, lamp.top + scaled(2f))
        val handle = Path().apply {
            // Start 180 with sweep 180 traces the upper half of a 22-unit circle; forceMoveTo true
            // begins a new contour, and the ends meet lamp.top + 2, so the body drawn next hides
            // them.
            arcTo(
                Rect(
                    handleTop.x - scaled(11f), handleTop.y - scaled(11f),
                    handleTop.x + scaled(11f), handleTop.y + scaled(11f),
                ),
                180f, 180f, true,
            )
        }
        drawPath(handle, glow, style = Stroke(scaled(4f), cap = StrokeCap.Round))
        drawRoundRectInRect(lamp.translate(0f, scaled(3f)), scaled(16f), glow)
        drawRoundRectInRect(lamp, scaled(16f), colors.thumb)
        // The top 42% is tinted as a flap, and the clasp is centred on its lower edge.
        drawRoundRect(lamp.left, lamp.top, lamp.width, lamp.height * 0.42f, scaled(16f), glow.copy(alpha = 0.55f))
        // clasp
        val by = lamp.top + lamp.height * 0.42f
        drawRoundRect(lamp.center.x - scaled(5f), by - scaled(6f), scaled(10f), scaled(9f), scaled(2f), colors.badge)
        // pocket
        drawRoundRect(lamp.left + scaled(10f), lamp.bottom - scaled(20f), lamp.width - scaled(20f), scaled(14f), scaled(6f), glow.copy(alpha = 0.5f))

        // Drawn last, so it lightens everything within 0.55 of the width around a point 110 units
        // above the floor line.
        drawGlowBounds(Offset(halfWidth, offsetUp(110f)), width * 0.55f, colors.spotlight)
    }

    // ── Shared primitives ──────────────────────────────────────────────────

    fun DrawScope.drawWoodFloor(panel: Color, grain: Color, border: Color) {
        val floorTop = top
        val floorH = height - floorTop
        drawFade(0f, floorTop, width, floorH, panel, grain)
        // Grain lines start 7 units below the floor line and the gaps grow 9, 14, 19, 24, giving
        // lines at 7, 16, 30, 49 and 73 units; the loop stops once a line would start at or below
        // the canvas bottom.
        var y = 7f
        var s = 0
        while (yAt(y) < height) {
            // Each line takes 35% of the border colour's own alpha.
            fillRect(0f, yAt(y), width, scaled(1.2f), border.copy(alpha = border.alpha * 0.35f))
            y += s + 9
            s += 5
        }
    }

    /** Fills the given rectangle with a vertical gradient from [topColor] to [bottomColor]. */
    fun DrawScope.drawFade(
        x: Float,
        y: Float,
        w: Float,
        h: Float,
        topColor: Color,
        bottomColor: Color,
    ) {
        // startY and endY use the rectangle's own coordinates, so the gradient spans exactly this
        // rectangle rather than the canvas.
        drawRect(
            brush = Brush.verticalGradient(
                listOf(topColor, bottomColor),
                startY = y,
                endY = y + h,
            ),
            topLeft = Offset(x, y),
            size = Size(w, h),
        )
    }

    fun DrawScope.fillRect(x: Float, y: Float, w: Float, h: Float, color: Color) {
        drawRect(color = color, topLeft = Offset(x, y), size = Size(w, h))
    }

    fun DrawScope.fillRectBounds(rect: Rect, color: Color) {
        drawRect(color = color, topLeft = rect.topLeft, size = rect.size)
    }

    /** Deterministic pseudo-random value in [0, 1) for index [i] and [seed]. */
    fun hashNoise(i: Int, seed: Double): Float {
        // The fractional part of a large multiple of a sine; the same i and seed always give the
        // same value, and v - floor(v) stays in [0, 1) even for negative v.
        val v = kotlin.math.sin(i * 12.9898 + seed * 78.233) * 43758.5453
        return (v - kotlin.math.floor(v)).toFloat()
    }

    fun DrawScope.drawOval(x: Float, y: Float, w: Float, h: Float, color: Color) {
        drawOval(color = color, topLeft = Offset(x, y), size = Size(w, h))
    }

    fun DrawScope.drawRoundRect(
        x: Float,
        y: Float,
        w: Float,
        h: Float,
        radiusPx: Float,
        color: Color,
    ) {
        drawRoundRect(
            color = color,
            topLeft = Offset(x, y),
            size = Size(w, h),
            cornerRadius = CornerRadius(radiusPx, radiusPx),
        )
    }

    fun DrawScope.drawRoundRectInRect(rect: Rect, radiusPx: Float, color: Color) {
        drawRoundRect(rect.left, rect.top, rect.width, rect.height, radiusPx, color)
    }

    /** Centered star polygon path; points alternate between [outer] and [inner] radius. */
    fun starPath(center: Offset, outer: Float, inner: Float, points: Int) =
        Path().apply {
            // Two vertices per point alternate outer and inner radius, 180/points degrees apart,
            // starting at -90 degrees, which is straight up because y grows downward; 5 points
            // make 10 vertices 36 degrees apart.
            repeat(points * 2) { i ->
                val r = if (i % 2 == 0) outer else inner
                val angle = Math.PI * i / points - Math.PI / 2
                val px = center.x + cos(angle).toFloat() * r
                val py = center.y + sin(angle).toFloat() * r
                if (i == 0) moveTo(px, py) else lineTo(px, py)
            }
            // Closing joins the last inner vertex back to the first outer one.
            close()
        }

    /** Radial glow around [center] fading from [color] to fully transparent at [radius]. */
    fun DrawScope.drawGlowBounds(center: Offset, radius: Float, color: Color) {
        // The gradient radius matches the circle radius, so the colour reaches zero alpha exactly
        // at the circle's edge.
        drawCircle(
            Brush.radialGradient(
                listOf(color, color.copy(alpha = 0f)),
                center = center,
                radius = radius,
            ),
            radius = radius,
            center = center,
        )
    }

    fun archPath(rect: Rect): Path {
        // Straight sides rise to width/2 below the top, then a half circle with diameter equal to
        // the width closes the top.
        val r = (rect.width / 2)
        return Path().apply {
            moveTo(rect.left, rect.bottom)
            lineTo(rect.left, rect.top + r)
            // The arc's bounds are a width-by-width square at the top; start 180 with sweep 180
            // runs left, over the top, to the right, and forceMoveTo false joins it to the left
            // side.
            arcTo(
                Rect(rect.left, rect.top, rect.right, rect.top + rect.width),
                180f, 180f, false,
            )
            lineTo(rect.right, rect.bottom)
            close()
        }
    }

    // ── Text helpers ───────────────────────────────────────────────────────

    /** Draws [text] starting at [at], vertically centred on it and rotated by [rotateDeg] around it. */
    fun DrawScope.drawChalkText(text: String, at: Offset, sizePx: Float, rotateDeg: Float, color: Color) {
        // Size and colour are set on every call before the metrics are read, so the metrics below
        // match sizePx.
        val p = TextPaints.getPaint().apply {
            textSize = sizePx
            this.color = color.toArgb()
        }
        // Ascent is negative and descent positive: ascent -28 and descent 7 put the baseline at y
        // + 10.5, centring the glyph box on at.y.
        val baseline = at.y - (p.fontMetrics.run { ascent + descent } / 2)
        // Pivoting on the anchor keeps the text's start fixed while it tilts.
        withTransform({
            rotate(rotateDeg, pivot = at)
        }) {
            drawContext.canvas.nativeCanvas.drawText(text, at.x, baseline, p)
        }
    }

    private companion object {
        /**
         * Height in logical units that maps to a scale of 1.
         */
        const val REF_HEIGHT = 544f
    }
}
