package app.widget2

import android.content.Context
import android.graphics.Bitmap

/**
 * The artwork of a widget style. Meadow is painted by WidgetArtRenderer; a kind with a drawable
 * is a photo, decoded from that drawable and drawn as the backdrop.
 */
enum class ArtKind(private val drawable: String?) {
    Meadow(null);

    fun drawableName(): String? = drawable

    fun isPhoto(): Boolean = drawable != null

    /** Only photos have a bitmap to decode; painted art is drawn from shapes. */
    val hasBitmap: Boolean
        get() = isPhoto()

    /** Decodes the photo for a square of [sizePx], or null for painted art. */
    fun loadBitmap(context: Context, sizePx: Int): Bitmap? =
        WidgetArtRenderer.loadBitmap(context, this, sizePx, sizePx)
}
