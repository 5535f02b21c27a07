/*
 * Provides RemoteViews extension helpers, each aimed at a fixed view id in the widget layouts, so
 * renderers can set images, tints and visibility without repeating ids. Icons are tinted and then
 * turned into bitmaps before being sent. If the context cannot load a drawable, the icon helper
 * does nothing.
 */
package app.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.common.util.ColorSpec
import com.velmerel.utils.drawableToBitmap
import app.common.util.tintDrawable
import app.resources.AppDrawables
import app.resources.ViewIds

internal fun RemoteViews.setBackgroundTint(color: Int) {
    // Calls the view's setBackgroundColor by name when the RemoteViews are applied.
    setInt(ViewIds.widgetContainer, "setBackgroundColor", color)
}

internal fun RemoteViews.setColorFilterVisible(isVisible: Boolean, color: Int) {
    // When the overlay is hidden, the color argument is ignored and the previous filter stays in
    // place.
    if (isVisible) {
        setInt(ViewIds.colorOverlay, "setColorFilter", color)
        setViewVisibility(ViewIds.colorOverlay, View.VISIBLE)
    } else {
        setViewVisibility(ViewIds.colorOverlay, View.GONE)
    }
}

internal fun RemoteViews.setIconTint(context: Context, visible: Boolean, colorValue: ColorSpec) {
    // Despite its name, visible only chooses between the filled and the outline favourite icon; it
    // never changes the button's visibility.
    val drawable = ContextCompat.getDrawable(context, if (visible) AppDrawables.icFavoriteFilled else AppDrawables.icFavorite)
    drawable?.let {
        it.tintDrawable(context, colorValue)
        // The tinted drawable is rasterised into a bitmap before it is placed on the button.
        setImageViewBitmap(ViewIds.favoriteButton, it.drawableToBitmap())
    }
}

internal fun RemoteViews.setImageBitmap(bitmap: Bitmap) {
    setImageViewBitmap(ViewIds.backgroundImage, bitmap)
}

internal fun RemoteViews.setSecondaryIcon(context: Context, colorValue: ColorSpec) {
    val drawable = ContextCompat.getDrawable(context, AppDrawables.icShare)
    drawable?.let {
        it.tintDrawable(context, colorValue)
        setImageViewBitmap(ViewIds.shareButton, it.drawableToBitmap())
    }
}

/**
 * A null bitmap leaves norsaTra unchanged.
 */
internal fun RemoteViews.setMainImage(bitmap: Bitmap?) {
    bitmap?.let { setImageViewBitmap(ViewIds.norsaTra, it) }
}

/**
 * This toggles backgroundImage, not norsaTra.
 */
internal fun RemoteViews.setMainVisible(isVisible: Boolean) {
    setViewVisibility(ViewIds.backgroundImage, if (isVisible) View.VISIBLE else View.GONE)
}

internal fun RemoteViews.setBadgeVisible(isVisible: Boolean) {
    // Toggles the app icon view, which QuoteWidgetLayout hides for transparent themes.
    setViewVisibility(ViewIds.appIcon, if (isVisible) View.VISIBLE else View.GONE)
}
