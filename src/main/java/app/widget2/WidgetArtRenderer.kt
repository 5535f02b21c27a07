/*
 * Renders widget artwork onto a Canvas and loads resource bitmaps for it, keeping decoded bitmaps
 * in a memory-bounded cache shared by all callers. drawArt first fills the frame with the tone's
 * face color. Photo kinds then go to drawBackdrop, which center-crops the supplied bitmap and
 * darkens it. Other kinds are drawn by IconPainter in coordinates local to the frame and scaled to
 * its size. Of the non-photo kinds only Meadow adds shapes: hills, flowers and a cloud carrying a
 * small face. Canvas state is saved and restored around each drawArt call, so callers keep their
 * own clip and transform.
 */
package app.widget2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.LruCache

object WidgetArtRenderer {

    /**
     * The budget is 12 MiB counted in bytes, because sizeOf reports each bitmap's byteCount; least
     * recently used entries are evicted once the total exceeds it.
     */
    private class BitmapCache : LruCache<String, Bitmap>(12 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    private val bitmapCache = BitmapCache()

    /** Lädt die Drawable-Ressource zu [kind] verkleinert auf die gewünschte Größe und cached sie. */
    fun loadBitmap(context: Context, kind: ArtKind, maxWidth: Int, maxHeight: Int): Bitmap? {
        // Kinds without a drawable name have no bitmap. A name with no matching resource makes
        // getIdentifier return 0, handled just below.
        val name = kind.drawableName() ?: return null
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        if (id == 0) return null
        // The first decode reads only the image dimensions without allocating pixels. Zero or
        // negative dimensions mean the resource could not be read as an image.
        val bounds = BitmapFactory.Options().also { it.inJustDecodeBounds = true }
        BitmapFactory.decodeResource(context.resources, id, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        // The larger of the two ratios keeps the decoded image at least as large as the target in
        // both directions.
        val ratio = maxOf(
            maxWidth.toFloat() / bounds.outWidth,
            maxHeight.toFloat() / bounds.outHeight,
        )
        var sample = 1
        // Doubles the sample size while one more halving would still keep the image at or above
        // the target. Example: a 2000×1000 image for a 500×400 target gives ratio 0.4, so sample
        // becomes 2 (1000×500) and stops there, because 4 would fall below 400 in height.
        while (sample * ratio * 2 <= 1f) sample *= 2
        // The key includes the sample size, so the same resource decoded at different scales is
        // cached separately.
        val cacheKey = "$name@$sample"
        bitmapCache.get(cacheKey)?.let { return it }
        val opts = BitmapFactory.Options().also { it.inSampleSize = sample }
        // runCatching turns any decode failure into null. A null or failed result is never cached,
        // so the next call tries the decode again.
        return runCatching { BitmapFactory.decodeResource(context.resources, id, opts) }
            .getOrNull()
            ?.also { bitmapCache.put(cacheKey, it) }
    }

    /**
     * Draws the art for [kind] into [frame].
     * @param bottomInset height kept free at the bottom of the frame.
     * @param withCloud draws the cloud in the meadow art.
     * @param minStroke lower bound for the face stroke widths.
     */
    fun drawArt(
        canvas: Canvas,
        frame: RectF,
        kind: ArtKind,
        tone: WidgetPalette.Tone,
        palette: WidgetPalette,
        minStroke: Float,
        bottomInset: Float = 0f,
        withCloud: Boolean = true,
        bitmap: Bitmap? = null,
        withGradient: Boolean = false,
    ) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Clipping keeps every shape, including hills that extend past the art width, inside the
        // frame. The finally block restores the canvas even on the early return for photos.
        val saved = canvas.save()
        canvas.clipRect(frame)
        try {
            // Base
            paint.color = tone.face
            canvas.drawRect(frame, paint)

            // Photo kinds ignore minStroke, bottomInset and withCloud. If no bitmap is given, only
            // the base fill and the darkening layers appear.
            if (kind.isPhoto()) {
                drawBackdrop(canvas, frame, bitmap, withGradient)
                return
            }

            val artWidth = frame.width()
            // The art area shrinks by bottomInset and is clamped at zero, so an inset taller than
            // the frame leaves no room for the art.
            val artHeight = maxOf(0f, frame.height() - bottomInset)
            // After this translate, IconPainter draws from (0,0) within the frame.
            canvas.translate(frame.left, frame.top)

            val painter = IconPainter(canvas, paint, palette, minStroke, artWidth, artHeight)

            // Kinds other than Meadow keep only the base fill.
            when (kind) {
                ArtKind.Meadow -> painter.drawLandscape(withCloud)
                else -> Unit
            }
        } finally {
            canvas.restoreToCount(saved)
        }
    }

    // ── Photo backdrop (center-crop + subtle darkening) ───

    private fun drawBackdrop(
        canvas: Canvas,
        frame: RectF,
        bitmap: Bitmap?,
        withGradient: Boolean,
    ) {
        // FILTER_BITMAP_FLAG smooths the bitmap when it is scaled into the frame.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        if (bitmap != null) {
            // The larger scale factor makes the bitmap cover the whole frame, and the centered
            // source rect trims the overflow. Example: a 400×200 frame with a 1000×1000 bitmap
            // gives scale 0.4 and source (0,250)-(1000,750), which has the frame's 2:1 aspect.
            val scale = maxOf(
                frame.width() / bitmap.width,
                frame.height() / bitmap.height,
            )
            val sw = frame.width() / scale
            val sh = frame.height() / scale
            val left = (bitmap.width - sw) / 2f
            val top = (bitmap.height - sh) / 2f
            val src = Rect(
                left.toInt(), top.toInt(),
                (left + sw).toInt(), (top + sh).toInt(),
            )
            canvas.drawBitmap(bitmap, src, frame, paint)
        }
        // A black layer at alpha 71 of 255 darkens the whole frame, and it is drawn even when no
        // bitmap was given.
        paint.color = Color.argb(71, 0, 0, 0)
        canvas.drawRect(frame, paint)
        if (withGradient) {
            // Resets the alpha left by the darkening color so that the paint does not also fade
            // the shader. The vertical gradient runs from light at the top and bottom edges to
            // darker in the middle.
            paint.alpha = 255
            paint.shader = LinearGradient(
                0f,
                frame.top,
                0f,
                frame.bottom,
                GRADIENT_ALPHAS.map { Color.argb((it * 255).toInt(), 0, 0, 0) }.toIntArray(),
                GRADIENT_POSITIONS,
                Shader.TileMode.CLAMP,
            )
            canvas.drawRect(frame, paint)
            paint.shader = null
        }
    }

    /**
     * Positions and alphas pair up by index and must have the same length for LinearGradient.
     */
    private val GRADIENT_POSITIONS = floatArrayOf(0f, 0.5f, 1f)
    private val GRADIENT_ALPHAS = floatArrayOf(0.05f, 0.4f, 0.05f)

    // ── Art painter ──────────────────────────────────────

    private class IconPainter(
        private val canvas: Canvas,
        private val paint: Paint,
        private val palette: WidgetPalette,
        private val minStroke: Float,
        private val width: Float,
        private val height: Float,
    ) {
        // Coordinates are given as fractions of the art area, so px(0.5f) is the horizontal
        // middle.
        private fun px(x: Float): Float = width * x
        private fun py(y: Float): Float = height * y

        private fun stroke(color: Int, unit: Float) {
            paint.style = Paint.Style.STROKE
            // minStroke is a lower bound on the width, which keeps lines visible when the art is
            // drawn small.
            paint.strokeWidth = maxOf(minStroke, unit)
            paint.strokeCap = Paint.Cap.ROUND
            paint.color = color
        }

        private fun fill(color: Int, alpha: Float = 1f) {
            paint.style = Paint.Style.FILL
            // The alpha passed in multiplies the color's own alpha rather than replacing it.
            paint.color = applyAlpha(color, alpha)
        }

        private fun circle(path: Path, rect: RectF) {
            // addOval follows the rect, so a non-square rect gives an ellipse, as the cheeks do.
            path.addOval(rect, Path.Direction.CW)
        }

        private inline fun path(block: Path.() -> Unit): Path = Path().apply(block)

        // ── Shapes ──

        private fun sun(rect: RectF, closed: Boolean) {
            // Draws a face: an eye and a cheek on each side, then a mouth. Everything scales with
            // the shorter side of rect. Example: with extent 100, the eyes sit 18 to each side as
            // dots 11 across, the cheeks sit 27 out and 10 below center, and the mouth is 14 wide.
            val extent = minOf(rect.width(), rect.height())
            val xCenter = rect.centerX()
            val yCenter = rect.centerY()
            val size = extent * 0.11f
            for (sign in listOf(-1f, 1f)) {
                val offset = sign * extent
                val x = xCenter + offset * 0.18f
                val y = yCenter - extent * 0.02f
                // Closed eyes are upward arcs stroked at about a third of the eye size. Open eyes
                // are filled dots.
                if (closed) {
                    val eye = RectF(
                        x - size * 0.65f,
                        y - size * 0.25f,
                        x + size * 0.65f,
                        y + size * 0.25f,
                    )
                    stroke(color = palette.primaryTextColor, unit = 0.32f * size)
                    canvas.drawPath(
                        path { arc(this, eye, upward = true) },
                        paint,
                    )
                } else {
                    fill(palette.primaryTextColor)
                    canvas.drawPath(
                        path {
                            circle(this, RectF(x - size / 2, y - size / 2, x + size / 2, y + size / 2))
                        },
                        paint,
                    )
                }
                // Cheeks
                val cheekX = offset * 0.27f + xCenter
                val cheekY = extent * 0.1f + yCenter
                fill(palette.accentColor, 0.75f)
                canvas.drawPath(
                    path {
                        circle(
                            this,
                            RectF(
                                cheekX - extent * 0.08f,
                                cheekY - extent * 0.045f,
                                cheekX + extent * 0.08f,
                                cheekY + extent * 0.045f,
                            ),
                        )
                    },
                    paint,
                )
            }
            // The mouth is a downward arc centered 0.1 extent below the face center, which draws
            // it as a smile.
            val mouth = RectF(
                xCenter - extent * 0.07f,
                yCenter + extent * 0.1f - extent * 0.03f,
                xCenter + extent * 0.07f,
                yCenter + extent * 0.1f + extent * 0.03f,
            )
            stroke(color = palette.primaryTextColor, unit = extent * 0.035f)
            canvas.drawPath(
                path { arc(this, mouth, upward = false) },
                paint,
            )
        }

        fun drawLandscape(withCloud: Boolean) {
            // The back hill uses the lip color and the front hill the face color, drawn in that
            // order so the front overlaps. Both rects reach 1.08 of the width and rely on the
            // canvas clip.
            fill(palette.mintTone.lip, 1f)
            canvas.drawPath(
                path {
                    wave(this, RectF(px(0.38f), py(0.8f), px(0.38f) + px(0.7f), py(0.8f) + py(0.2f)), 0.3f)
                },
                paint,
            )
            fill(palette.mintTone.face, 1f)
            canvas.drawPath(
                path {
                    wave(this, RectF(px(0.28f), py(0.84f), px(0.28f) + px(0.8f), py(0.84f) + py(0.16f)), 0.65f)
                },
                paint,
            )
            val size = py(0.06f)
            // Three round flowers 0.06 of the height across sit at 0.58, 0.70 and 0.82 of the
            // width. The middle one is raised by 0.04 of the height and uses the butter color,
            // while the outer two use coral.
            listOf(0, 1, 2).forEach { index ->
                val x = px(0.58f + index * 0.12f)
                val y = py(0.88f - (index % 2) * 0.04f)
                val color = when (index) {
                    1 -> palette.butterTone.face
                    else -> palette.coralTone.face
                }
                fill(color, 1f)
                canvas.drawPath(
                    path { addOval(RectF(x, y, x + size, y + size), Path.Direction.CW) },
                    paint,
                )
            }
            if (withCloud) {
                // The cloud size is capped by both dimensions. Example: in a 300×100 area the size
                // is min(50, 48) = 48, placed at x 240.48 and y 9.6.
                val size = minOf(height * 0.5f, width * 0.16f)
                val xOffset = width - size * 1.24f
                val yOffset = size * 0.2f
                cloud(xOffset, yOffset, size, true)
            }
        }

        private fun cloud(xOffset: Float, yOffset: Float, size: Float, hasSun: Boolean) {
            // Cloud parts rest on a baseline 0.6 size below yOffset. The body is a rounded bar
            // 0.32 size tall and one size wide.
            val baseline = yOffset + size * 0.6f
            fill(palette.unsetColor, 0.92f)
            canvas.drawPath(
                path {
                    addRoundRect(
                        RectF(
                            xOffset,
                            baseline - size * 0.32f,
                            xOffset + size,
                            baseline,
                        ),
                        size * 0.16f,
                        size * 0.16f,
                        Path.Direction.CW,
                    )
                },
                paint,
            )
            // The first puff starts 0.05 size left of xOffset, and each next puff overlaps the
            // previous one by 0.12 size. With size 1 the puffs span -0.05 to 0.37, 0.25 to 0.81
            // and 0.69 to 1.05.
            var xPos = size / 2f + xOffset - 1.1f * size / 2f
            listOf(0.42f, 0.56f, 0.36f).forEach { diamScale ->
                val diameter = diamScale * size
                fill(palette.unsetColor, 0.92f)
                canvas.drawPath(
                    path {
                        circle(
                            this,
                            RectF(
                                xPos,
                                baseline - size * 0.08f - diameter,
                                xPos + diameter,
                                baseline - size * 0.08f,
                            ),
                        )
                    },
                    paint,
                )
                xPos += diameter - size * 0.12f
            }
            // The face is 0.4 size wide, centered horizontally, and drawn after the puffs so it
            // appears in front of them.
            if (hasSun) {
                val sunSize = size * 0.4f
                val sunBottom = baseline - size * 0.02f
                sun(
                    RectF(
                        (size - sunSize) / 2f + xOffset,
                        sunBottom - sunSize,
                        xOffset + (size + sunSize) / 2f,
                        sunBottom,
                    ),
                    closed = false,
                )
            }
        }

        private fun arc(path: Path, rect: RectF, upward: Boolean) {
            if (upward) {
                path.moveTo(rect.left, rect.bottom)
                // The control point lies one rect height beyond the edge, so the curve's middle
                // reaches exactly the opposite edge: for an upward arc, the midpoint's y is
                // (bottom + top − height) / 2 = top.
                path.quadTo(rect.centerX(), rect.top - rect.height(), rect.right, rect.bottom)
            } else {
                path.moveTo(rect.left, rect.top)
                path.quadTo(rect.centerX(), rect.bottom + rect.height(), rect.right, rect.top)
            }
        }

        // Uses the same control-point rule as arc, so the crest touches rect.top. center sets
        // where the crest falls across the width, and close() adds the straight base that turns
        // the curve into a filled hump.
        private fun wave(path: Path, rect: RectF, center: Float) {
            path.moveTo(rect.left, rect.bottom)
            path.quadTo(
                rect.left + rect.width() * center,
                rect.top - rect.height(),
                rect.right,
                rect.bottom,
            )
            path.close()
        }
    }

    private fun applyAlpha(color: Int, alpha: Float): Int {
        // Values of 1 or more return the color unchanged. Otherwise the alpha is scaled and
        // truncated, so opaque 255 at 0.92 becomes 234.
        if (alpha >= 1f) return color
        return Color.argb(
            (Color.alpha(color) * alpha).toInt(),
            Color.red(color),
            Color.green(color),
            Color.blue(color),
        )
    }
}
