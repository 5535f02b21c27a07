package canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import app.res.R
import theme.ThemeDetail
import theme.toTextPaint

/** The app's watermark, small and centred near the bottom edge, in the theme's text colour. */
class WatermarkLayer(private val theme: ThemeDetail) : CanvasLayer {

    override fun draw(context: Context, canvas: Canvas) {
        val paint = theme.toTextPaint(context).apply {
            textSize = canvas.width / 30f
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText(context.getString(R.string.watermark), canvas.width / 2f, canvas.height - canvas.height / 20f, paint)
    }
}
