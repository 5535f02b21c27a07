/*
 * Paints a city-and-sky scene onto a Compose DrawScope, using a day or night palette and animating
 * it from the time and elapsedTime values. drawLayer is the entry point. It picks a group of draw
 * routines by layer index. Those routines build Paths in scene coordinates, as lerpX fractions of
 * the width and as offsets from groundY() and floorY, and fill them with palette colors. A 15-unit
 * loop, timeFraction, drives the cyclic events: the panel climbing via nightFactor, its sparkle,
 * the meteor band and the star. The plain time value drives sway, spin, drift and flicker.
 * Randomly lit windows, glints and stars go through isSpotLit, which holds each seeded spot steady
 * for a stretch before drawing it again.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sin

/**
 * Apart from the palette, which is fixed at construction, every property here is a getter
 * recomputed on each read from elapsedTime, groundY() and size, so the values follow the current
 * frame.
 */
class SkyRenderer(stage: TopicStage) : SceneRenderer2(stage) {
    /**
     * Picked once when the renderer is built, so every later draw uses the same palette. The
     * day/night branches inside the draw routines test the isNight property instead.
     */
    private val palette = if (stage.isNight()) Palette5.night else Palette5.day

    /**
     * Returns the palette fixed at construction, not one re-chosen per call.
     */
    fun currentPalette(): Palette5 = palette

    /**
     * Ramps up while timeFraction goes from 0.8 to 3.9 and back down while it goes from 7.2 to
     * 11.6, each ramp shaped by smoothstep. For example, at timeFraction 2.35 the first argument
     * is (2.35 - 0.8) / 3.1 = 0.5. drawSunPath multiplies this value by 29 to lift its panel.
     */
    val nightFactor: Float
        get() = smoothstep(((timeFraction - 0.8) / (3.9 - 0.8)).toFloat()) - smoothstep(((timeFraction - 7.2) / 4.4).toFloat())

    /**
     * Baseline 21 units above groundY(). The sky, horizon and ground rectangles all end here, and
     * the tree row stands 2 below it.
     */
    val floorY: Float
        get() = groundY() - 21

    /**
     * Spans from lerpX(0.59) to size.width + 12 and from y -12 down to floorY, because makeRect
     * adds width and height to the origin. It starts where horizonRect ends and overhangs the
     * right and top edges by 12.
     */
    val skyRect: Rect
        get() = makeRect(
            lerpX(0.59f),
            -12f,
            size.width + 12f - lerpX(0.59f),
            floorY + 12f
        )

    /**
     * Position inside the 15-unit loop. For elapsedTime 37.5 it is 7.5, and cycleIndex is 2.
     * Kotlin's % keeps the sign of the dividend, so a negative elapsedTime gives a negative value
     * here.
     */
    val timeFraction: Double
        get() = elapsedTime % 15.0

    /**
     * Number of whole 15-unit loops elapsed. floor rounds toward negative infinity, not toward
     * zero.
     */
    val cycleIndex: Int
        get() = floor(elapsedTime / 15.0).toInt()

    /**
     * Column between lerpX(0.415) and lerpX(0.59), from y -12 to floorY. drawSky, drawLamps and
     * drawSunPath all lay out relative to it.
     */
    val horizonRect: Rect
        get() = makeRect(lerpX(0.415f), -12f, lerpX(0.59f) - lerpX(0.415f), floorY + 12f)

    /**
     * Hands the palette's sky colors to the base renderer. drawTrees also reads the horizon color
     * from it for its fade.
     */
    override fun getPalette(): TopicSkyColors {
        return palette.skyColors
    }

    // Each seed re-rolls its lit state once per randomly sized time bucket.
    fun isSpotLit(seed: Int, slot: Int, probability: Float): Boolean {
        // The bucket length is cadence = 6 + 7 * random(seed, slot + 1). The term random(seed,
        // slot + 2) * cadence shifts where this seed's buckets begin, so neighbouring seeds do not
        // flip at the same moment. The bucket number is folded into the slot of the final draw, so
        // the lit state holds within a bucket and is drawn again at its end. Example: cadence 10
        // and shift 5 put time 14 in bucket floor(19 / 10) = 1, which compares random(seed, slot +
        // 5) with probability.
        val cadence = 6 + 7 * random(seed, slot + 1)
        val bucket = floor((time + random(seed, slot + 2) * cadence) / cadence).toInt()
        return random(seed, slot + bucket * 5) < probability
    }

    /**
     * Takes an origin plus a width and height, unlike Compose's Rect-based addRect, which it
     * forwards to through makeRect.
     */
    fun Path.addRect(x: Float, y: Float, width: Float, height: Float) {
        addRect(makeRect(x, y, width, height))
    }

    /**
     * Appends a separately built path from createRoundRectFromRect, so the corner shape comes from
     * that helper.
     */
    fun Path.addRoundRect(rect: Rect, radius: Float) {
        addPath(createRoundRectFromRect(rect, radius))
    }

    /**
     * Converts an origin plus a size into Compose's left, top, right, bottom form. For example,
     * makeRect(2, 3, 4, 5) is Rect(2, 3, 6, 8). A negative width or height yields right < left or
     * bottom < top.
     */
    fun makeRect(x: Float, y: Float, width: Float, height: Float): Rect {
        return Rect(x, y, width + x, height + y)
    }

    /**
     * The layer index selects a group of routines. Any index other than 0 to 4, including
     * negatives, falls through to drawSceneHedge. Within a group, later calls paint over earlier
     * ones.
     */
    fun DrawScope.drawLayer(layerIndex: Int) {
        when (layerIndex) {
            0 -> drawDefaultScene(this)
            1 -> {
                drawSimpleBackground(this)
                drawSimpleForeground(this)
            }
            // Drawn back to front: trees, ground, the middle block, the sky column, then the
            // right-hand block, with the figures and effects last so they sit on top. drawSky
            // draws the lamps and sun path itself, after its clip ends.
            2 -> {
                drawTrees(this)
                drawGround(this)
                drawBuildings(this)
                drawSky(this)
                drawHorizon(this)
                // this@SkyRenderer passes the renderer itself, because inside this extension
                // function the bare this is the DrawScope.
                drawCharacter(this@SkyRenderer, this)
                drawItemList(this@SkyRenderer, this)
                drawSparkles(this@SkyRenderer, this)
            }
            3 -> drawHedgeRow(this@SkyRenderer, this)
            4 -> {
                drawStreetPoles(this@SkyRenderer, this)
                drawStreetBanner(this@SkyRenderer, this)
                drawBadge(this@SkyRenderer, this)
                drawCart(this@SkyRenderer, this)
                drawKiosk(this@SkyRenderer, this)
            }
            else -> drawSceneHedge(this@SkyRenderer, this)
        }
    }

    /**
     * Paints the far-left block from x -14 to lerpX(0.17) and from groundY() - 44 to floorY.
     * Detail is layered in a fixed order, so the ledge, skirt, banner and bench end up over the
     * wall and its windows.
     */
    private fun drawGround(drawScope: DrawScope) {
        val top = groundY() - 44
        val rect = makeRect(-14f, top, lerpX(0.17f) + 14, floorY - top)

        drawScope.drawPath(
            createRect(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top),
            palette.leftWall
        )

        // A 3-unit darker strip along the right edge. The fleck lines below stop 3 short of the
        // edge, so they do not cover it.
        drawScope.drawPath(
            createRect(rect.right - 3, top, 3.0f, rect.bottom - rect.top),
            palette.leftWallEdge
        )

        // Horizontal hairlines every 2.4 units, collected in one Path and filled in a single call.
        // They stop 6 above floorY, where the skirt begins.
        val flecks = Path()
        var y = top + 3.0f
        while (y < floorY - 6f) {
            flecks.addRect(rect.left, y, rect.right - rect.left - 3.0f, 0.4f)
            y += 2.4f
        }

        drawScope.drawPath(flecks, scaleAlpha(palette.leftWallEdge, 0.45f))

        // A height of 13.6 holds exactly two rows of 4.4-high panes at a 6.8 stride. Rows start at
        // top + 5 and top + 11.8. A third row at top + 18.6 would end at top + 23, past the area
        // bottom of top + 18.6.
        val windowArea = makeRect(-8.0f, 5f + top, rect.right - 2.0f, 13.6f)

        drawWindows(
            drawScope,
            windowArea,
            Size(7.0f, 6.8f),
            Size(3.8f, 4.4f),
            30,
            0.55f
        )

        // The night lamp matches a pane's 3.8 by 4.4 size and sits at top + 11.8, the y of the
        // second window row.
        if (isNight) {
            val lamp = makeRect(20f, 11.8f + top, 3.8f, 4.4f)

            // Brightness is 0.55 + 0.45 * random(...). The seed changes seven times per unit of
            // time, so the lamp flickers in steps rather than smoothly.
            val litFactor = random(floor(time * 7).toInt(), 34) * 0.45f + 0.55f

            drawGlow(
                drawScope,
                lamp.center,
                6.0f,
                Color(4287608319L),
                litFactor * 0.45f
            )

            // The lamp face uses the same litFactor as its glow, so both dim together.
            drawScope.drawPath(
                createRect(
                    lamp.left,
                    lamp.top,
                    lamp.right - lamp.left,
                    lamp.bottom - lamp.top
                ),
                scaleAlpha(Color(4289316095L), litFactor)
            )
        }

        // Vents and coils are gathered over the whole row and each is filled once after the loop.
        val vents = Path()
        val coils = Path()

        var coilX = -8.0f
        var idx = 0

        // Slots sit every 7 units from x -8. A slot is used only while its 3.8-wide footprint fits
        // before rect.right - 2. random(idx, 33) > 0.3 decides whether it gets a vent with three
        // ovals.
        while (coilX + 3.8f <= rect.right - 2.0f) {

            if (random(idx, 33) > 0.3f) {
                val top2 = 16.6f + top
                vents.addRoundRect(
                    makeRect(coilX - 0.4f, top2, 4.6f, 1.4f),
                    0.4f
                )

                // Three ovals 1.4 apart, each lifted by 0.4 * random(idx * 3 + i, 35), so their
                // tops are uneven. The seed idx * 3 + i differs for every oval.
                for (i in 0 until 3) {
                    coils.addOval(
                        makeRect(
                            i * 1.4f + coilX - 0.2f,
                            top2 - 1.3f - random(idx * 3 + i, 35) * 0.4f,
                            1.3f,
                            1.3f
                        )
                    )
                }
            }

            coilX += 7.0f
            idx++
        }

        drawScope.drawPath(vents, palette.stem)
        drawScope.drawPath(coils, palette.foliage)

        // The ledge is drawn after the windows and vents so it covers the wall top. It starts 1.2
        // above top and reaches 1.2 past the right edge.
        drawScope.drawPath(
            createRect(
                rect.left,
                top - 1.2f,
                rect.right - rect.left + 1.2f,
                2.6f
            ),
            palette.ledge
        )

        drawScope.drawPath(
            createRect(rect.left, top + 1.4f, rect.right - rect.left, 0.8f),
            palette.leftWallEdge
        )

        // A 6-unit band at the foot of the wall: lit with windowLit at 0.8 alpha at night,
        // windowDark by day.
        val skirt = makeRect(rect.left, floorY - 6f, rect.right - rect.left, 6.0f)

        drawScope.drawPath(
            createRect(
                skirt.left,
                skirt.top,
                skirt.right - skirt.left,
                skirt.bottom - skirt.top
            ),
            if (isNight) scaleAlpha(palette.windowLit, 0.8f) else palette.windowDark
        )

        val dashes = Path()
        // Vertical dividers every 6 units, starting 3 in from the left edge.
        var x = skirt.left + 3.0f
        while (x < skirt.right) {
            dashes.addRect(x, skirt.top, 0.6f, skirt.bottom - skirt.top)
            x += 6.0f
        }

        drawScope.drawPath(dashes, palette.leftWallEdge)

        // The second argument becomes the banner's right end, 2 short of the wall edge. The
        // banner's top line is 9.6 above floorY.
        drawBanner(drawScope, rect.left, rect.right - 2.0f, floorY - 9.6f)
        // Places the bench at lerpX(0.03), with its feet on the ledge line at top - 1.2.
        drawBench(drawScope, lerpX(0.03f), top - 1.2f)
    }

    /**
     * Draws two rails near the left edge of horizonRect and a panel that climbs them as
     * nightFactor grows, with a short sparkle around timeFraction 4.1. drawSky calls this after
     * its clip block, so nothing here is limited to the sky column.
     */
    private fun drawSunPath(drawScope: DrawScope) {
        val rect = horizonRect
        // a4 is the track centre, 4.4 in from horizonRect.left. The 0.6-wide rails at a4 - 3.4 and
        // a4 + 2.8 put their outer edges at a4 ± 3.4, flush with the 6.8-wide panel.
        val a4 = rect.left + 4.4f
        val a5 = Path()

        a5.addRect(a4 - 3.4f, rect.top, 0.6f, floorY - 9.0f - rect.top)
        a5.addRect(a4 + 2.8f, rect.top, 0.6f, floorY - 9.0f - rect.top)

        drawScope.drawPath(a5, palette.metal)

        // The panel bottom is floorY - 10.6 - 29 * nightFactor. At nightFactor 0 it rests 1.6
        // above the rail ends at floorY - 9; at 1 it is 29 units higher.
        val rect2 = makeRect(
            a4 - 3.4f,
            floorY - 10.6f - 29 * nightFactor - 7.6f,
            6.8f,
            7.6f
        )

        // A cable from horizonRect.top down to the panel top, so its length shrinks as the panel
        // rises.
        drawScope.drawPath(
            createRect(
                a4 - 0.25f,
                rect.top,
                0.5f,
                rect2.top - rect.top
            ),
            palette.outline
        )

        if (isNight) {
            drawGlow(drawScope, rect2.center, 11.0f, palette.windowLit, 0.45f)
        }

        drawScope.drawPath(
            createRoundRectFromRect(rect2, 1.2f),
            palette.panelLight
        )

        drawScope.drawPath(
            createRect(
                rect2.left,
                rect2.bottom - 1.2f,
                rect2.right - rect2.left,
                1.2f
            ),
            palette.panelShadow
        )

        // Inner glass, inset 1.0 horizontally and 1.2 vertically from the panel.
        val rect3 = Rect(rect2.left + 1.0f, rect2.top + 1.2f, rect2.right - 1.0f, rect2.bottom - 1.2f)
        val arcColor = if (isNight) palette.windowLit else palette.glass

        drawScope.drawPath(
            createRoundRectFromRect(rect3, 0.6f),
            arcColor
        )

        val highlightPath = createRect(
            rect3.left + 0.6f,
            rect3.top + 0.4f,
            1.2f,
            rect3.bottom - rect3.top - 0.8f
        )

        val highlightColor = Color.White
        val highlightAlpha = if (isNight) 0.4f else 0.8f

        drawScope.drawPath(highlightPath, scaleAlpha(highlightColor, highlightAlpha))

        drawScope.drawPath(
            createRect(
                rect2.left,
                rect2.center.y - 0.3f,
                rect2.right - rect2.left,
                0.6f
            ),
            palette.panelShadow
        )

        // Maps timeFraction 3.75..4.45 onto 0..1; for example, 4.1 gives (4.1 - 3.75) / 0.7 = 0.5.
        // Outside that window, nothing extra is drawn.
        val timeFrac = (timeFraction - 3.9 + 0.15).toFloat() / 0.7f

        if (timeFrac > 0.0f && timeFrac < 1.0f) {
            val pos = Offset(rect2.right + 2.2f, rect2.top - 0.6f)
            // sin(pi * t) is 0 at both ends of the window and 1 at its middle. The star's radius
            // therefore grows from 1.2 to 3.6 and back while it fades in and out.
            val sparkleIntensity = sin(3.1415927f * timeFrac)

            drawScope.drawPath(
                createStar(pos, 2.4f * sparkleIntensity + 1.2f),
                scaleAlpha(highlightColor, sparkleIntensity)
            )

            // Expanding ring: its radius 4 + 7t grows to 11 while its alpha falls from 0.8 to 0.
            drawScope.drawPath(
                createCircle(rect2.center, 4 + 7 * timeFrac),
                scaleAlpha(palette.panelLight, (1.0f - timeFrac) * 0.8f),
                style = Stroke(width = 0.7f)
            )
        }
    }

    /**
     * Fills horizonRect with a vertical gradient, then clips to it. Inside the clip it draws
     * either the night star grid or the day clouds, ridges and meteor band, then the haze grid,
     * which is drawn in both modes. The falling star, lamps and sun path come after the clip
     * block, so they can extend past the column.
     */
    private fun drawSky(drawScope: DrawScope) {
        val horizonRect = horizonRect
        val skyPath = createRect(
            horizonRect.left,
            horizonRect.top,
            horizonRect.right - horizonRect.left,
            horizonRect.bottom - horizonRect.top
        )

        // The gradient runs from groundY() - 80 to floorY. linearGradient clamps by default, so
        // everything above its start takes skyTop.
        val skyGradient = Brush.linearGradient(
            listOf(palette.skyTop, palette.skyBottom),
            Offset(0.0f, groundY() - 80),
            Offset(0.0f, floorY)
        )

        drawScope.drawPath(skyPath, skyGradient)

        drawScope.clipPath(skyPath) {
            if (isNight) {
                val stars = Path()
                // Rows start 14.6 above floorY and step up by 5.2 until groundY() - 90. Columns
                // start 9 in from the left and step by 5.6. This matches the haze grid drawn
                // afterwards, so each 4.4 by 3.6 rect sits inside one haze cell.
                var row = floorY - 14.6f
                var rowIdx = 0

                while (row > groundY() - 90) {
                    var col = horizonRect.left + 9
                    var colIdx = 0

                    while (col < horizonRect.right - 3) {
                        // Rows above groundY() - 76 light with chance 0.16 and lower rows with
                        // 0.42, so the upper part is sparser.
                        val threshold = if (row < groundY() - 76) 0.16f else 0.42f

                        // The seed rowIdx * 23 + colIdx gives each cell its own isSpotLit
                        // sequence.
                        if (isSpotLit(rowIdx * 23 + colIdx, 60, threshold)) {
                            stars.addRect(col + 0.6f, row + 0.6f, 4.4f, 3.6f)
                        }

                        col += 5.6f
                        colIdx++
                    }

                    row -= 5.2f
                    rowIdx++
                }

                drawScope.drawPath(stars, scaleAlpha(palette.windowLit, 0.85f))
            } else {
                // drift wraps with a period of the column width plus 60 and is shifted by 30.
                // Cloud x is right - drift, so clouds slide left as time grows and restart when
                // drift wraps.
                val drift = mod(time * 1.6f, horizonRect.right - horizonRect.left + 60) - 30

                listOf(groundY() - 70, groundY() - 46).forEachIndexed { cIdx, cloudY ->
                    val cloudPos = Offset(horizonRect.right - drift - cIdx * 28.0f, cloudY)
                    val cloudPath = createCloud(cloudPos, 0.3f, 0.0f)
                    drawScope.drawPath(cloudPath, scaleAlpha(Color.White, 0.4f))
                }

                val cloudBand = createRect(
                    horizonRect.left,
                    horizonRect.top,
                    9.0f,
                    horizonRect.bottom - horizonRect.top
                )
                drawScope.drawPath(cloudBand, scaleAlpha(Color.White, 0.16f))

                for (mIdx in 0 until 3) {
                    // Three slanted shapes 15 apart. Each leans 26 units right, from a 5-wide base
                    // at floorY to a 5-wide top at groundY() - 90.
                    val mountainX = horizonRect.left + mIdx * 15.0f - 4
                    val mountainPath = Path()
                    mountainPath.moveTo(mountainX, floorY)
                    mountainPath.lineTo(26 + mountainX, groundY() - 90)
                    mountainPath.lineTo(31 + mountainX, groundY() - 90)
                    mountainPath.lineTo(mountainX + 5, floorY)
                    mountainPath.close()
                    drawScope.drawPath(mountainPath, scaleAlpha(palette.frame, 0.42f))
                }

                // Active for timeFraction 6.1..7.5. startY sweeps from groundY() - 96 down to
                // floorY, and alpha peaks at 0.55 halfway through, at 6.8.
                val meteorTime = ((timeFraction - 6.1) / 1.4).toFloat()
                if (meteorTime > 0.0f && meteorTime < 1.0f) {
                    val startY = groundY() - 96 + (floorY - groundY() + 96) * meteorTime
                    val meteorPath = Path()
                    meteorPath.moveTo(horizonRect.left, 6 + startY)
                    meteorPath.lineTo(horizonRect.right, startY - 8)
                    meteorPath.lineTo(horizonRect.right, startY - 3)
                    meteorPath.lineTo(horizonRect.left, startY + 11)
                    meteorPath.close()
                    drawScope.drawPath(meteorPath, scaleAlpha(Color.White, sin(meteorTime * 3.1415927f) * 0.55f))
                }
            }

            // Verticals use the star-column spacing. Horizontals are placed every 5.2 from floorY
            // - 9.6 upward, between the star rows.
            val haze = Path()
            var vX = horizonRect.left + 9
            while (vX < horizonRect.right) {
                haze.addRect(vX - 0.3f, horizonRect.top, 0.6f, horizonRect.bottom - horizonRect.top)
                vX += 5.6f
            }

            var hY = floorY - 9.6f
            while (hY > horizonRect.top) {
                haze.addRect(horizonRect.left, hY, horizonRect.right - horizonRect.left, 0.7f)
                hY -= 5.2f
            }

            drawScope.drawPath(haze, scaleAlpha(palette.glass, if (isNight) 0.8f else 0.9f))

            // A 3.6-wide shade on the right edge. The bar in drawLamps ends exactly at this
            // strip's left edge.
            val sideShadow = createRect(
                horizonRect.right - 3.6f,
                horizonRect.top,
                3.6f,
                horizonRect.bottom - horizonRect.top
            )
            drawScope.drawPath(sideShadow, scaleAlpha(palette.skyTop, 0.7f))
        }

        // Uses the same 6.1..7.5 window as the meteor but shows only its middle, 0.2..0.8, which
        // is timeFraction 6.38..7.22. sScale remaps that span so it peaks at 1 when starTime is
        // 0.5. Its y follows the meteor band plus 5.6. Being outside the clip, it can spill past
        // the column's left edge.
        val starTime = ((timeFraction - 6.1) / 1.4).toFloat()
        if (!isNight && starTime > 0.2f && starTime < 0.8f) {
            val sY = groundY() - 96 + (floorY - groundY() + 96) * starTime + 5.6f
            val sScale = sin((starTime - 0.2f) / 0.6f * 3.1415927f)
            val starPath = createStar(Offset(horizonRect.left + 1, sY), 1 + 3.2f * sScale)
            drawScope.drawPath(starPath, scaleAlpha(Color.White, sScale))
        }

        // Lamps first, then the sun path, both unclipped and over the sky.
        drawLamps(drawScope)
        drawSunPath(drawScope)
    }

    /**
     * Covers skyRect with the right-hand wall, stripes it, adds an upper window grid and puts a
     * lit or dark strip along its base.
     */
    private fun drawHorizon(drawScope: DrawScope) {
        val skyBounds = skyRect
        drawScope.drawPath(
            createRect(
                skyBounds.left,
                skyBounds.top,
                skyBounds.right - skyBounds.left,
                skyBounds.bottom - skyBounds.top
            ),
            palette.rightWall
        )

        val peaks = Path()
        var pX = skyBounds.left + 2.0f
        while (pX < skyBounds.right) {
            peaks.addRect(pX, skyBounds.top, 2.4f, skyBounds.bottom - skyBounds.top)
            pX += 11.0f
        }

        drawScope.drawPath(peaks, palette.rightWallStripe)
        drawScope.drawPath(
            createRect(
                skyBounds.left,
                skyBounds.top,
                1.6f,
                skyBounds.bottom - skyBounds.top
            ),
            palette.rightWallStripe
        )

        // The window area starts 6 in and 2 down and ends at groundY() - 76, the same line where
        // drawSky switches star density. It uses an 11 by 7.6 stride with 5.4 by 5 panes and slot
        // 70 at chance 0.16.
        drawWindows(
            drawScope,
            makeRect(
                skyBounds.left + 6,
                skyBounds.top + 2.0f,
                skyBounds.right - skyBounds.left,
                groundY() - 76 - skyBounds.top - 2.0f
            ),
            Size(11.0f, 7.6f),
            Size(5.4f, 5.0f),
            70,
            0.16f
        )

        // A strip 4.8 tall along floorY, inset 4 from the left, with 0.6-wide spars every 5.5.
        val pierBounds = makeRect(
            skyBounds.left + 4.0f,
            floorY - 4.8f,
            skyBounds.right - skyBounds.left - 4.0f,
            4.8f
        )

        drawScope.drawPath(
            createRect(pierBounds.left, pierBounds.top, pierBounds.right - pierBounds.left, pierBounds.bottom - pierBounds.top),
            if (isNight) scaleAlpha(palette.windowLit, 0.75f) else palette.windowDark
        )

        val spars = Path()
        var sparX = pierBounds.left + 4.0f
        while (sparX < pierBounds.right) {
            spars.addRect(sparX, pierBounds.top, 0.6f, pierBounds.bottom - pierBounds.top)
            sparX += 5.5f
        }

        drawScope.drawPath(spars, palette.rightWallStripe)
    }

    /**
     * Draws a bar along the foot of horizonRect, a framed fixture with a hood and a round sign
     * above it, two swaying plants beside the fixture, and glows at night.
     */
    private fun drawLamps(drawScope: DrawScope) {
        val horizonBounds = horizonRect

        // The bar runs from left + 8 to right - 3.6 and is 10 tall, ending at floorY.
        val barRect = makeRect(
            horizonBounds.left + 8,
            floorY - 10,
            horizonBounds.right - horizonBounds.left - 11.6f,
            10.0f
        )

        drawScope.drawPath(
            createRect(
                barRect.left,
                barRect.top,
                barRect.right - barRect.left,
                barRect.bottom - barRect.top
            ),
            if (isNight) scaleAlpha(palette.windowLit, 0.7f) else palette.windowDark
        )

        val slats = Path()
        var slatX = barRect.left + 3.5f
        while (slatX < barRect.right) {
            slats.addRect(slatX - 0.35f, barRect.top, 0.7f, barRect.bottom - barRect.top)
            slatX += 4.2f
        }
        drawScope.drawPath(slats, scaleAlpha(palette.metal, 0.6f))

        val lampX = barRect.center.x + 1.5f
        // The fixture is 10 wide and 8.2 tall, centred on lampX (1.5 right of the bar centre) and
        // standing on floorY.
        val poleRect = makeRect(lampX - 5, floorY - 8.2f, 10.0f, 8.2f)

        if (isNight) {
            drawGlow(
                drawScope,
                Offset(lampX, floorY - 4),
                15.0f,
                palette.windowLit,
                0.35f
            )
        }

        // The outline is 1 wider on each side and 0.6 taller, so it shows as a border around the
        // face drawn next.
        drawScope.drawPath(
            createRect(
                poleRect.left - 1.0f,
                poleRect.top - 0.6f,
                poleRect.right - poleRect.left + 2,
                poleRect.bottom - poleRect.top
            ),
            palette.outline
        )

        drawScope.drawPath(
            createRect(
                poleRect.left + 0.4f,
                poleRect.top,
                poleRect.right - poleRect.left - 0.8f,
                poleRect.bottom - poleRect.top
            ),
            if (isNight) palette.windowLit else palette.skyTop
        )

        drawScope.drawPath(
            createRect(
                lampX - 0.4f,
                poleRect.top,
                0.8f,
                poleRect.bottom - poleRect.top
            ),
            palette.outline
        )

        val bubbles = Path()
        for (bOff in listOf(-1.3f, 0.7f)) {
            bubbles.addRoundRect(
                makeRect(
                    bOff + lampX,
                    poleRect.center.y - 1.6f,
                    0.6f,
                    3.4f
                ),
                0.3f
            )
        }

        drawScope.drawPath(bubbles, Color(4294362181L))

        drawScope.drawPath(
            createRect(
                poleRect.left + 1.2f,
                poleRect.top + 0.8f,
                1.0f,
                poleRect.bottom - poleRect.top - 1.6f
            ),
            scaleAlpha(Color.White, if (isNight) 0.3f else 0.4f)
        )

        // The hood overhangs the outline by 6 on each side. Its bottom, at poleRect.top - 0.6,
        // meets the outline's top.
        val hoodRect = makeRect(
            poleRect.left - 7,
            poleRect.top - 2.6f,
            poleRect.right - poleRect.left + 14,
            2.0f
        )

        drawScope.drawPath(createRoundRectFromRect(hoodRect, 1.0f), palette.outline)
        drawScope.drawPath(
            createRoundRect(hoodRect.left, hoodRect.top, hoodRect.right - hoodRect.left, 0.8f, 0.4f),
            palette.panelLight
        )

        // The round sign is centred 3.8 above the hood top: a 3.0 outline disc under a 2.4 face,
        // with a small triangle on it.
        val lightPos = Offset(lampX, hoodRect.top - 3.8f)

        drawScope.drawPath(createCircle(lightPos, 3.0f), palette.outline)
        drawScope.drawPath(createCircle(lightPos, 2.4f), palette.panelLight)

        val dart = Path()
        dart.moveTo(lightPos.x, lightPos.y - 1.4f)
        dart.lineTo(lightPos.x + 1.4f, lightPos.y + 1.0f)
        dart.lineTo(lightPos.x - 1.4f, lightPos.y + 1.0f)
        dart.close()
        drawScope.drawPath(dart, palette.outline)

        // Plants stand 4.2 outside the fixture on each side. Each sways by up to 0.25, with a
        // phase offset of 2 radians per index, while the stem and pot stay fixed.
        listOf(poleRect.left - 4.2f, poleRect.right + 4.2f).forEachIndexed { iterIdx, edgeX ->
            val swayAmount = sin(time * 1.3f + iterIdx * 2) * 0.25f

            drawScope.drawPath(
                createRect(edgeX - 0.3f, floorY - 5.6f, 0.6f, 3.4f),
                palette.stem
            )

            val leafX = swayAmount + edgeX

            drawScope.drawPath(
                createCircle(Offset(leafX, floorY - 6.4f), 2.3f),
                palette.foliage
            )

            drawScope.drawPath(
                createCircle(Offset(leafX - 0.7f, floorY - 7.1f), 1.0f),
                scaleAlpha(palette.foliageHighlight, 0.8f)
            )

            drawScope.drawPath(
                createRoundRect(
                    edgeX - 1.8f,
                    floorY - 2.6f,
                    3.6f,
                    2.6f,
                    0.6f
                ),
                palette.outline
            )
        }

        if (isNight) {
            // Two small glows under the hood, 3 in from each end.
            for (spotX in listOf(hoodRect.left + 3.0f, hoodRect.right - 3.0f)) {
                drawGlow(
                    drawScope,
                    Offset(spotX, hoodRect.bottom + 1.0f),
                    5.0f,
                    palette.spotGlow,
                    0.6f
                )
            }
        }
    }

    /**
     * Decorates the roof of the middle block; plotRect is its footprint. Everything stands on
     * postTop, 1.6 above the top, which is the cornice line drawn just before.
     */
    private fun drawPoles(drawScope: DrawScope, plotRect: Rect) {
        val postTop = plotRect.top - 1.6f

        val hookLefts = listOf(0.19f, 0.245f)
        // Two stem-and-ball shapes on small pots at lerpX(0.19) and lerpX(0.245). Each sways up to
        // 0.6, with phases 2.1 radians apart, and the second ball is 0.4 smaller.
        hookLefts.forEachIndexed { hookIdx, hookFrac ->
            val hookX = lerpX(hookFrac)
            val swaySpeed = time * 1.4f
            val swayAmount = sin(swaySpeed + 2.1f * hookIdx) * 0.6f

            drawScope.drawPath(
                createRect(hookX - 0.5f, postTop - 5, 1.0f, 3.0f),
                palette.stem
            )

            val ballPos = Offset(swayAmount + hookX, postTop - 6.6f)
            val ballRadius = 3.4f - hookIdx * 0.4f

            drawScope.drawPath(createCircle(ballPos, ballRadius), palette.foliage)

            drawScope.drawPath(
                createCircle(Offset(ballPos.x - 1, ballPos.y - 1.1f), 1.6f),
                scaleAlpha(palette.foliageHighlight, 0.8f)
            )

            drawScope.drawPath(
                createRoundRect(
                    hookX - 2.2f,
                    postTop - 2.4f,
                    4.4f,
                    2.4f,
                    0.6f
                ),
                palette.awning
            )
        }

        // A 10 by 5.6 box at lerpX(0.33) resting on postTop, with a band across its top and a
        // spinning three-spoke fan.
        val weatherRect = makeRect(lerpX(0.33f), postTop - 5.6f, 10.0f, 5.6f)

        drawScope.drawPath(createRoundRectFromRect(weatherRect, 0.8f), palette.metal)
        drawScope.drawPath(
            createRect(
                weatherRect.left,
                weatherRect.top,
                weatherRect.right - weatherRect.left,
                1.0f
            ),
            scaleAlpha(palette.fanColor, 0.6f)
        )

        val vaneCenter = Offset(weatherRect.center.x + 1.6f, weatherRect.center.y + 0.4f)

        drawScope.drawPath(createCircle(vaneCenter, 2.2f), palette.outline)

        for (spokeIdx in 0 until 3) {
            // Spokes are 2π/3 apart and turn at 7 radians per unit of time. Each is stroked as its
            // own path with round caps.
            val spokeAngle = time * 7 + spokeIdx * 2 * 3.1415927f / 3
            val spokePath = Path()
            spokePath.moveTo(vaneCenter.x, vaneCenter.y)
            spokePath.lineTo(vaneCenter.x + cos(spokeAngle) * 1.9f, vaneCenter.y + sin(spokeAngle) * 1.9f)

            drawScope.drawPath(
                spokePath,
                palette.fanColor,
                style = Stroke(width = 0.7f, cap = StrokeCap.Round)
            )
        }

        drawScope.drawPath(
            createRect(
                weatherRect.left + 1.4f,
                weatherRect.top + 2,
                3.0f,
                0.5f
            ),
            palette.outline
        )
        drawScope.drawPath(
            createRect(
                weatherRect.left + 1.4f,
                weatherRect.top + 3.2f,
                3.0f,
                0.5f
            ),
            palette.outline
        )

        // A pole 12 tall, 2.4 in from the right end of the roof.
        val notePos = Offset(plotRect.right - 2.4f, postTop - 12)

        drawScope.drawPath(
            createRect(
                notePos.x - 0.35f,
                notePos.y,
                0.7f,
                postTop - notePos.y
            ),
            palette.outline
        )

        drawScope.drawPath(createCircle(notePos, 0.7f), palette.panelLight)

        // The outline goes out along the top edge for pct 0.25..1 and back along the bottom edge
        // for pct 0.75..0. Flutter scales with pct, so the edge at the pole stays still and the
        // far end moves up to 0.8. The -4 * pct term makes the wave travel outward. Both edges get
        // the same flutter at a given pct, so the taper holds: from 4.2 tall at the pole (y + 0.8
        // to y + 5) to 0.4 at the tip (y + 3.0 to y + 3.4).
        val flag = Path()
        flag.moveTo(notePos.x - 0.2f, notePos.y + 0.8f)

        for (step in 1 until 5) {
            val pct = step / 4.0f
            val flutter = sin(time * 5 - 4 * pct) * 0.8f * pct
            flag.lineTo(notePos.x + 7 * pct, notePos.y + 0.8f + pct * 2.2f + flutter)
        }

        for (step in 3 downTo 0) {
            val pct = step / 4.0f
            val flutter = sin(time * 5 - 4 * pct) * 0.8f * pct
            flag.lineTo(notePos.x + 7 * pct, notePos.y + 5 - pct * 1.6f + flutter)
        }

        flag.close()

        drawScope.drawPath(flag, palette.panelLight)
        // Stroking the same path gives the flag a thin outline.
        drawScope.drawPath(flag, scaleAlpha(palette.panelShadow, 0.6f), style = Stroke(width = 0.4f))
    }

    /**
     * x is the left end of the top edge at baseY and y, despite its name, is the right end. The
     * lower edge is a row of scallops.
     */
    private fun drawBanner(drawScope: DrawScope, x: Float, y: Float, baseY: Float) {
        val bannerPath = Path()
        bannerPath.moveTo(x, baseY)
        bannerPath.lineTo(y, baseY)

        val csx = y + 1.0f
        val csy = baseY + 3.6f
        bannerPath.lineTo(csx, csy)

        // Scalloped lower edge, one curve per 3 units.
        var ccx = csx
        // Walks left from csx in steps of at most 3, with the last step clamped to x; each step is
        // a quadratic bulging 1.6 below csy. For example, x 0 and csx 10 give scallops ending at
        // 7, 4, 1 and a last 1-wide one at 0.
        while (ccx > x) {
            val ccy = max(ccx - 3, x)
            bannerPath.quadraticTo((ccx + ccy) / 2, 1.6f + csy, ccy, csy)
            ccx = ccy
        }

        bannerPath.close()
        drawScope.drawPath(bannerPath, palette.awning)

        // Clipped to the banner outline: stripes 1.5 wide every 3 units, each reaching from baseY
        // - 1 down 6.6 so they run past the scallop tips, plus a trim line along the top.
        drawScope.clipPath(bannerPath) {
            val bannerRow = Path()
            var bx = 1.5f + x

            while (bx < 2 + y) {
                bannerRow.addRect(bx, baseY - 1.0f, 1.5f, 3.6f + 3.0f)
                bx += 3.0f
            }

            drawScope.drawPath(bannerRow, palette.ledge)
            drawScope.drawPath(
                createRect(x - 1.0f, baseY, y - x + 3, 0.8f),
                scaleAlpha(palette.awningTrim, 0.6f)
            )
        }
    }

    /**
     * Fills the width, with 14 spare on each side, with a row of silhouettes. Every size and
     * topper choice is seeded by the tree index, and no time value is used for them. Shapes are
     * filled first; stripes, glints and a horizon-coloured fade are then painted only inside them,
     * and lantern dots go on last.
     */
    private fun drawTrees(drawScope: DrawScope) {
        val baseline = floorY + 2.0f
        val trunks = Path()
        val canopies = Path()
        val glints = Path()
        val lanternCords = ArrayList<Offset>()
        var tree = 0
        var tx = -14.0f
        while (tx < size.width + 14) {
            val trunkW = random(tree, 11) * 9 + 12
            // Height grows with x: 22, plus up to 44 as tx moves from lerpX(0.18) across 0.45 of
            // the width, plus 16 * random(tree, 12). The ratio is clamped to 0..1, so halfway
            // across that span the middle term is 22.
            val canopyH = 22 + 44 * ((tx - lerpX(0.18f)) / (size.width * 0.45f)).coerceIn(0.0f, 1.0f) + 16 * random(tree, 12)
            val base = makeRect(tx, baseline - canopyH, trunkW, canopyH)
            trunks.addRect(base)
            var frondY = base.top
            // An optional 5-tall cap, 56% of the width and centred. frondY moves up onto it, so
            // any spire or cord starts from the cap.
            if (random(tree, 13) > 0.45f) {
                trunks.addRect(0.22f * trunkW + tx, base.top - 5, 0.56f * trunkW, 5.0f)
                frondY -= 5
            }
            // Either a 9-tall spire or, failing that, a 10-tall cord whose top point is saved for
            // a lantern dot; each shape gets at most one of the two.
            if (random(tree, 19) > 0.82f) {
                val frond = Path()
                frond.moveTo(tx + trunkW * 0.3f, frondY)
                frond.lineTo(tx + trunkW / 2, frondY - 9)
                frond.lineTo(tx + 0.7f * trunkW, frondY)
                frond.close()
                trunks.addPath(frond)
            } else if (random(tree, 14) > 0.62f) {
                val cordX = tx + trunkW / 2
                val cordY = frondY - 10
                trunks.addRect(cordX - 0.4f, cordY, 0.8f, 10.0f)
                lanternCords.add(Offset(cordX, cordY))
            }
            // The canopies path is the right 36% of each shape, filled with the shade colour over
            // the silhouette.
            canopies.addRect(tx + 0.64f * trunkW, base.top, trunkW * 0.36f, canopyH)
            // At night, ten candidate glints per shape, inset 2 from the sides and bottom and 3
            // from the top. The seed tree * 10 + spot differs for every spot, and isSpotLit at
            // chance 0.6 switches each one.
            if (isNight) {
                for (spot in 0 until 10) {
                    val glintSeed = tree * 10 + spot
                    val gx = tx + 2 + (trunkW - 4) * random(glintSeed, 15)
                    val gy = base.top + 3 + (canopyH - 5) * random(glintSeed, 16)
                    val glintOffset = Offset(gx, gy)
                    if (isSpotLit(glintSeed, 17, 0.6f)) {
                        glints.addRect(glintOffset.x, glintOffset.y, 1.1f, 1.3f)
                    }
                }
            }
            // The next shape starts after this width plus a gap of 1 + 4 * random(tree, 18).
            tx += trunkW + 1 + 4 * random(tree, 18)
            tree++
        }
        drawScope.drawPath(trunks, palette.silhouette)
        drawScope.drawPath(canopies, palette.silhouetteShade)
        drawScope.clipPath(trunks) {
            val mats = Path()
            var matY = baseline - 4
            while (matY > baseline - 100) {
                mats.addRect(-14.0f, matY, this@SkyRenderer.size.width + 28, 0.7f)
                matY -= 3.8f
            }
            drawScope.drawPath(mats, scaleAlpha(palette.silhouetteShade, 0.6f))
            drawScope.drawPath(glints, scaleAlpha(palette.windowLit, 0.75f))
            // Horizon-coloured fade over the bottom 100 units: transparent down to baseline - 50,
            // reaching 0.6 alpha by day or 0.3 at night at the baseline.
            drawScope.drawPath(
                createRect(-14.0f, baseline - 100, this@SkyRenderer.size.width + 28, 100.0f),
                Brush.linearGradient(
                    listOf(
                        scaleAlpha(getPalette().horizon, 0.0f),
                        scaleAlpha(getPalette().horizon, if (isNight) 0.3f else 0.6f)
                    ),
                    Offset(0.0f, baseline - 50),
                    Offset(0.0f, baseline)
                )
            )
        }
        val cordColor = Color(4294929246L)
        lanternCords.forEachIndexed { idx, cord ->
            val lit = sin(time * 2.4f + idx * 2.3f) > 0.35f
            if (isNight && lit) {
                drawGlow(drawScope, cord, 4.5f, cordColor, 0.7f)
            }
            drawScope.drawPath(createCircle(cord, if (lit) 0.9f else 0.6f), scaleAlpha(cordColor, if (lit) 1.0f else 0.45f))
        }
    }

    /**
     * Draws a small structure standing on baseY at centre cx: three 6-tall legs with a crossbar, a
     * rounded body whose bottom at baseY - 5.6 overlaps the legs by 0.4, shading, slats, rails and
     * a triangular top 4.6 above the body.
     */
    private fun drawBench(drawScope: DrawScope, cx: Float, baseY: Float) {
        val legs = Path()
        listOf(-3.4f, 0.0f, 3.4f).forEach { legX ->
            legs.addRect(legX + cx - 0.4f, baseY - 6, 0.8f, 6.0f)
        }
        legs.addRect(cx - 3.8f, baseY - 3.4f, 7.6f, 0.5f)
        drawScope.drawPath(legs, palette.stem)

        val seat = makeRect(cx - 4.6f, baseY - 13, 9.2f, 7.4f)
        drawScope.drawPath(createRoundRectFromRect(seat, 1.4f), palette.boothBody)
        drawScope.drawPath(createRect(seat.right - 2.6f, seat.top, 2.6f, seat.bottom - seat.top), scaleAlpha(palette.stem, 0.5f))

        val backrest = Path()
        listOf(-2.3f, 0.0f, 2.3f).forEach { slatX ->
            backrest.addRect(slatX + cx - 0.2f, seat.top + 0.6f, 0.4f, seat.bottom - seat.top - 1.2f)
        }
        drawScope.drawPath(backrest, scaleAlpha(palette.stem, 0.35f))

        listOf(seat.top + 2, seat.bottom - 2).forEach { railY ->
            drawScope.drawPath(createRect(seat.left, railY, seat.right - seat.left, 0.6f), palette.stem)
        }

        val ivy = Path()
        ivy.moveTo(seat.left - 0.8f, seat.top + 0.4f)
        ivy.lineTo(cx, seat.top - 4.6f)
        ivy.lineTo(seat.right + 0.8f, seat.top + 0.4f)
        ivy.close()
        drawScope.drawPath(ivy, palette.stem)
    }

    /**
     * The middle block runs from lerpX(0.15) to lerpX(0.415), from groundY() - 56 down to floorY.
     * It starts left of the ground block's right edge at lerpX(0.17) and is drawn after it, so it
     * covers that overlap. Its right edge meets horizonRect.left.
     */
    private fun drawBuildings(drawScope: DrawScope) {
        val buildingTop = groundY() - 56
        val footprint = makeRect(lerpX(0.15f), buildingTop, lerpX(0.415f) - lerpX(0.15f), floorY - buildingTop)
        val facade = createRect(footprint.left, footprint.top, footprint.right - footprint.left, footprint.bottom - footprint.top)
        drawScope.drawPath(facade, palette.midWall)
        drawScope.drawPath(createRect(footprint.right - 4, buildingTop, 4.0f, footprint.bottom - footprint.top), palette.midWallEdge)

        // Each kind of window detail collects into its own Path and is filled once after the grid.
        // This fixes the layering: dark panes, frames, day ledges, lit, bright, then the cornice
        // and roof items.
        val windowDark = Path()
        val windowLit = Path()
        val windowBright = Path()
        val ledge = Path()
        val frame = Path()
        var row = 0
        // Cells are 4.2 by 3.6 on a 4.8 by 6.6 grid, starting 2.5 in and 5 below the top. Columns
        // stop 6 before the right edge, clear of the 4-wide edge strip.
        var y = buildingTop + 5
        while (y < floorY - 5) {
            var col = 0
            var x = footprint.left + 2.5f
            while (x < footprint.right - 6) {
                val cell = makeRect(x, y, 4.2f, 3.6f)
                // row * 41 + col seeds each window. At night, isSpotLit with slot 50 at chance 0.5
                // decides whether it is lit, and random(seed, 53) > 0.72 moves a lit window to the
                // brighter colour.
                val seed = row * 41 + col
                if (isNight && isSpotLit(seed, 50, 0.5f)) {
                    if (random(seed, 53) > 0.72f) {
                        windowBright.addRect(cell)
                    } else {
                        windowLit.addRect(cell)
                    }
                } else {
                    // Unlit windows, at night as well, get a frame mark on their left. By day some
                    // also get a ledge 1 + 1.6 * random(seed, 54) tall along their top.
                    windowDark.addRect(cell)
                    frame.addRect(x + 0.4f, 0.4f + y, 1.2f, 2.8f)
                    if (!isNight && random(seed, 52) > 0.62f) {
                        ledge.addRect(x, y, cell.right - cell.left, 1 + random(seed, 54) * 1.6f)
                    }
                }
                x += 4.8f
                col++
            }
            y += 6.6f
            row++
        }

        drawScope.drawPath(windowDark, palette.windowDark)
        drawScope.drawPath(frame, scaleAlpha(palette.frame, if (isNight) 0.5f else 0.7f))
        drawScope.drawPath(ledge, palette.ledge)
        drawScope.drawPath(windowLit, palette.windowLit)
        drawScope.drawPath(windowBright, Color(4290762495L))
        drawScope.drawPath(createRect(footprint.left - 0.6f, buildingTop - 1.6f, footprint.right - footprint.left + 1.2f, 2.2f), palette.ledge)

        // Roof items are drawn last, so they sit over the cornice.
        drawPoles(drawScope, footprint)
    }

    /**
     * Places whole panes only: a pane is added while it fits inside area in both directions,
     * stepping by glyphStride. Each pane is seeded row * 37 + col, and period doubles as the
     * isSpotLit slot, so the two callers, with periods 30 and 70, draw from different slots. Unlit
     * panes get a mark 32% of the pane wide; every pane gets a sill 1 wider than itself across its
     * bottom edge.
     */
    private fun drawWindows(drawScope: DrawScope, area: Rect, glyphStride: Size, cellSize: Size, period: Int, litChance: Float) {
        val opaque = Path()
        val warm = Path()
        val shutters = Path()
        val flowerBoxes = Path()
        var row = 0
        var y = area.top
        while (cellSize.height + y <= area.bottom) {
            var col = 0
            var x = area.left
            while (cellSize.width + x <= area.right) {
                val pane = makeRect(x, y, cellSize.width, cellSize.height)
                if (isNight && isSpotLit(row * 37 + col, period, litChance)) {
                    warm.addRect(pane)
                } else {
                    opaque.addRect(pane)
                    flowerBoxes.addRect(x + 0.5f, y + 0.5f, cellSize.width * 0.32f, cellSize.height - 1)
                }
                shutters.addRect(x - 0.5f, cellSize.height + y - 0.2f, cellSize.width + 1, 0.8f)
                x += glyphStride.width
                col++
            }
            y += glyphStride.height
            row++
        }
        // Sills are filled last, so they sit over both lit and dark panes.
        drawScope.drawPath(opaque, palette.windowDark)
        drawScope.drawPath(flowerBoxes, scaleAlpha(palette.frame, if (isNight) 0.5f else 0.7f))
        drawScope.drawPath(warm, palette.windowLit)
        drawScope.drawPath(shutters, palette.ledge)
    }

    /**
     * Fixed data and helpers that need no renderer instance.
     */
    companion object {

        /**
         * Outfit preset with a tie as the neck accessory; every other field keeps MascotOutfit's
         * default.
         */
        val defaultStyle = MascotOutfit(
            neck = NeckAccessory.Tie
        )

        /**
         * Cue times ascend from 0.8 to 15.0, the loop length of timeFraction. Several match
         * animation windows here: 0.8 and 3.9 bound the rise of nightFactor, 3.9 falls inside the
         * sparkle window, and 6.1 and 7.5 bound the meteor band. Entries with null carry no
         * offset.
         */
        val levels = listOf(
            TopicCue(true, null, 0.8),
            TopicCue(true, Offset(0.78f, -0.105f), 3.9),
            TopicCue(true, Offset(0.9f, -0.125f), 5.8),
            TopicCue(false, null, 6.1),
            TopicCue(true, null, 7.5),
            TopicCue(false, null, 8.0),
            TopicCue(true, Offset(0.62f, -0.025f), 9.9),
            TopicCue(true, Offset(0.82f, 0.01f), 12.4),
            TopicCue(false, null, 14.4),
            TopicCue(true, null, 15.0)
        )

        val moves = listOf(
            MoveEntry("SILB", "\u25b212.4", true),
            MoveEntry("WORD", "\u25b23.1", true),
            MoveEntry("VOCA", "\u25b22.7", true),
            MoveEntry("TALK", "\u25bc0.6", false),
            MoveEntry("READ", "\u25b21.9", true),
            MoveEntry("LNGO", "\u25b24.2", true)
        )

        /**
         * Fixed ARGB colours written as Long literals; they do not depend on the palette.
         */
        val colorDawn = Color(4284207754L)

        val colorSunrise = Color(4294933099L)

        val colorDay = Color(4294952007L)

        val colorGlow = Color(4294964188L)

        /**
         * Reads the accent from the day or night palette without an instance, choosing the same
         * way the constructor does.
         */
        fun accentColor(night: Boolean): Color {
            return (if (night) Palette5.night else Palette5.day).accent
        }

        /**
         * Always passes levels, so every lookup uses the cue list above.
         */
        fun cueAt(time: Double): TopicCue {
            return TopicCue.cueAt(time, levels)
        }
    }

    /**
     * Plain holder for one move entry, with no methods or checks.
     */
    class MoveEntry(val symbol: String, val move: String, val rising: Boolean)
}
