/*
 * Builds the bitmap-backed variant of a quote widget on top of QuoteWidgetView. renderBitmaps puts
 * the backdrop from WidgetBitmaps into the RemoteViews and sets the surrounding views for that
 * mode. It then sets two icons as bitmaps tinted with the constructor's tintColor. The favorite
 * icon reflects FavoritesManager's state at the moment of rendering, so it only changes when the
 * views are rendered again.
 */
package app.widget2

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import theme2.ColorPalette
import com.velmerel.managers.FavoritesManager
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget
import app.res.DrawableResources
import app.res.ViewResources
import app.bitmap.WidgetBitmaps
import app.widget.QuoteWidgetView
import app.widget.applyBackgroundColor
import app.widget.setAuthorVisible
import app.widget.setBitmapVisible
import app.widget.setImageBitmap
import theme.ThemeDetail

/** Quote widget layout with a backdrop bitmap and tinted icons. */
class QuoteWidgetLayout(
    widget: Widget,
    size: Size,
    theme: ThemeDetail,
    userQuote: UserQuote,
    private val description: String,
    private val tintColor: Int,
) : QuoteWidgetView(widget, size, theme, userQuote) {

    private val quote: UserQuote = userQuote

    private fun loadTintedDrawable(context: Context, resId: Int, tint: Int): Bitmap? {
        // mutate() gives this drawable its own state, so setTint does not recolor other users of
        // the same resource. A missing resource returns null, which is passed on to
        // setImageViewBitmap unchanged.
        val drawable = ContextCompat.getDrawable(context, resId)?.mutate() ?: return null
        drawable.setTint(tint)
        // toBitmap renders the drawable at its intrinsic size.
        return drawable.toBitmap()
    }

    override fun renderBitmaps(context: Context, remoteViews: RemoteViews, widgetBitmaps: WidgetBitmaps) {
        remoteViews.setImageBitmap(widgetBitmaps.backgroundBitmap)
        remoteViews.setBitmapVisible(true)
        remoteViews.applyBackgroundColor(ColorPalette.INSTANCE.transparent)
        remoteViews.setViewVisibility(ViewResources.optionalView, View.GONE)
        remoteViews.setAuthorVisible(false)
        remoteViews.setContentDescription(ViewResources.contentView, description)
        remoteViews.setImageViewBitmap(
            ViewResources.actionIcon, loadTintedDrawable(context, DrawableResources.actionIcon, tintColor)
        )
        // Favorite state is read on every render, and whichever heart resource is chosen gets the
        // same tint as the action icon.
        val heartRes = if (FavoritesManager.isFavorite(quote)) DrawableResources.favoriteOn else DrawableResources.favoriteOff
        remoteViews.setImageViewBitmap(ViewResources.favoriteIcon, loadTintedDrawable(context, heartRes, tintColor))
    }
}
