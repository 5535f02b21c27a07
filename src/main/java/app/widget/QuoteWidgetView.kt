/*
 * Fills a quote widget's RemoteViews for one UserQuote, drawn with one theme. renderViews sets up
 * the taps, the author text and icon, and the like and share buttons. renderBitmaps puts the
 * ready-made quote and background bitmaps in place and tints the share and like icons with the
 * theme color. WidgetRenderer.updateWidget calls both on the same RemoteViews, views first and
 * then bitmaps, and does so again on every retry. The class holds no state beyond its constructor
 * values.
 */
package app.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.RemoteViews
import app.bitmap.WidgetBitmaps
import app.content.WidgetActions
import app.content.parseWidgetActions
import app.res.R
import theme.ThemeDetail
import theme.isTransparent
import theme.toColor
import theme2.ColorPalette
import app.util.IntentExtras
import app.util.Logger2
import app.common.util.PendingIntentFlags
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.AppIconManager
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget
import com.velmerel.view.widget.QuotesWidget
import com.velmerel.widgets.usecases.PinToWidgetUseCase

open class QuoteWidgetView(
    widget: Widget,
    size: Size,
    private val theme: ThemeDetail,
    private val userQuote: UserQuote
) : WidgetRenderer(widget, size) {

    // WidgetRenderer implementation for the main view
    override fun renderViews(context: Context, remoteViews: RemoteViews) {
        Log.d("RemoteViewFactory", "openIntent with $userQuote")

        // One pending intent serves both the quote image and its background, so a tap on either
        // opens the quote. Whether PinToWidgetUseCase finds a pinned quote for this widget is
        // passed along as a flag.
        val openIntent = IntentHelper.pendingWidget(
            context,
            widget.id,
            userQuote,
            widget.type,
            PinToWidgetUseCase.getPinned(widget) != null
        )

        // The !! throws if no app icon name is selected. The name is looked up as a mipmap once
        // "_show" is stripped from it.
        val placeholderImage = AppIconManager.selectedIconName!!
        val placeholderImageName = placeholderImage.replace("_show", "")

        // The icon is found by name at runtime rather than through R, so the stripped name must
        // match a mipmap in this package.
        val drawableResId = context.resources.getIdentifier(
            placeholderImageName, "mipmap", context.packageName
        )

        remoteViews.setImageViewResource(R.id.authorIcon, drawableResId)

        val quote = userQuote.toQuote()
        Logger2.debug("RemoteViewFactory", "author with text ${quote.author}")
        remoteViews.setTextViewText(R.id.authorText, quote.author)
        remoteViews.setOnClickPendingIntent(R.id.norsaTra, openIntent)
        remoteViews.setOnClickPendingIntent(R.id.quoteBackground, openIntent)

        val actions = parseWidgetActions(widget.actions)

        // Both buttons are hidden first, so only the branches below can show them. Any other
        // actions value leaves both hidden, and so does LikeAndShare when fitsWideLayout returns
        // false.
        remoteViews.setViewVisibility(R.id.likeButton, View.GONE)
        remoteViews.setViewVisibility(R.id.shareButton, View.GONE)

        val supportsFavorite = QuotesWidget.fitsWideLayout(context, size)

        if (actions == WidgetActions.Like && supportsFavorite) {
            // show like button
            remoteViews.setViewVisibility(R.id.likeButton, View.VISIBLE)
        }
        if (actions == WidgetActions.LikeAndShare && supportsFavorite) {
            // show share and like button
            remoteViews.setViewVisibility(R.id.likeButton, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.shareButton, View.VISIBLE)
        }

        // The favorite broadcast carries the quote and the widget id back to QuotesWidget.
        val favoriteBtIntent = Intent(context, QuotesWidget::class.java).also { intent ->
            intent.action = "com.velmerel.widget.internal.ACTION_FAVORITE"
            intent.putExtra(IntentExtras.QUOTE, userQuote)
            intent.putExtra("request_code", 1)
            intent.putExtra("widget_id", widget.id)
        }

        // The widget id is the request code and FLAG_UPDATE_CURRENT is set, so each widget keeps
        // one like intent whose extras are replaced on every render.
        remoteViews.setOnClickPendingIntent(
            R.id.likeButton,
            PendingIntent.getBroadcast(
                context,
                widget.id,
                favoriteBtIntent,
                PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        )
        remoteViews.setOnClickPendingIntent(
            R.id.shareButton,
            IntentHelper.pendingWidgetShare(context, widget.id, userQuote)
        )
    }

    /**
     * Runs after renderViews on the same RemoteViews. On a retry, widgetBitmaps holds the
     * downscaled bitmaps.
     */
    override fun renderBitmaps(context: Context, remoteViews: RemoteViews, widgetBitmaps: WidgetBitmaps) {
        remoteViews.setQuoteBitmap(widgetBitmaps.quoteBitmap)

        // A transparent theme hides the author icon. Otherwise the icon keeps the visibility it
        // already has.
        if (theme.isTransparent()) {
            remoteViews.setAuthorVisible(false)
        }

        remoteViews.setImageBitmap(widgetBitmaps.backgroundBitmap)

        // The root layout is made transparent, so the visible background comes from the bitmap set
        // just above.
        remoteViews.applyBackgroundColor(ColorPalette.INSTANCE.transparent)

        remoteViews.setBitmapVisible(true)

        remoteViews.applyShareIcon(context, theme.toColor())

        // Whether the liked or the unliked icon is chosen depends on FavoritesManager at render
        // time, so a change of favorite shows only after the next render.
        remoteViews.applyIcon(
            context,
            FavoritesManager.isFavorite(userQuote),
            theme.toColor()
        )
    }
}
