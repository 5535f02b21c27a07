package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Small horizontal icon drawn imperatively on a Canvas: a rounded end cap,
 * a band with divider lines, a two-tone body and a pointed tip.
 */
object BadgeIcon {

    private val petalColor     = Color(0xFFF3AC9BL)
    private val centerColor    = Color(0xFFD9C9B3L)
    private val outlineColor   = Color(0xFF7FB8E0L)
    private val shineColor     = Color(0xFF4E8DBBL)
    private val flagColor      = Color(0xFFF1D6B0L)
    private val tagColor       = Color(0xFF2F3F39L)

    fun DrawScope.draw() {
        // Rounded end cap and the band next to it.
        fillRoundRect(petalColor, 0f, 0f, 13f, 15f, 4.5f)
        // Overlaps the cap's right part (x 10–13), so the cap is only rounded on the left.
        drawRect(centerColor, Offset(10f, 0f), Size(7f, 15f))

        // Two thin divider lines across the band.
        listOf(12.5f, 14.8f).forEach { x ->
            drawRect(Color.Black.copy(alpha = 0.12f), Offset(x, 0f), Size(1f, 15f))
        }

        // Main body with a darker lower stripe.
        drawRect(outlineColor, Offset(17f, 0f), Size(45f, 15f))
        // Covers the bottom 9.3–15 of the body's 15 height.
        drawRect(shineColor, Offset(17f, 9.3f), Size(45f, 5.7f))

        // Thin highlight strip near the top of the body.
        fillRoundRect(Color.White.copy(alpha = 0.5f), 19f, 2f, 39f, 1.6f, 0.8f)

        // Tapered tip to the right of the body.
        val flagPath = Path()
        // Starts where the body ends (17 + 45). It narrows to a 4-high flat end at x 73, centred
        // on the 7.5 midline.
        flagPath.moveTo(62f, 0f)
        val s = 2f  // half-height of the tip's flat end
        flagPath.lineTo(73f,15f/2 - s)
        flagPath.lineTo(73f, 15f/2 + s)
        flagPath.lineTo(62f, 15f)
        flagPath.close()
        drawPath(flagPath, flagColor)

        // Dark point at the end of the tip.
        val centPath = Path()
        // Drawn after the tip so it paints over it. It runs from inside the tip out to x 78.
        centPath.moveTo(70.5f, 4.9f)
        centPath.lineTo(78f, 7.5f)
        centPath.lineTo(70.5f, 10.1f)
        centPath.close()
        drawPath(centPath, tagColor)
    }
}
