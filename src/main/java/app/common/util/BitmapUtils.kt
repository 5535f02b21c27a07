/*
 * Resizes, rounds the corners of and saves bitmaps as extension functions. The save helpers write
 * the compressed bytes to a file through a stream that `use` closes even if compress throws.
 */
package app.common.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale
import java.io.File
import java.io.FileOutputStream

/**
 * Keeps the aspect ratio by fixing one side and deriving the other. For 400x200 into 100x100 the
 * ratio is 2, giving 100x50. For 200x400 the ratio is 0.5, giving 50x100. The derived side is
 * truncated by toInt.
 */
fun Bitmap.scaleToFit(targetWidth: Int, targetHeight: Int): Bitmap {
    val srcWidth = width.toFloat()
    val srcHeight = height.toFloat()
    val aspectRatio = srcWidth / srcHeight

    val (scaledWidth, scaledHeight) =
        if (aspectRatio > 1f) {
            // Landscape image: keep the target width
            val h = (targetWidth.toFloat() / aspectRatio).toInt()
            targetWidth to h
        } else {
            // Portrait or square image: keep the target height
            val w = (targetHeight.toFloat() * aspectRatio).toInt()
            w to targetHeight
        }

    return scale(scaledWidth, scaledHeight)
}

/**
 * Each side loses (side / 100) * percent, with the integer division done first. At 10 percent, a
 * width of 250 becomes 250 - 2*10 = 230, and sides under 100 stay unchanged. filter = false scales
 * without bilinear filtering.
 */
fun Bitmap.shrinkByPercent(percent: Int): Bitmap {
    val w = width
    val h = height
    return scale(w - (w / 100) * percent, h - (h / 100) * percent, filter = false)
}

fun Bitmap.saveJpeg(
    target: File,
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    quality: Int = 100
) {
    FileOutputStream(target).use { stream ->
        compress(format, quality, stream)
    }
}

fun Bitmap.savePng(
    target: File,
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
) {
    FileOutputStream(target).use { stream ->
        compress(format, quality, stream)
    }
}


/**
 * Draws the receiver through a clamped BitmapShader into a new bitmap of the same size, so pixels
 * outside the rounded rectangle stay transparent. The radius is used for both x and y.
 */
fun Bitmap.roundCorners(radius: Float): Bitmap {
    val output = createBitmap(width, height)
    val canvas = Canvas(output)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = BitmapShader(this@roundCorners, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }
    val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
    canvas.drawRoundRect(rect, radius, radius, paint)
    return output
}
