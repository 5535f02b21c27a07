/*
 * Renders the standard quote widget as a WidgetRenderer, using the base class's widget and size
 * plus the theme and quote passed in. populate places the bitmaps, which arrive already rendered,
 * and tints the favourite and share icons in the theme colour. bindClickIntents sets the app icon,
 * the author text and every tap target. The favourite and share buttons are hidden first, then
 * shown again only when the widget's reaction setting asks for them and QuotesWidget reports
 * enough room.
 */
package app.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.RemoteViews
import app.common.util.IntentKeys
import app.common.util.PendingIntentFlags
import app.common.util.logWithTag
import app.content.ReactionLevel
import app.content.reactionFromString
import app.resources.ViewIds
import com.velmerel.managers.AppIconManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget
import com.velmerel.view.widget.QuotesWidget
import theme.ThemeDetail
import theme.isTransparent
import theme.toColor
import theme2.ColorPalette
import widgetbitmaps.WidgetBitmapResult

internal class QuoteWidgetLayout(
    widget: Widget,
    size: Size,
    private val theme: ThemeDetail,
    private val userQuote: UserQuote
) : WidgetRenderer(widget, size) {

    override fun populate(
        context: Context,
        views: RemoteViews,
        bitmaps: WidgetBitmapResult
    ) {
        // Set the main quote image
        views.setMainImage(bitmaps.mainImage)

        // Only transparent themes hide the app icon. For other themes its visibility is left
        // untouched here.
        if (theme.isTransparent()){
            views.setBadgeVisible(false)
        }

        // Set background image
        views.setImageBitmap(bitmaps.background)

        // Configure visibility and styles
        views.setBackgroundTint(ColorPalette.transparent)
        views.setMainVisible(true)
        views.setSecondaryIcon(context, theme.toColor())
        // Picks the filled or outline favourite icon based on whether the quote is a favourite at
        // render time.
        views.setIconTint(context, FavoriteQuoteManager.isFavorite(userQuote), theme.toColor())
    }

    override fun bindClickIntents(context: Context, views: RemoteViews) {
        Log.d("RemoteViewFactory", "openIntent with $userQuote")
        // The same PendingIntent is bound to both the quote image and the background, so a tap on
        // either one opens the quote.
        val openIntent = IntentHelper.pendingWidget(context, widget.id, userQuote, widget.type)

        // The !! throws if no icon has been selected. Stripping "_show" turns "icon_blue_show"
        // into "icon_blue", which is then looked up as a mipmap; getIdentifier returns 0 when
        // nothing matches.
        val iconName = AppIconManager.selectedIconName!!
        val processedIconName = iconName.replace("_show", "")
        views.setImageViewResource(
            ViewIds.appIcon,
            context.resources.getIdentifier(processedIconName, "mipmap", context.packageName)
        )

        // Converting with resolvePlaceholders = true means the author shown has its placeholders
        // filled in.
        val quote = userQuote.toQuote(resolvePlaceholders = true)
        logWithTag("RemoteViewFactory", "author with text ${quote.author}")
        views.setTextViewText(ViewIds.authorText, quote.author)

        views.setOnClickPendingIntent(ViewIds.norsaTra, openIntent)
        views.setOnClickPendingIntent(ViewIds.backgroundImage, openIntent)

        val actionLevel = widget.actions.reactionFromString()
        // Hiding both buttons first gives each update a known starting point. Like shows the
        // favourite button only, LikeAndShare shows both, and any other level, or too little
        // space, leaves both hidden.
        views.setViewVisibility(ViewIds.favoriteButton, View.GONE)
        views.setViewVisibility(ViewIds.shareButton, View.GONE)
        val hasSpace = QuotesWidget.hasActionSpace(context, size)

        if (actionLevel == ReactionLevel.Like && hasSpace) {
            views.setViewVisibility(ViewIds.favoriteButton, View.VISIBLE)
        }
        if (actionLevel == ReactionLevel.LikeAndShare && hasSpace) {
            views.setViewVisibility(ViewIds.favoriteButton, View.VISIBLE)
            views.setViewVisibility(ViewIds.shareButton, View.VISIBLE)
        }

        // Set PendingIntent for favorite button
        views.setOnClickPendingIntent(
            ViewIds.favoriteButton,
            Intent(context, QuotesWidget::class.java).apply {
                action = "com.velmerel.widget.internal.ACTION_FAVORITE"
                putExtra(IntentKeys.EXTRA_QUOTE, userQuote)
                putExtra("request_code", 1)
                putExtra("widget_id", widget.id)
            }.let {
                PendingIntent.getBroadcast(
                    context,
                    widget.id,
                    it,
                    PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
                )
            }
        )

        // Set PendingIntent for share button
        views.setOnClickPendingIntent(
            ViewIds.shareButton,
            IntentHelper.pendingWidgetShare(context, widget.id, userQuote)
        )
    }
}
