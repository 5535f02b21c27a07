/*
 * Draws the animated cloud scenery as SceneContext extensions that paint straight onto a
 * DrawScope. drawCloudLayers fixes the call order: three cloud banks interleaved with two ripple
 * groups and the short-lived sun rays, so each later call paints over the earlier ones.
 * drawCloudBank does the main work: it builds three merged paths of circular puffs, then shades
 * them inside a clip of the outline. drawFarHills and drawLowClouds reuse it with other heights,
 * sizes and seeds. Motion comes from time and phaseOffset, and per-puff variation from curl keyed
 * by index and seed.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin

// 光柱、云堤与水面波纹的绘制。

fun SceneContext.drawSunRays(scope: DrawScope) {
    // Rays show only while age is between 0 and 2.4. The third circle starts at 0.6 and lives 1.8,
    // so 0.6 + 1.8 closes the window.
    val age = phaseOffset(4.5)
    if (!(age > 0f && age < 2.4f)) return
    val originX = focusPoint.x
    val originY = groundY - 17f
    val originOffset = Offset(x = originX, y = originY)
    for (i in 0 until 3) {
        // Circles start 0.3 apart. At age 1.0, circle 0 has progress 0.56 and sits 6.8 px left of
        // the origin with radius 4.3. Circle 2 has progress 0.22 and sits 5.1 px right.
        val birth = age - i * 0.3f
        if (!(birth > 0f && birth < 1.8f)) continue
        val progress = birth / 1.8f
        // This is an x position: i - 1 puts circle 0 left, circle 1 on the origin and circle 2
        // right, and they spread wider as progress grows.
        val year = originOffset.x + (i - 1) * (4f + 5f * progress)
        val baseY = originOffset.y - 13f * easeOut(progress)
        val top = Offset(x = year, y = baseY)
        // The radius grows from 2.6 to 5.6 while the inner alpha falls from 0.9 to 0, so each
        // circle swells and fades as it rises 13 px.
        val radius = 3f * progress + 2.6f
        val ray = circlePath(top, radius)
        scope.drawPath(
            path = ray,
            brush = Brush.radialGradient(
                listOf(
                    colors.highlight.withAlpha((1f - progress) * 0.9f),
                    colors.highlight.withAlpha(0f),
                ),
                center = top,
                radius = radius,
            ),
        )
    }
}

@Suppress("LongParameterList")
fun SceneContext.drawCloudBank(
    scope: DrawScope,
    centerY: Float,
    span: Float,
    spacing: Float,
    drift: Float,
    seed: Int,
    accent: Float,
    drop: Float = 0f,
    cover: Float? = null,
) {
    // With no cover, puffs start 2 * span left of 0, and the extra slot in count carries the row
    // past the right edge. Example: width 360, span 4.4 and spacing 6.6 give startX -8.8, count 58
    // and extent 382.8.
    val horizon = cover ?: 0f
    val margin = 2f * span
    val startX = horizon - margin
    val count = ((canvasSize.width + margin - startX) / spacing).toInt() + 1
    val extent = count * spacing
    val bottom = max(canvasSize.height - centerY, 0f) + 10f
    // With no cover, crest and topEdge start with the same rectPath band at centerY, so the puffs
    // sit on a filled base. With cover, both start empty.
    val crest = if (cover == null) rectPath(-10f, centerY, canvasSize.width + 20f, bottom) else Path()
    val topEdge = if (cover == null) rectPath(-10f, centerY, canvasSize.width + 20f, bottom) else Path()
    val shade = Path()
    val storm = focusPoint.x
    for (index in 0 until count) {
        val slot = index.toFloat()
        // Seeds 1 to 5 times 7 give each bank in this file its own three curl keys, offset to
        // offset + 2.
        val offset = seed * 7
        // heightMod is the puff's x centre. The drift parameter shadows the member function, hence
        // this.drift; the parameter sets how fast puffs move with time.
        val heightMod = this.drift(slot * spacing + spacing * 0.6f * curl(index, offset) + time * drift, extent) + startX
        // This makes a bell-shaped swelling around focusPoint.x. coverMod equals drop at that x
        // and falls to about 0.37 * drop at 11 px away; a drop of 0 skips it.
        val coverMod = if (drop > 0f) {
            exp(-((heightMod - storm) / 11f).pow(2)) * drop
        } else {
            0f
        }
        val widthNoise = (curl(index, offset + 1) * 0.6f + 0.7f) * span
        val swellNoise = time * 0.8f + slot * 1.7f
        // Puffs breathe by up to 4% and widen by 35% of coverMod.
        val widthMod = widthNoise * (1f + sin(swellNoise) * 0.04f) * (1f + 0.35f * coverMod)
        // With cover, holeEdge rescales each puff by its distance from the cover x, measured in
        // units of 3 * span.
        val widthClamped = cover?.let { widthMod * holeEdge((heightMod - it) / (3f * span)) } ?: widthMod
        // Puffs of radius 0.4 or less are skipped, including any that holeEdge shrank to zero or
        // below.
        if (widthClamped <= 0.4f) continue
        val bob = 0.38f * widthClamped
        // Raising the centre by 0.38 of the radius lifts larger puffs higher. The curl term
        // jitters them, and coverMod adds up to 3 px more lift.
        val lift = centerY - bob + (curl(index, offset + 2) - 0.5f) * 1.4f - 3f * coverMod
        val centerPos = Offset(x = heightMod, y = lift)
        crest.addPath(circlePath(centerPos, widthClamped))
        // topEdge repeats each puff at 0.84 of its radius, shifted up and left. shade adds a 0.44
        // disc higher still. Both show only inside the crest clip.
        topEdge.addPath(circlePath(Offset(x = centerPos.x - 0.1f * widthClamped, y = centerPos.y - 0.12f * widthClamped), 0.84f * widthClamped))
        shade.addPath(circlePath(Offset(x = centerPos.x - 0.3f * widthClamped, y = centerPos.y - bob), 0.44f * widthClamped))
    }
    // The whole outline is filled first; the clipped layers below can only paint over it.
    scope.drawPath(path = crest, color = colors.cloud)
    // 以云形为蒙版叠加亮边、阴影与渐变。
    scope.clipPath(path = crest, clipOp = ClipOp.Intersect) {
        drawPath(path = topEdge, color = colors.cloudLight)
        drawPath(path = shade, color = colors.highlight.withAlpha(0.85f))
        // veil reaches 3 * span past centerY and bottom, so the gradients also cover puffs that
        // rise above the band.
        val gap = 3f * span
        val veil = rectPath(-10f, centerY - gap, canvasSize.width + 20f, bottom + gap)
        // The fill runs from clear at 1.1 span above centerY to 0.85 cloud alpha at 0.4 span
        // below, so puff tops keep their light edge.
        drawPath(
            path = veil,
            brush = Brush.linearGradient(
                listOf(colors.cloud.withAlpha(0f), colors.cloud.withAlpha(0.85f)),
                start = Offset(x = 0f, y = centerY - 1.1f * span),
                end = Offset(x = 0f, y = centerY + span * 0.4f),
            ),
        )
        drawPath(
            path = veil,
            brush = Brush.radialGradient(
                listOf(colors.glow.withAlpha(if (isNight) 0.16f else 0.42f), colors.glow.withAlpha(0f)),
                center = Offset(x = glowCenter.x + 20f, y = groundY - 12f),
                radius = canvasSize.width * 0.6f,
            ),
        )
        // An accent of 0, as the middle, front and low banks pass, skips the tint.
        if (accent > 0f) {
            drawPath(path = veil, color = colors.tint.withAlpha(accent))
        }
    }
}

fun SceneContext.drawCloudLayers(scope: DrawScope) {
    // Only the back bank gets an accent and a drop, taken from cloudGlow. The sun rays come after
    // it, so they paint over it and under the two nearer banks.
    drawCloudBank(scope, groundY - 9f, 6.4f, 9.4f, 1.6f, 2, if (isNight) 0.14f else 0.2f, cloudGlow())
    drawRipples(scope, groundY - 9f, 0)
    drawSunRays(scope)
    drawCloudBank(scope, groundY - 1f, 9.0f, 12.6f, 2.4f, 3, 0f)
    drawRipples(scope, groundY + 1f, 1)
    drawCloudBank(scope, groundY + 22f, 12.5f, 16.0f, 3.2f, 4, 0f)
}

fun SceneContext.drawFarHills(scope: DrawScope) {
    // Far hills reuse the bank routine with smaller, slower, denser puffs and a stronger accent.
    drawCloudBank(scope, groundY - 17f, 4.4f, 6.6f, 0.9f, 1, if (isNight) 0.30f else 0.42f)
}

/**
 * minSpacing serves as the ripples' y and amplitude as a group number, so group g draws indices 2g
 * and 2g + 1.
 */
fun SceneContext.drawRipples(scope: DrawScope, minSpacing: Float, amplitude: Int) {
    // extent is the width plus 160 px, and the −80 shift splits that margin evenly between left
    // and right.
    val extent = canvasSize.width + 160f
    for (row in 0 until 2) {
        val index = amplitude * 2 + row
        val start = drift(index * 97f + time * (row * 0.9f + 3.2f), extent) - 80f
        val width = 40f + 26f * curl(index, 72)
        scope.withTransform({
            translate(left = start, top = minSpacing + 3f * curl(index, 71))
            // Scaling y by 0.13 about the translated origin flattens each circle into an ellipse.
            // A width of 53 gives a streak about 106 by 14 px, with the gradient squashed the same
            // way.
            scale(scaleX = 1f, scaleY = 0.13f, pivot = Offset.Zero)
        }) {
            drawPath(
                path = circlePath(Offset.Zero, width),
                brush = Brush.radialGradient(
                    listOf(
                        colors.highlight.withAlpha(if (isNight) 0.45f else 0.75f),
                        colors.highlight.withAlpha(0f),
                    ),
                    center = Offset.Zero,
                    radius = width,
                ),
            )
        }
    }
}

fun SceneContext.drawLowClouds(scope: DrawScope) {
    // cover turns the low bank into free-standing puffs, shaped by holeEdge around lerpX(0.68f),
    // with no filled base band.
    drawCloudBank(scope, groundY + 42f, 11.0f, 13.0f, 2.0f, 5, 0f, cover = lerpX(0.68f))
}

/**
 * The result is passed as the back bank's drop, so the swelling near focusPoint.x follows this
 * envelope.
 */
fun SceneContext.cloudGlow(): Float {
    return envelope(phaseOffset(2.9), 1.2f, 2.2f, 4.6f)
}
