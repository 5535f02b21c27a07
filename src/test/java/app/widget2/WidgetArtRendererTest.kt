package app.widget2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import ui.theme.ColorSchemeKind

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetArtRendererTest {

    /** The meadow art of a widget style (the style cell's artwork) stays inside its frame. */
    @Test
    fun meadowArtPaintsOnlyItsFrame() {
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val palette = WidgetPalette()
        val tone = palette.toneFor(ColorSchemeKind.Sky)
        WidgetArtRenderer.drawArt(canvas, RectF(50f, 50f, 150f, 150f), ArtKind.Meadow, tone, palette, 1f)

        assertEquals(0, bitmap.getPixel(10, 10))
        assertEquals(0, bitmap.getPixel(190, 190))
        assertEquals(tone.face, bitmap.getPixel(52, 52))
        val pixels = IntArray(100 * 100)
        bitmap.getPixels(pixels, 0, 100, 50, 50, 100, 100)
        assertTrue(pixels.distinct().size > 2)
        // The canvas is handed back as it came: a later fill covers the whole bitmap.
        canvas.drawColor(android.graphics.Color.RED)
        assertEquals(android.graphics.Color.RED, bitmap.getPixel(10, 10))
    }
}
