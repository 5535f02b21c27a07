/*
 * Draws the mascot by building an AvatarRenderer from the pose, palette and outfit, and offers
 * small drawing helpers that fade colours and fill shapes from a top-left corner and size.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** A convenience that builds the renderer on the spot, for callers that do not hold one between frames. */
fun DrawScope.drawMascot(pose: Pose, palette: BodyPalette, outfit: MascotOutfit = MascotOutfit.EMPTY) {
    AvatarRenderer(pose, palette, outfit).draw(this)
}

/**
 * The factor is clamped to 0..1 first, so this can only lower alpha: a factor of 1.5 keeps alpha
 * unchanged, and -0.2 gives 0.
 */
fun scaleAlpha(color: Color, factor: Float): Color =
    color.copy(alpha = color.alpha * factor.coerceIn(0f, 1f))

fun DrawScope.fillOval(color: Color, x: Float, y: Float, width: Float, height: Float) {
    drawOval(color, topLeft = Offset(x, y), size = Size(width, height))
}

fun DrawScope.fillRoundRect(color: Color, x: Float, y: Float, width: Float, height: Float, radius: Float) {
    // A single radius rounds each corner equally on both axes.
    drawRoundRect(color, topLeft = Offset(x, y), size = Size(width, height), cornerRadius = CornerRadius(radius))
}
