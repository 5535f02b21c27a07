package app.scene

import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Draws [anatomy] in the given [style].
 */
fun DrawScope.drawAnatomy(anatomy: AvatarView, style: ClothingStyle) {
    // A new ShirtRenderer is created on each call and not kept.
    with(ShirtRenderer(anatomy)) { draw(style) }
}
