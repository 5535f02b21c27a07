/*
 * Draws the speech balloons, flying symbols and coin effects around the avatar. Each routine reads
 * its own phase clock through getPhaseOffset and draws only inside that window. Placement comes
 * from the figure position and the two anchor helpers at the end. drawBalloonStage and
 * drawBalloonGroups build on drawBalloon, which takes its outline from balloonShape.
 * drawEffectLayers in turn uses drawCoinFace.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 아바타 주변의 말풍선, 기호, 동전 효과 그리기.
 */
fun AvatarFigure.balloonShape(size: Size, tailOffset: Offset): Path {
    val width = size.width
    val height = size.height
    // The corner radius is half the height, so the body is a pill with fully round ends; for 46 by
    // 20 it spans -23..23 by -10..10.
    val body = roundRectPath(-width / 2f, -height / 2f, width, height, height / 2f)
    val tailX = tailOffset.x
    val tailY = tailOffset.y
    // 꼬리 밑동은 몸통 높이 기준으로 둔다
    val tailBase = Offset(tailX * 0.3f, height * 0.28f)
    val tail = Path().apply {
        moveTo(tailBase.x - height * 0.2f, tailBase.y)
        quadraticBezierTo(tailX * 0.6f, tailY * 0.5f, tailX, tailY)
        quadraticBezierTo(tailX * 0.45f, tailY * 0.75f, tailBase.x + height * 0.2f, tailBase.y)
        close()
    }
    // tailOffset is relative to the balloon centre, so the tail tip lands exactly on the target
    // point in the translated frame.
    return Path.combine(PathOperation.Union, body, tail)
}

fun AvatarFigure.drawBalloon(
    position: Offset,
    size: Size,
    tailTarget: Offset,
    glyphs: List<String>,
    maxGlyphs: Int,
    fontSize: Float,
    scale: Float,
    alpha: Float,
    scope: DrawScope
) {
    // The truncation to an integer makes the noise-driven tilt and glyph jitter step seven times
    // per time unit instead of drifting smoothly.
    val phaseSeed = (time * 7).toInt()
    scope.withTransform({
        translate(position.x, position.y)
        rotate((noise(phaseSeed, 74) - 0.5f) * 2.0f, Offset.Zero)
        this.scale(scale, scale, Offset.Zero)
    }) {
        // Subtracting position turns the world-space tail target into the balloon's local frame
        // set up by the translate above.
        val shape = balloonShape(size, tailTarget - position)
        val shadow = shiftedPath(shape, 0.6f, 0.9f)
        // The shadow is painted first, then the paper fill and the ink outline, so both cover it.
        scope.drawPath(shadow, scaleAlpha(AvatarFigure.inkColor, 0.15f * alpha))
        scope.drawPath(shape, scaleAlpha(AvatarFigure.paperColor, alpha))
        scope.drawPath(
            shape,
            scaleAlpha(AvatarFigure.inkColor, 0.85f * alpha),
            style = Stroke(0.9f, join = StrokeJoin.Round)
        )

        val step = fontSize * 0.8f
        // Centring uses the full glyph count, so hidden glyphs keep their slots. With 5 glyphs at
        // fontSize 9.5, step is 7.6 and x runs -15.2, -7.6, 0, 7.6, 15.2. Revealing more glyphs
        // never shifts earlier ones.
        val start = -step * (glyphs.size - 1) / 2f
        for ((index, glyph) in glyphs.withIndex()) {
            // Glyphs at or past maxGlyphs are skipped but still counted in the centring above.
            if (index >= maxGlyphs) continue
            val jitter = Offset(
                (noise(phaseSeed * 7 + index, 70) - 0.5f) * 0.9f,
                (noise(phaseSeed * 5 + index, 71) - 0.5f) * 0.9f
            )
            scope.withTransform({
                translate(index * step + start + jitter.x, jitter.y + 0.3f)
                rotate((noise(phaseSeed * 3 + index, 75) - 0.5f) * 16f, Offset.Zero)
            }) {
                val color = AvatarFigure.glyphColors[index % AvatarFigure.glyphColors.size]
                drawGlyph(scope, glyph, Offset.Zero, fontSize, scaleAlpha(color, alpha), monospace = false)
            }
        }
    }
}

fun AvatarFigure.drawBalloonLabel(progress: Float, scale: Float, alpha: Float, scope: DrawScope) {
    // The negated comparison also returns when progress is NaN, not just when it is at or below
    // 0.01.
    if (!(progress > 0.01f)) return
    val bubbleW = 38f
    // The horizontal sway is sin(time * 50) scaled by a fifth of the steam amount, so the label
    // shakes harder as steam rises.
    val bobX = getSteamAmount() * 0.2f
    scope.withTransform({
        translate(sideAnchor().x + bobX * sin(time * 50f), sideAnchor().y + 0.3f)
        rotate(-2.5f, Offset.Zero)
        this.scale(scale, scale, Offset.Zero)
    }) {
        // The left edge stays at -19 while the width grows as progress * 38, so the bar extends to
        // the right.
        val rect = roundRectPath(-bubbleW / 2f, -5.4f, progress * bubbleW, 10.8f, 3.0f)
        scope.drawPath(rect, scaleAlpha(AvatarFigure.inkColor, 0.92f * alpha))
        if (progress > 0.6f) {
            drawGlyph(
                scope, "PIIIP", Offset(0f, 0.2f), 6.6f,
                scaleAlpha(AvatarFigure.paperColor, min((progress - 0.6f) / 0.4f, 1f) * alpha),
                monospace = false
            )
        }
    }
}

fun AvatarFigure.drawEffectLayers(scope: DrawScope) {
    // Dividing by 0.8 makes the coin's flight take 0.8 time units of its phase.
    val lootT = getPhaseOffset(4.4) / 0.8f
    val start = Offset(figureX + 17f, figureY - 26f)
    val end = getCenterPoint()
    // 시작점에서 끝점까지 위로 휘는 포물선 경로
    val arc = { t: Float ->
        Offset(
            start.x + (end.x - start.x) * t,
            start.y + (end.y - start.y) * t - 68f * t * (1f - t)
        )
    }
    if (lootT > 0f && lootT < 1f) {
        val tp = arc(lootT)
        // Three trailing dots sit 0.07, 0.14 and 0.21 behind the coin. Their radii are 1.2, 0.9
        // and 0.6 and their alphas 0.6, 0.35 and 0.1. Dots whose lag would go before the start are
        // dropped.
        for (i in 1 until 4) {
            val tt = lootT - 0.07f * i
            if (tt > 0f) {
                scope.drawPath(
                    circlePath(arc(tt), 1.5f - i * 0.3f),
                    scaleAlpha(palette.goldLight, 0.85f - i * 0.25f)
                )
            }
        }
        if (glowEnabled) {
            drawGlow(
                scope, tp, 8f, palette.gold, 0.4f
            )
        }
        drawCoinFace(
            tp,
            easeOut(4f * lootT) * 3.6f * (1f - ramp((lootT - 0.8f) / 0.2f) * 0.25f),
            time * 14f, scope
        )
    }

    val coinT = getPhaseOffset(5.2)
    if (coinT > 0f && coinT < 0.55f) {
        val t = coinT / 0.55f
        for (i in 0 until 5) {
            val radius = 4f + 8f * t
            // The five angles fan around straight up (-π/2) in steps of 0.45, from -0.9 to +0.9
            // radians.
            val angle = (i - 2) * 0.45f + -PI.toFloat() / 2f
            val p = Offset(
                getCenterPoint().x + cos(angle) * radius,
                getCenterPoint().y - 1f + sin(angle) * radius
            )
            // The dots move out from radius 4 to 12 while they shrink from 1.9 to 0.3 and fade
            // linearly.
            scope.drawPath(circlePath(p, 1.6f * (1f - t) + 0.3f), scaleAlpha(
                palette.goldLight,
                1f - t
            ))
        }
    }

    val beamT = getPhaseOffset(5.5)
    if (isFourthPhase() && beamT > 0f && beamT < 3.0f) {
        if (beamT < 0.6f) {
            drawGlow(
                scope,
                getCenterPoint(), 20f, palette.gold, (1f - beamT / 0.6f) * 0.5f
            )
        }
        for (i in 0 until 9) {
            // Each of the nine coins starts 0.04 later than the previous one.
            val t = beamT - 0.04f * i
            if (t <= 0f) continue
            val dir = Offset(
                (noise(i, 80) - 0.5f) * 80f,
                -(58f + 34f * noise(i, 81))
            )
            val peakY = figureY + 9f + 9f * noise(i, 83)
            // y(t) = y0 - 2 + vy * t + 70 * t^2 가 peakY 에 닿는 시점
            val coinTimeToPeak = (-dir.y +
                    sqrt(dir.y * dir.y + 280f * (peakY - getCenterPoint().y + 2f))
                    ) / 140f
            if (t < coinTimeToPeak) {
                val cp = Offset(
                    getCenterPoint().x + dir.x * t,
                    getCenterPoint().y - 2f + dir.y * t + 70f * t * t
                )
                val rot = time * (10f + 6f * noise(i, 82)) + i
                drawCoinFace(cp, 2.4f, rot, scope)
            } else {
                // The resting coin stays at the x it reached when it landed.
                val land = Offset(
                    getCenterPoint().x + dir.x * coinTimeToPeak,
                    peakY
                )
                // After landing the flat coin stays fully visible for 0.5, then fades over the
                // next 0.5.
                val sa = 1f - ramp((t - coinTimeToPeak - 0.5f) / 0.5f)
                if (sa > 0f) {
                    scope.drawPath(ovalPath(land, 4.6f, 1.8f),
                        scaleAlpha(palette.goldDark, sa)
                    )
                    scope.drawPath(
                        ovalPath(
                            Offset(land.x, land.y - 0.3f),
                            3.8f,
                            1.2f
                        ), scaleAlpha(palette.gold, sa)
                    )
                }
            }
        }
    }
}

fun AvatarFigure.drawCoinFace(position: Offset, radius: Float, angle: Float, scope: DrawScope) {
    // The visible width follows |cos(angle)| to fake a spin about the vertical axis, floored at
    // 18%. For radius 2.4 the width stays between 0.864 and 4.8.
    val w = 2f * radius * max(abs(cos(angle)), 0.18f)
    scope.drawPath(ovalPath(position, w + 0.8f, radius * 2f + 0.8f),
        palette.goldDark
    )
    scope.drawPath(ovalPath(position, w * 0.8f, radius * 1.65f),
        palette.gold
    )
    // The highlight sits up and to the left, shifted in proportion to the current width so it
    // narrows with the spin.
    val mark = Offset(position.x - w * 0.14f, position.y - radius * 0.3f)
    scope.drawPath(ovalPath(mark, w * 0.3f, radius * 0.5f),
        scaleAlpha(palette.goldLight, 0.9f)
    )
}

fun AvatarFigure.drawBalloonStage(scope: DrawScope) {
    val t = getPhaseOffset(1.6)
    if (!(t > 0f && t < 2.7f)) return
    // The balloon fade starts at phase 3.9 and takes 0.28. It lowers the balloon's alpha while the
    // stage window, which ends at 2.7, is still open.
    val balloonFade = ramp(getPhaseOffset(3.9) / 0.28f)
    // The symbol row is drawn even when the balloon itself is faded out.
    drawSymbolRow(t, scope)
    val brubAlpha = easeOut(t / 0.3f) * (1f - balloonFade)
    if (brubAlpha > 0.02f) {
        drawBalloon(
            sideAnchor(), Size(46f, 20f), topAnchor(),
            listOf("#", "$", "%", "&", "!"), min((t / 0.08f).toInt(), 5),
            9.5f, brubAlpha, 1f - balloonFade, scope
        )
        // The label appears from phase 2.5 and grows to full width over 0.22, using the balloon's
        // own scale and alpha.
        val knulpT = getPhaseOffset(2.5)
        if (knulpT > 0f) {
            drawBalloonLabel(easeOut(knulpT / 0.22f), brubAlpha, 1f - balloonFade, scope)
        }
    }
}

fun AvatarFigure.drawSymbolRow(t: Float, scope: DrawScope) {
    val symbols = listOf("!", "#", "@", "*")
    for ((i, sym) in symbols.withIndex()) {
        // Each symbol starts 0.12 after the previous one and lives for 0.7 of t; outside that
        // window it is skipped.
        val st = (t - i * 0.12f) / 0.7f
        if (st <= 0f || st >= 1f) continue
        val remaining = 1f - st
        val spread = noise(i, 72) * 0.9f + 0.3f
        // 1 - (1 - st)² decelerates the flight, so symbols cover most of their 18-unit path early.
        val arc = 18f * (1f - remaining * remaining)
        val base = Offset(
            topAnchor().x + 4f + arc * spread,
            topAnchor().y - 3f - arc * (1.2f - spread * 0.5f)
        )
        // The symbol reaches full strength after the first eighth of its life and fades over the
        // second half. Its alpha is capped at 0.8.
        val sa = min(8f * st, 1f) * (1f - ramp((st - 0.5f) / 0.5f)) * 0.8f
        scope.withTransform({
            translate(base.x, base.y)
            rotate((noise(i, 73) - 0.5f) * 40f + st * 40f, Offset.Zero)
        }) {
            val color = AvatarFigure.glyphColors[i % AvatarFigure.glyphColors.size]
            drawGlyph(
                scope, sym, Offset.Zero, 6.0f,
                scaleAlpha(color, sa), monospace = false
            )
        }
    }
}

fun AvatarFigure.drawBalloonGroups(scope: DrawScope) {
    val griggleT = getPhaseOffset(17.2)
    if (griggleT > 0f && griggleT < 1.15f) {
        val a = easeOut(griggleT / 0.25f) * (1f - ramp((griggleT - 0.9f) / 0.25f))
        val mouth = mouthPosition
        // The tail points just below the mouth, so the balloon reads as spoken by the figure.
        drawBalloon(
            Offset(mouth.x - 37f, figureY - 56f), Size(22f, 11f),
            Offset(mouth.x - 24f, mouth.y + 1f),
            listOf("@", "%", "!"), 3, 6.4f, a, 1f, scope
        )
    }
    val knulpCallT = getPhaseOffset(17.95)
    // The window of about 1.1 matches the fade-out: 0.85 plus 0.25.
    if (knulpCallT > 0f && knulpCallT < 1.0999999f) {
        val a = easeOut(knulpCallT / 0.25f) * (1f - ramp((knulpCallT - 0.84999996f) / 0.25f))
        drawBalloon(
            Offset(getBob() + 26f, figureY - 52f), Size(17f, 11f),
            Offset(getBob() + 8f, getSeaLevel() + 1f),
            listOf("#", "!"), 2, 6.4f, a, 1f, scope
        )
    }
}

/**
 * Used as the symbol origin and as the main balloon's tail target.
 */
fun AvatarFigure.topAnchor(): Offset = Offset(figureX + 15f, figureY - 22f)

/**
 * Used as the main balloon's centre and as the label's anchor.
 */
fun AvatarFigure.sideAnchor(): Offset = Offset(figureX + 50f, figureY - 44f)
