/*
 * Draws a bird with lighting effects: the bird is recorded once into the given layer, padded by
 * the margin, and that recording is then replayed several times. The replays run in a fixed order,
 * so later ones land on top: optional halo copies, then the bird itself, then an optional rim.
 * Each replay sits between a z call on the canvas, given the visible bounds and a paint, and a
 * matching o call. The filter for the main pass is cached on the instance between calls.
 */
package app.scene

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import i3.n_2
import i3.r_2
import u1.c1_2
import u1.p0_2
import u1.t1_2
import u1.u1_2
import x1.c_2
import x1.e_2
import kotlin.math.ceil

internal class AmbienceRenderer {

    /**
     * Runs the four values through D1().c().k before draw and their negations in finally, so the
     * scope is left as it was even if draw throws.
     */
    private fun drawWithMargin(
        margin: Float,
        draw: DrawScope.() -> Unit,
        scope: DrawScope,
    ) {
        // Left and top equal ceil(margin); right and bottom take the rest of ceil(2 * margin),
        // so a margin of 2.3 gives 3 and 2.
        val left = ceil(margin.toDouble()).toFloat()
        val top = ceil(margin.toDouble()).toFloat()
        val right = ceil(margin.toDouble() * 2).toFloat() - left
        val bottom = ceil(margin.toDouble() * 2).toFloat() - top

        scope.D1().c().k(left, top, right, bottom)

        try {
            scope.draw()
        } finally {
            scope.D1().c().k(-left, -top, -right, -bottom)
        }
    }

    private fun drawLayer(layer: c_2, scope: DrawScope) {
        e_2.a(scope, layer)
    }

    // The colour filter is rebuilt only when tint or saturation change.
    private var cachedKey: Pair<t1_2, Float>? = null
    private var cachedPaint: u1_2? = null
    /**
     * key is never null and cachedKey starts as null, so the first call always builds the filter
     * and the !! below cannot fail.
     */
    private fun ambiencePaint(am: MascotAmbience): u1_2 {
        val key = t1_2.k(am.tint) to am.saturation
        if (key != cachedKey) {
            cachedKey = key
            cachedPaint = u1_2.b.a(
                ColorUtils.luminanceMatrix(am.tint, am.saturation),
            )
        }
        return cachedPaint!!
    }

    fun DrawScope.drawAmbience(
        ambience: MascotAmbience,
        cellPx: Float,
        margin: Float,
        birdLayer: c_2,
        drawBird: DrawScope.() -> Unit,
    ) {
        // The Long from b() carries width bits in its high 32 bits and height bits in its low 32,
        // so size 100 x 50 with margin 4 gives bounds (-4, -4, 104, 54).
        val visibleBounds = Rect(
            -margin,
            -margin,
            Float.fromBits((b() shr 32).toInt()) + margin,
            Float.fromBits((b() and 0xffffffffL).toInt()) + margin,
        )
        // A null or unlit light skips both the halo and the rim.
        val light = ambience.light?.takeIf { it.isLit }

        val size = b()

        val offsetPx = -ceil(margin).toInt()
        // Packs -ceil(margin) into both halves. The mask stops a negative low half from
        // sign-extending over the high half, so margin 2.3 puts -3 in each half.
        birdLayer.e0(
            n_2.d((offsetPx.toLong() shl 32) or (offsetPx.toLong() and 0xffffffffL)),
        )

        // Rounds up after adding both margins, so width 100 with margin 2.3 gives ceil(104.6) =
        // 105.
        val paddedWidth = ceil(Float.fromBits((size shr 32).toInt()) + margin * 2).toInt()
        val paddedHeight = ceil(Float.fromBits((size and 0xffffffffL).toInt()) + margin * 2).toInt()
        val paddedSize = r_2.c((paddedWidth.toLong() shl 32) or (paddedHeight.toLong() and 0xffffffffL))

        // Records the bird, inset by the margin, into the layer.
        F1(birdLayer, paddedSize) {
            drawWithMargin(margin, drawBird, it)
        }

        // Replays the recorded layer rather than calling drawBird again.
        val drawRecorded: DrawScope.() -> Unit = { drawLayer(birdLayer, this) }

        // Halo: tinted, translated copies of the bird.
        if (light != null && light.halo > 0.06f) {
            for (step in ColorUtils.haloSteps()) {
                val offset = t1.f_2.r(light.toward, step * (10f * cellPx))
                val tintFilter = ColorUtils.tintFilter(light.color)
                // A halo of 0.5 gives alpha 0.3, and any halo above about 1.67 is clamped to 1.
                val alpha = (light.halo * 0.6f).coerceIn(0f, 1f)
                val blendMode = c1_2.a.B()
                val haloPaint = p0_2.a()
                haloPaint.o(tintFilter)
                haloPaint.c(alpha)
                haloPaint.v(blendMode)
                val canvas = D1().e()
                canvas.z(visibleBounds, haloPaint)
                val dx = Float.fromBits((offset shr 32).toInt())
                val dy = Float.fromBits((offset and 0xffffffffL).toInt())
                // The shift is reversed in finally, so each halo step starts from the same
                // position; z and o stay paired within every step.
                D1().c().d(dx, dy)
                try {
                    drawRecorded()
                } finally {
                    D1().c().d(-dx, -dy)
                }
                canvas.o()
            }
        }

        // When the tint equals t1_2.b.i() and saturation is exactly 1, the bird replays with no
        // filter layer.
        if (
            !t1_2.q(ambience.tint, t1_2.b.i()) ||
            ambience.saturation != 1f
        ) {
            val filter = ambiencePaint(ambience)
            val blendMode = c1_2.a.B()
            val ambiencePaint = p0_2.a()
            ambiencePaint.o(filter)
            ambiencePaint.c(1f)
            ambiencePaint.v(blendMode)
            val canvas = D1().e()
            canvas.z(visibleBounds, ambiencePaint)
            drawRecorded()
            canvas.o()
        } else {
            drawRecorded()
        }

        // Rim light: a tinted copy and an offset copy composited inside a faded layer.
        if (light != null && light.rim > 0.01f) {
            // The scale is -10.5 times cellPx, so cellPx 2 gives -21.
            val offset = t1.f_2.r(light.toward, -14f * cellPx * 0.75f)
            val rimAlpha = light.rim.coerceIn(0f, 1f)
            val outerBlendMode = c1_2.a.v()
            val outerPaint = p0_2.a()
            outerPaint.o(null)
            outerPaint.c(rimAlpha)
            outerPaint.v(outerBlendMode)
            val outerCanvas = D1().e()
            // This layer stays open until the last line, so both inner passes run between this z
            // call and the outer o call, which comes after both inner o calls.
            outerCanvas.z(visibleBounds, outerPaint)

            val tintFilter = ColorUtils.tintFilter(light.color)
            val tintBlendMode = c1_2.a.B()
            val tintPaint = p0_2.a()
            tintPaint.o(tintFilter)
            tintPaint.c(1f)
            tintPaint.v(tintBlendMode)
            val tintCanvas = D1().e()
            tintCanvas.z(visibleBounds, tintPaint)
            drawRecorded()
            tintCanvas.o()

            // Opened only after tintCanvas is closed, so the offset replay is drawn with blend
            // mode c1_2.a.j() over the tinted copy.
            val offsetBlendMode = c1_2.a.j()
            val offsetPaint = p0_2.a()
            offsetPaint.o(null)
            offsetPaint.c(1f)
            offsetPaint.v(offsetBlendMode)
            val offsetCanvas = D1().e()
            offsetCanvas.z(visibleBounds, offsetPaint)
            val dx = Float.fromBits((offset shr 32).toInt())
            val dy = Float.fromBits((offset and 0xffffffffL).toInt())
            D1().c().d(dx, dy)
            try {
                drawRecorded()
            } finally {
                D1().c().d(-dx, -dy)
            }
            offsetCanvas.o()
            outerCanvas.o()
        }
    }
}
