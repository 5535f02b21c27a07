/*
 * Draws the thinker mascot's bookshelf backdrop with drawThinkerLibrary onto a 360 by 400 bitmap
 * through a Compose CanvasDrawScope. It then checks the result loosely: over half the pixels are
 * painted and there are more than three distinct colours.
 */
package app.scene

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes Robolectric rasterise the drawing, so the pixels read back hold what
 * was painted.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MascotThinkerLibraryTest {

    /** The bookshelf behind the thinker mascot (MascotThinkerStage on the test info screen). */
    @Test
    fun theBookshelfPaintsTheCanvas() {
        val bitmap = Bitmap.createBitmap(360, 400, Bitmap.Config.ARGB_8888)
        val size = Size(360f, 400f)
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(android.graphics.Canvas(bitmap)), size) {
            drawThinkerLibrary(size, BookshelfPalette.DAY)
        }

        val pixels = IntArray(360 * 400)
        bitmap.getPixels(pixels, 0, 360, 0, 0, 360, 400)
        // Zero is a fully transparent pixel, so this counts touched pixels against half of
        // 144,000, which is 72,000.
        assertTrue(pixels.count { it != 0 } > pixels.size / 2)
        assertTrue(pixels.distinct().size > 3)
    }
}
