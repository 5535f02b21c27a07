/*
 * Draws caller-supplied shadow content into an offscreen layer and then shapes its alpha with
 * masks. ShadowGeometry expands the box into a frame, which is optionally cut to the readable
 * zone, and that rect bounds the layer and the clip. Every mask after the callback uses DstIn, so
 * it only scales alpha already in the layer: an elliptical falloff, side and bottom fades, and an
 * optional fade at the readable zone's top.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform

fun DrawScope.drawShadow(
    box: Rect,
    glowRect: Rect?,
    expansion: Float,
    readableZone: Rect?,
    roundedContainer: Boolean,
    opacity: Float,
    clipAlpha: Float = 0f,
    paint: DrawScope.(ContentScope) -> Unit,
) {
    // A zero-sized box or non-positive opacity draws nothing and opens no layer.
    if (box.width <= 0f || box.height <= 0f || opacity <= 0f) return
    val frame = ShadowGeometry.expand(box, glowRect, expansion, density)
    val compositeRect = if (readableZone != null) frame.intersect(readableZone) else frame
    // An empty intersection returns here, before saveLayer, so no save is left unbalanced.
    if (compositeRect.width <= 0f || compositeRect.height <= 0f) return

    val canvas = drawContext.canvas
    // Opacity is clamped to 0..1 and applied once, when the layer is composited.
    canvas.saveLayer(
        compositeRect,
        Paint().apply { alpha = opacity.coerceIn(0f, 1f) },
    )
    clipRect(compositeRect.left, compositeRect.top, compositeRect.right, compositeRect.bottom) {
        // The callback sees the frame's top-left as its origin, and the ContentScope offset places
        // the box inside the frame.
        translate(frame.left, frame.top) {
            paint(
                ContentScope(
                    Offset(box.left - frame.left, box.top - frame.top),
                    frame.size,
                    box.size,
                ),
            )
        }

        val edgeColor = Color.Black.copy(alpha = ShadowGeometry.edgeAlpha(roundedContainer))
        val radiusX = box.width * ShadowGeometry.radiusScale(roundedContainer) / 2
        // Dividing by radiusX turns the circular gradient into an ellipse: for a 200x100 box,
        // scaleY is 0.5, so the vertical radius is half the horizontal.
        val scaleY = box.height * ShadowGeometry.radiusScale(roundedContainer) / 2 / radiusX

        // Radial mask around the box center, stretched vertically to the box's aspect ratio
        withTransform({
            translate(box.center.x, box.center.y)
            scale(1f, scaleY, Offset.Zero)
        }) {
            // The rect's y position and height are divided by scaleY so that, once scaled, it
            // still covers the whole frame.
            drawRect(
                brush = Brush.radialGradient(
                    0f to Color.Black,
                    0.55f to Color.Black,
                    1f to edgeColor,
                    center = Offset.Zero,
                    radius = radiusX,
                ),
                topLeft = Offset(frame.left - box.center.x, (frame.top - box.center.y) / scaleY),
                size = Size(frame.width, frame.height / scaleY),
                blendMode = BlendMode.DstIn,
            )
        }

        val fadeLength = density * 40f
        // Each side fades over 40 dp, capped at half the frame, so on frames 80 dp wide or
        // narrower the two fades meet in the middle.
        val edgeFade = (fadeLength / frame.width).coerceIn(0f, 0.5f)
        // Fade out the left and right edges
        drawRect(
            brush = Brush.horizontalGradient(
                0f to Color.Transparent,
                edgeFade to Color.Black,
                (1 - edgeFade) to Color.Black,
                1f to Color.Transparent,
                startX = frame.left,
                endX = frame.right,
            ),
            topLeft = frame.topLeft,
            size = frame.size,
            blendMode = BlendMode.DstIn,
        )
        // Fade out the bottom edge
        drawRect(
            brush = Brush.verticalGradient(
                0f to Color.Black,
                (1 - fadeLength / frame.height).coerceIn(0f, 1f) to Color.Black,
                1f to Color.Transparent,
                startY = frame.top,
                endY = frame.bottom,
            ),
            topLeft = frame.topLeft,
            size = frame.size,
            blendMode = BlendMode.DstIn,
        )

        // At clipAlpha 1, alpha starts at 0 at the zone's top and reaches full over fadeLength,
        // and the clamped gradient stays full below that.
        if (clipAlpha > 0f && readableZone != null) {
            drawRect(
                brush = Brush.verticalGradient(
                    0f to Color.Black.copy(alpha = 1 - clipAlpha.coerceIn(0f, 1f)),
                    1f to Color.Black,
                    startY = readableZone.top,
                    endY = readableZone.top + fadeLength,
                ),
                topLeft = compositeRect.topLeft,
                size = compositeRect.size,
                blendMode = BlendMode.DstIn,
            )
        }
    }
    // Pops the layer saved above, compositing the masked content at the chosen opacity.
    canvas.restore()
}
