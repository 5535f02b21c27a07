package mascot

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import app.scene.MascotState2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MascotFigureTest {

    /** A hopping mascot is drawn higher up mid-hop than once it has landed. */
    @Test
    fun aHopLiftsTheMascotUntilItLands() {
        fun topRow(time: Double): Int {
            val bitmap = Bitmap.createBitmap(240, 300, Bitmap.Config.ARGB_8888)
            val pose = MascotAnimator().pose(time, MascotState2.Hopping(since = 10.0), null, null)
            CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(android.graphics.Canvas(bitmap)), Size(240f, 300f)) {
                drawMascotPose(pose, MascotPalette.shared(), MascotLook.Default)
            }
            return (0 until 300).first { y -> (0 until 240).any { x -> bitmap.getPixel(x, y) != 0 } }
        }

        assertTrue(topRow(10.0 + 0.713 / 2) < topRow(12.0) - 30)
    }

    /** The fill runs for three seconds from its start: it floats the mascot up, then is over. */
    @Test
    fun theFillEndsThreeSecondsAfterItStarts() {
        assertEquals(1.0, FillEffect.depth(4.0, 6.0), 1e-9)
        assertTrue(FillEffect.offset(4.0, 5.5)!! < -11.0)
        assertNull(FillEffect.offset(4.0, 7.5))
        assertEquals(0.0, FillEffect.amount(null, 5.0), 1e-9)
    }
}
