/*
 * Small helpers for views and drawables: tinting a drawable with a color spec, drawing a drawable
 * into a new bitmap, converting dp to pixels, and making views visible.
 */
package app.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

fun Drawable.tintDrawable(context: Context, colorValue: ColorSpec) {
    // SRC_IN keeps the drawable's alpha shape and fills it with the tint color.
    colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
        colorValue.toColorInt(context),
        BlendModeCompat.SRC_IN
    )
}

val Drawable.bitmap: Bitmap
    get() = Bitmap.createBitmap(
        intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888
    ).apply {
        val canvas = Canvas(this)
        // The bounds match the bitmap so the drawable fills it; the intrinsic width and height
        // must be positive, since createBitmap rejects zero or negative sizes.
        setBounds(0, 0, canvas.width, canvas.height)
        draw(canvas)
    }

fun Int.dpToPx(context: Context):Int{
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics)
    // toInt truncates, so 3 dp at density 2.625 gives 7.875 and returns 7.
    return px.toInt()
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun showAll(vararg views:View){
    for (view in views){
        view.show()
    }
}
