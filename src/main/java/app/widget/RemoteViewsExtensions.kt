package app.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.res.R
import app.common.util.ColorSpec as ColorValue
import app.common.util.tintDrawable
import com.velmerel.utils.drawableToBitmap

/** Set the quote bitmap in the remote views */
fun RemoteViews.setQuoteBitmap(bitmap: Bitmap?) {
    // A null bitmap leaves whatever image norsaTra already shows.
    bitmap?.let {
        setImageViewBitmap(R.id.norsaTra, it)
    }
}

/** Set the background bitmap in the remote views */
fun RemoteViews.setImageBitmap(bitmap: Bitmap) {
    setImageViewBitmap(R.id.quoteBackground, bitmap)
}

/** Set the background color in the remote views */
fun RemoteViews.applyBackgroundColor(color: Int) {
    // The color goes to View.setBackgroundColor on rootLayout by method name.
    setInt(R.id.rootLayout, "setBackgroundColor", color)
}

/** Set the color filter color in the remote views if enabled */
fun RemoteViews.applyColorFilter(
    enabled: Boolean,
    color: Int
) {
    if (enabled) {
        // The color goes to ImageView.setColorFilter on the overlay, which is shown only while the
        // filter is enabled.
        setInt(R.id.colorFilterOverlay, "setColorFilter", color)
        setViewVisibility(R.id.colorFilterOverlay, View.VISIBLE)
    } else {
        setViewVisibility(R.id.colorFilterOverlay, View.GONE)
    }
}

/** Set image visibility */
fun RemoteViews.setBitmapVisible(visible: Boolean) {
    setViewVisibility(R.id.quoteBackground, if (visible) View.VISIBLE else View.GONE)
}

/**
 * RemoteViews cannot take the drawable directly, so it is tinted here and sent as a bitmap. A null
 * drawable leaves the current image unchanged.
 */
fun RemoteViews.applyIcon(context: Context, liked: Boolean, colorValue: ColorValue) {
    val drawableRes = if (liked) {
        R.drawable.icLiked
    } else {
        R.drawable.icLike
    }
    
    // Get the drawable and tint it for RemoteViews
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    if (drawable != null) {
        drawable.tintDrawable(context, colorValue)
        val tintedBitmap = drawable.drawableToBitmap()
        setImageViewBitmap(R.id.likeButton, tintedBitmap)
    }
}

/** Set author visibility */
fun RemoteViews.setAuthorVisible(visible: Boolean) {
    // Only authorIcon is affected, and authorText keeps its visibility.
    setViewVisibility(R.id.authorIcon, if (visible) View.VISIBLE else View.GONE)
}

/** Apply share icon color */
fun RemoteViews.applyShareIcon(context: Context, colorValue: ColorValue) {
    // Get the drawable and tint it for RemoteViews
    val drawable = ContextCompat.getDrawable(context, R.drawable.icShare)
    if (drawable != null) {
        drawable.tintDrawable(context, colorValue)
        val tintedBitmap = drawable.drawableToBitmap()
        setImageViewBitmap(R.id.shareButton, tintedBitmap)
    }
}
