/*
 * Draws a decorative bookshelf scene on a Compose Canvas. MascotThinkerLibrary picks the day or
 * night palette and hands the canvas to drawBackground, which converts the pixel size to dp,
 * scales by density, calls drawThinkerLibrary and then fades the bottom edge. drawThinkerLibrary
 * paints the wall, four shelf rows, vertical dividers and a base plank. Along each row it walks x
 * from left to right, and a noise value per book index picks a gap, a stack of blocks, an ornament
 * or a plain book. The block and ornament helpers return the width they used, which the loop adds
 * to x. Because noise depends only on its inputs, the same size and palette give the same layout
 * on every draw.
 */
package app.scene

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.rotateRad
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.clearAndSetSemantics
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * 本棚のイラスト。
 * ベクター描画になるため `size` を付けると拡大しても粗くならない。
 */
@Composable
fun MascotThinkerLibrary(
	night: Boolean,
	modifier: Modifier = Modifier,
) {
	// The palette is chosen on every recomposition, so flipping night switches every color in the
	// scene at once.
	val palette = if (night) BookshelfPalette.NIGHT else BookshelfPalette.DAY
	// Semantics are cleared because the picture is purely decorative and should be skipped by
	// accessibility services.
	Canvas(
		modifier
			.clearAndSetSemantics { }
			.graphicsLayer {
				// Offscreen compositing gives the canvas its own layer, so the DstIn fade in
				// drawBackground only masks pixels drawn here and not the content behind the
				// composable.
				compositingStrategy = CompositingStrategy.Offscreen
			},
	) {
		drawBackground(palette)
	}
}

/**
 * Converts the canvas size from pixels to dp values, so drawThinkerLibrary's fixed lengths such as
 * book widths of 10 to 26 are dp. The scale by density then turns them back into pixels.
 */
private fun DrawScope.drawBackground(palette: BookshelfPalette) {
	val width = size.width.toDp().value
	val height = size.height.toDp().value
	// dp 単位で描き、密度ぶん拡大する
	scale(scaleX = density, scaleY = density, pivot = Offset.Zero) {
		// The bottom fade must come after this call, because DstIn can only mask what is already
		// in the layer.
		drawThinkerLibrary(Size(width, height), palette)
	}
	// 下端をフェードアウトさせる
	drawRect(
		brush = Brush.verticalGradient(
			0f to Color.Black,
			0.86f to Color.Black,
			1f to Color.Transparent,
		),
		blendMode = BlendMode.DstIn,
	)
}

/**
 * The size is taken in dp units. Layers are painted back to front: wall gradient, per-row shadow,
 * books and shelf board, dividers, base plank, full tint and radial glow. Each later layer covers
 * the earlier ones where they overlap.
 */
internal fun DrawScope.drawThinkerLibrary(size: Size, colors: BookshelfPalette) {
	drawRect(
		brush = Brush.verticalGradient(
			colors = listOf(colors.wall, colors.wallShade),
			startY = 0f,
			endY = size.height,
		),
		size = size,
	)

	val shelfCount = 4
	// The top 80% holds the shelf rows and the rest is the base plank. For example, a height of
	// 200 gives a band of 160, slots of 40 and a board thickness of 4.
	val shelfBandHeight = size.height * 0.80f
	val slotHeight = shelfBandHeight / shelfCount
	val sectionTextureHeight = slotHeight * 0.10f
	// The counter runs across all rows rather than restarting per row, so each book in the scene
	// gets its own seed.
	var bookIndex = 0

	repeat(shelfCount) { index ->
		val top = index * slotHeight
		// A short shadow under the row above, covering the top 22% of the slot and fading to
		// transparent.
		drawRect(
			brush = Brush.verticalGradient(
				colors = listOf(colors.cover, colors.cover.copy(alpha = 0f)),
				startY = top,
				endY = top + slotHeight * 0.22f,
			),
			topLeft = Offset(0f, top),
			size = Size(size.width, slotHeight * 0.22f),
		)
		// Books stand on the board top. With slotHeight 40 and board thickness 4, row 0 puts that
		// edge at y = 36.
		val bookTop = top + slotHeight - sectionTextureHeight
		// The start is shifted left by 4 to 18 per row, so the first book is cut off by the left
		// edge and the rows do not line up.
		var x = -4f - noise(index, 9.0) * 14f
		// The loop stops once x passes the right edge plus 4, so the last item may run past the
		// edge.
		while (x < size.width + 4f) {
			bookIndex += 1
			val kind = noise(bookIndex, 5.0)
			// The modulo keeps the index inside the books list.
			val shade = colors.books[(noise(bookIndex, 3.0) * colors.books.size).toInt() % colors.books.size]
			// Thresholds on kind split the items into about 6% gaps, 7% block stacks, 7% ornaments
			// and 80% standing books.
			when {
				kind < 0.06f -> {
					x += 14f + noise(bookIndex, 1.0) * 12f
				}

				kind < 0.13f -> {
					x += drawBlocks(Offset(x, bookTop), bookIndex, colors) + 3f
				}

				kind < 0.20f -> {
					x += drawPatternSegment(Offset(x, bookTop), slotHeight * 0.56f, bookIndex, colors) + 4f
				}

				else -> {
					val width = 10f + noise(bookIndex, 1.0) * 16f
					// Book height is 48% to 82% of the slot. Width, height and variant each use a
					// different second argument, so they vary independently.
					val height = slotHeight * (0.48f + noise(bookIndex, 2.0) * 0.34f)
					val rect = Rect(
						left = x,
						top = bookTop - height,
						right = x + width,
						bottom = bookTop,
					)
					// Only the top 7% of kinds (above 0.93) lean. A leaning book is rotated 4 to
					// 11 degrees about its bottom-right corner.
					val isLarge = kind > 0.93f
					// noise is below 1, so variant is 0 to 4.
					val variant = (noise(bookIndex, 7.0) * 5).toInt()
					if (isLarge) {
						val angle = noise(bookIndex, 6.0) * 7f + 4f
						rotateRad(
							radians = Math.toRadians(angle.toDouble()).toFloat(),
							pivot = Offset(rect.right, rect.bottom),
						) {
							drawStrokeVariant(rect, variant, shade, colors)
						}
					} else {
						drawStrokeVariant(rect, variant, shade, colors)
					}
					// A leaning book advances x by an extra 35% of its width, so it does not
					// overlap the next item.
					x += width + 1.5f + if (isLarge) width * 0.35f else 0f
				}
			}
		}
		// The board is drawn after the books, so it covers their bottom edges. Its lower 40% is
		// drawn again in the shade color.
		drawRect(colors.shelf, topLeft = Offset(0f, bookTop), size = Size(size.width, sectionTextureHeight))
		drawRect(colors.shelfShade, topLeft = Offset(0f, bookTop + sectionTextureHeight * 0.6f), size = Size(size.width, sectionTextureHeight * 0.4f))
	}

	// Each divider is centered on its ratio of the width, so the dividers at 0 and 1 are half
	// outside the canvas.
	stops.forEach { ratio ->
		val x = size.width * ratio - sectionTextureHeight * 1.1f / 2f
		drawRect(colors.shelf, topLeft = Offset(x, 0f), size = Size(sectionTextureHeight * 1.1f, shelfBandHeight))
		drawRect(
			colors.shelfShade,
			topLeft = Offset(x + sectionTextureHeight * 1.1f * 0.68f, 0f),
			size = Size(sectionTextureHeight * 1.1f * 0.32f, shelfBandHeight),
		)
	}

	drawRect(
		brush = Brush.verticalGradient(
			colors = listOf(colors.plank, colors.plankEdge),
			startY = shelfBandHeight,
			endY = size.height,
		),
		topLeft = Offset(0f, shelfBandHeight),
		size = Size(size.width, size.height - shelfBandHeight),
	)
	// Lip where the shelf band meets the plank: a shade strip 1.3 boards tall, then a lighter
	// strip over its upper part.
	drawRect(colors.shelfShade, topLeft = Offset(0f, shelfBandHeight - sectionTextureHeight * 0.4f), size = Size(size.width, sectionTextureHeight * 1.3f))
	drawRect(colors.shelf, topLeft = Offset(0f, shelfBandHeight - sectionTextureHeight * 0.4f), size = Size(size.width, sectionTextureHeight * 0.5f))
	// Fills the whole area, so it tints every layer drawn before it.
	drawRect(colors.railShade, size = size)
	drawCircle(
		brush = Brush.radialGradient(
			colors = listOf(colors.base, colors.base.copy(alpha = 0f)),
			center = Offset(size.width / 2f, size.height * 0.62f),
			radius = size.width * 0.62f,
		),
		radius = size.width * 0.62f,
		center = Offset(size.width / 2f, size.height * 0.62f),
	)
}

// seed と `when` から決まる 0..1 の擬似乱数
fun noise(seed: Int, `when`: Double): Float {
	// A sine-based hash: only the fractional part is kept, giving a value in [0, 1) that depends
	// only on seed and when.
	val scaled = sin(seed * 12.9898 + `when` * 78.233) * 43758.5453
	return (scaled - floor(scaled)).toFloat()
}

/**
 * Draws a plain book. shade.first fills the spine, and shade.second fills a cover strip over the
 * right 26%. variant then adds one decoration in the rail color, or two cover bands for variant 3.
 */
private fun DrawScope.drawStrokeVariant(rect: Rect, variant: Int, shade: Pair<Color, Color>, palette: BookshelfPalette) {
	val spine = shade.first
	val cover = shade.second
	drawRoundedRect(rect, 2.5f, spine)
	drawRoundedRect(Rect(rect.right - rect.width * 0.26f, rect.top, rect.right, rect.bottom), 2.5f, cover)
	val width = rect.right - rect.left
	val height = rect.bottom - rect.top
	// Stripe thickness is 4.5% of the height, but never below 2.
	val line = max(2f, height * 0.045f)
	when (variant) {
		0 -> {
			val y = rect.top + height * 0.16f
			drawFilledRect(Rect(rect.left, y, rect.right, y + line), palette.rail)
		}

		1 -> {
			drawFilledRect(Rect(rect.left, rect.top + height * 0.12f, rect.right, rect.top + height * 0.12f + line * 0.8f), palette.rail)
			drawFilledRect(Rect(rect.left, rect.bottom - height * 0.16f, rect.right, rect.bottom - height * 0.16f + line * 0.8f), palette.rail)
		}

		2 -> drawRoundedRect(
			rect = Rect(rect.left + width * 0.2f, rect.top + height * 0.2f, rect.left + width * 0.8f, rect.top + height * 0.44f),
			radius = 1.5f,
			color = palette.rail,
		)
		3 -> {
			val frame = height * 0.13f
			drawRoundedRect(Rect(rect.left, rect.top, rect.right, rect.top + frame), 2.5f, cover)
			drawRoundedRect(Rect(rect.left, rect.bottom - frame, rect.right, rect.bottom), 2.5f, cover)
		}

		else -> {
			drawCircle(
				color = palette.rail,
				radius = min(width * 0.22f, 3.5f),
				center = Offset(rect.left + width * 0.42f, rect.top + height * 0.3f),
			)
			val y = rect.bottom - height * 0.2f
			drawFilledRect(Rect(rect.left, y, rect.right, y + line * 0.7f), palette.rail)
		}
	}
}

/**
 * Draws one ornament chosen by seed mod 4 and returns the width it used, so the caller can advance
 * x. origin is the bottom-left on the shelf, and h is the allowed height. bookIndex starts at 1,
 * so the modulo indexes used here are never negative.
 */
private fun DrawScope.drawPatternSegment(origin: Offset, h: Float, seed: Int, palette: BookshelfPalette): Float {
	val accentA = palette.books[seed % palette.books.size]
	val accentB = palette.books[(seed + 2) % palette.books.size]
	val type = seed % 4
	return when (type) {
		0 -> {
			val w = h * 0.62f
			val runes = Rect(origin.x + w * 0.18f, origin.y - h * 0.34f, origin.x + w * 0.82f, origin.y)
			// Five ovals fan out from a point just above the box. The tilts go from -0.84 to 0.84
			// radians, alternating between two colors.
			repeat(5) { k ->
				val tilt = (k - 2) * 0.42f
				withTransform({
					translate(runes.center.x, runes.top + 2f)
					rotateRad(tilt, Offset.Zero)
				}) {
					drawOval(
						color = if (k % 2 == 0) palette.coverShade else palette.spine,
						topLeft = Offset(-w * 0.13f, -h * 0.66f),
						size = Size(w * 0.26f, h * 0.66f),
					)
				}
			}
			// The box is drawn after the fan, so it covers the bottoms of the ovals. A tape band
			// is then laid across its top quarter.
			drawRoundedRect(runes, 3f, palette.spineShade)
			drawFilledRect(Rect(runes.left - 1.5f, runes.top, runes.right + 1.5f, runes.top + runes.height * 0.24f), palette.tape)
			w
		}

		1 -> {
			val w = h * 0.30f
			// globeCenter is the circle's center with radius w, placing its left edge 3 units past
			// origin.x; the returned w * 2 + 6 covers the diameter and both margins.
			val globeCenter = Offset(origin.x + w + 3f, origin.y - h * 0.20f - w)
			// A base and a thin post hold the circle above the shelf.
			drawFilledRect(
				Rect(globeCenter.x - w * 0.55f, origin.y - h * 0.08f, globeCenter.x + w * 0.55f, origin.y),
				palette.shelfShade,
			)
			drawFilledRect(
				Rect(globeCenter.x - 1.5f, origin.y - h * 0.22f, globeCenter.x + 1.5f, origin.y - h * 0.06f),
				palette.shelfShade,
			)
			val book = Path().apply {
				addOval(Rect(globeCenter, w))
			}
			drawPath(book, palette.tapeShade)
			// Clipping keeps the two inner ovals within the circle's outline.
			clipPath(book) {
				drawOval(
					palette.coverShade,
					topLeft = Offset(globeCenter.x - w * 0.9f, globeCenter.y - w * 0.7f),
					size = Size(w, w * 0.9f),
				)
				drawOval(
					palette.coverShade,
					topLeft = Offset(globeCenter.x + w * 0.1f, globeCenter.y + w * 0.05f),
					size = Size(w * 0.8f, w * 0.7f),
				)
			}
			w * 2 + 6f
		}

		2 -> {
			val w = h * 0.46f
			val rect = Rect(origin.x, origin.y - h * 0.7f, origin.x + w, origin.y)
			// The corner radius is 42% of the width, which rounds the body almost into a capsule.
			drawRoundedRect(rect, 0.42f * w, accentB.first)
			drawRoundedRect(
				Rect(rect.center.x - w * 0.2f, rect.top - h * 0.14f, rect.center.x + w * 0.2f, rect.top + h * 0.06f),
				2f,
				accentB.second,
			)
			drawOval(
				palette.rail,
				topLeft = Offset(rect.left + w * 0.18f, rect.top + h * 0.1f),
				size = Size(w * 0.16f, h * 0.22f),
			)
			w
		}

		else -> {
			val glyph = Rect(origin.x, origin.y - h * 0.86f, origin.x + h * 0.8f, origin.y)
			drawRoundedRect(glyph, 3f, accentA.second)
			// The inset is 12% of the glyph's width on every side.
			val inner = glyph.deflate(h * 0.8f * 0.12f)
			drawRoundedRect(inner, 2f, palette.rail)
			// A closed shape with a flat base and three peaks, filled in a book color.
			val tri = Path().apply {
				moveTo(inner.left, inner.bottom)
				lineTo(
					inner.left + (inner.width) * 0.38f,
					inner.top + (inner.height) * 0.4f,
				)
				lineTo(
					inner.left + (inner.width) * 0.6f,
					inner.top + (inner.height) * 0.66f,
				)
				lineTo(
					inner.left + (inner.width) * 0.78f,
					inner.top + (inner.height) * 0.5f,
				)
				lineTo(inner.right, inner.bottom)
				close()
			}
			drawPath(tri, accentB.first)
			// This equals the glyph's width, h * 0.8.
			h * 0.80f
		}
	}
}

/**
 * Stacks two or three flat blocks upward from origin. Each block fits within [origin.x, origin.x +
 * w], and w is returned as the width used.
 */
private fun DrawScope.drawBlocks(origin: Offset, seed: Int, palette: BookshelfPalette): Float {
	// noise * 2 lies in [0, 2), so the count is 2 or 3.
	val count = (noise(seed, 11.0) * 2).toInt() + 2
	val w = 36f + noise(seed, 12.0) * 12f
	var y0 = origin.y
	val cols = palette.books
	repeat(count) { j ->
		val col = palette.books[(j * 2 + seed) % cols.size]
		val cTop = col.first
		val cBot = col.second
		val h0 = 8f + noise(seed + j, 13.0) * 4f
		val blockWidth = w - noise(seed + j, 14.0) * 9f
		// The offset is a fraction of the leftover width, so the block never goes past the stack's
		// right edge.
		val dx = (w - blockWidth) * noise(seed + j, 15.0)
		val rect = Rect(origin.x + dx, y0 - h0, origin.x + dx + blockWidth, y0)
		drawRoundedRect(rect, 2f, cTop)
		drawFilledRect(Rect(rect.left, rect.bottom - h0 * 0.3f, rect.right, rect.bottom), cBot)
		val stripe = blockWidth * 0.14f
		drawFilledRect(
			Rect(rect.left + stripe, rect.top, rect.left + stripe + max(2f, blockWidth * 0.06f), rect.bottom),
			palette.rail,
		)
		// The next block starts 0.5 above this one, leaving a thin gap between them.
		y0 -= h0 + 0.5f
	}
	return w
}

private fun DrawScope.drawFilledRect(rect: Rect, color: Color) {
	drawRect(color = color, topLeft = rect.topLeft, size = rect.size)
}

private fun DrawScope.drawRoundedRect(rect: Rect, radius: Float, color: Color) {
	drawRoundRect(
		color = color,
		topLeft = rect.topLeft,
		size = rect.size,
		cornerRadius = CornerRadius(radius, radius),
	)
}

/**
 * Fractions of the width at which vertical dividers are drawn, splitting the shelves into three
 * sections.
 */
private val stops = listOf(0f, 0.335f, 0.665f, 1f)
