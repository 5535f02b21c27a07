package canvas

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.velmerel.managers.ThemePaths
import theme.ThemeDetail

/**
 * The theme's background picture, cropped to fill the canvas from its centre. Video themes draw
 * their frame picture, the others their main picture; a missing file leaves the canvas as it is.
 */
class ThemeBackgroundLayer(private val theme: ThemeDetail) : CanvasLayer {

    override fun draw(context: Context, canvas: Canvas) {
        val files = ThemePaths.loadThemeDetails(context, theme.id)
        val file = (if (theme.backgroundType == "video") files.frame else files.backgroundFile) ?: return
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return
        // The larger of the two scales covers the canvas; the overflow is cut evenly on both sides.
        val scale = maxOf(canvas.width / bitmap.width.toFloat(), canvas.height / bitmap.height.toFloat())
        val srcWidth = (canvas.width / scale).toInt()
        val srcHeight = (canvas.height / scale).toInt()
        val left = (bitmap.width - srcWidth) / 2
        val top = (bitmap.height - srcHeight) / 2
        canvas.drawBitmap(
            bitmap,
            Rect(left, top, left + srcWidth, top + srcHeight),
            Rect(0, 0, canvas.width, canvas.height),
            Paint(Paint.FILTER_BITMAP_FLAG)
        )
    }
}
