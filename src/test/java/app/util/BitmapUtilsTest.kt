package app.util

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapUtilsTest {

    /** The shared result image (NorsaTraRenderer) has its corners cut round and keeps its middle. */
    @Test
    fun roundedCornersAreClearAndTheMiddleIsKept() {
        val bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

        val rounded = BitmapUtils.roundCorners(bitmap, 24f)

        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0))
        assertEquals(Color.TRANSPARENT, rounded.getPixel(99, 59))
        assertEquals(Color.RED, rounded.getPixel(50, 30))
    }
}
