package app.ui.tables

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * A shape that extends four times its height above its bounds and rounds only
 * its bottom corners by [cornerRadius].
 */
private class CutoutShape(private val cornerRadius: Dp) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // Converted with the given density, so the radius follows the screen's pixel scale.
        val cornerRadiusPx = with(density) { cornerRadius.toPx() }
        val path = Path()

        val width = size.width
        // For example, a height of 20 px gives a rectangle from -80 to 20, five heights tall in
        // total.
        val height = size.height
        // The top corners keep the RoundRect default of zero, so only the bottom corners are
        // rounded.
        val radius = CornerRadius(cornerRadiusPx, cornerRadiusPx)

        // Create the path of the shape.
        path.addRoundRect(
            RoundRect(
                left = 0f,
                top = -height * 4,
                right = width,
                bottom = height,
                bottomRightCornerRadius = radius,
                bottomLeftCornerRadius = radius
            )
        )

        return Outline.Generic(path)
    }
}
