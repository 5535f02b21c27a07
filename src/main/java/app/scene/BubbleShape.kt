/*
 * Builds a speech-bubble outline from a rounded rectangle joined with a small curved tail that
 * hangs below the bottom edge. createOutline converts dp sizes to pixels, then places the tail at
 * one side or at the centre, based on mirror, the layout direction and centerTail.
 * addRoundedCorner curves the tail's lowest point, and the two paths are unioned into a generic
 * outline.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.acos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.tan

/**
 * smallIconSize also sets how far the tail reaches below the bubble in createOutline.
 */
private val iconSize = 20.dp
private val smallIconSize = 12.dp

fun getIconSize(): Dp = iconSize

fun getSmallIconSize(): Dp = smallIconSize

class BubbleShape(
    private val mirror: Boolean = true,
    private val centerTail: Boolean = false,
    private val cornerRadius: Dp = iconSize
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val px = density.density
        // Capped at half the height so opposite corners cannot overlap; e.g. 20 dp at density 2 is
        // 40 px, and a 60 px tall bubble caps it at 30.
        val radius = min(cornerRadius.value * px, size.height / 2f)
        val body = Path().apply {
            addRoundRect(
                RoundRect(
                    0f,
                    0f,
                    size.width,
                    size.height,
                    CornerRadius(radius, radius)
                )
            )
        }
        // +1 when mirror agrees with an LTR layout, so the tail grows rightward from the left
        // edge; -1 grows leftward from the right edge.
        val direction = if (mirror == (layoutDirection == LayoutDirection.Ltr)) 1f else -1f
        val tailWidth = 22 * px
        val tailBaseY = size.height - 10 * px
        val tailX = when {
            // Backs off by the 20 px inset plus half the tail width so the base is centred; at
            // density 1 and direction 1 it spans width/2 - 11 to width/2 + 11.
            centerTail -> size.width / 2f - direction * (20 * px + tailWidth / 2f)
            direction > 0f -> 0f
            else -> size.width
        }
        val tailBaseLeft = Offset(tailX + direction * 20 * px, tailBaseY)
        val tailTip = Offset(tailX + direction * (20 * px + tailWidth), size.height - 10 * px)
        // The bend sits 12 dp below the bottom edge and 3 px short of the base midpoint, so the
        // tail leans toward its base.
        val tailBend = Offset(
            tailBaseLeft.x + direction * (tailWidth / 2f - 3 * px),
            size.height + smallIconSize.value * px
        )
        val tail = Path().apply {
            moveTo(tailBaseLeft.x, tailBaseLeft.y)
            addRoundedCorner(this, tailBaseLeft, tailBend, tailTip, 4 * px)
            lineTo(tailTip.x, tailTip.y)
            close()
        }
        return Outline.Generic(Path.combine(PathOperation.Union, body, tail))
    }

    // Rounds the corner at middle: stops short of it on the incoming edge and curves onto the outgoing one.
    private fun addRoundedCorner(
        path: Path,
        start: Offset,
        middle: Offset,
        end: Offset,
        radius: Float
    ) {
        val middleX = middle.x
        val middleY = middle.y
        val firstX = middleX - start.x
        val firstY = middleY - start.y
        val firstLength = hypot(firstX, firstY)
        val secondX = end.x - middleX
        val secondY = end.y - middleY
        val secondLength = hypot(secondX, secondY)
        val firstUnitX = firstX / firstLength
        val firstUnitY = firstY / firstLength
        val secondUnitX = secondX / secondLength
        val secondUnitY = secondY / secondLength
        // Reversing the incoming edge gives the cosine of the corner angle; the clamp keeps float
        // rounding inside the domain of acos.
        val dot = (-firstUnitX * secondUnitX - firstUnitY * secondUnitY)
            .coerceIn(-1f, 1f)
        val angle = acos(dot)
        // radius / tan(angle/2) is where a circle of that radius touches both edges; the half-edge
        // cap keeps the curve on short segments.
        val offset = min(
            radius / tan(angle / 2f),
            min(firstLength, secondLength) / 2f
        )
        path.lineTo(
            middleX - firstUnitX * offset,
            middleY - firstUnitY * offset
        )
        path.quadraticTo(
            middleX,
            middleY,
            middleX + secondUnitX * offset,
            middleY + secondUnitY * offset
        )
    }
}
