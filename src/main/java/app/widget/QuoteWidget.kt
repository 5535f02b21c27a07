/*
 * Renders a quote widget from two ready-made bitmaps, the quote content and its background, and
 * makes the background open the quotes home screen when tapped. The three overrides are hooks of
 * WidgetRenderer, which receives the widget and its size.
 */
package app.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Size
import android.widget.RemoteViews
import app.res.LayoutResources
import app.res.ViewResources
import app.util.IntentExtras
import app.common.util.PendingIntentFlags
import app.bitmap.WidgetBitmaps
import com.velmerel.model.Widget
import com.velmerel.view.quotes.QuotesHomeActivity

/**
 * Widget implementation that renders quote backgrounds and content.
 */
class QuoteWidget(
    widget: Widget,
    widgetSize: Size
) : WidgetRenderer(widget, widgetSize) {

    override fun getLayoutId() = LayoutResources.widgetQuote

    override fun renderBitmaps(
        context: Context,
        remoteViews: RemoteViews,
        widgetBitmaps: WidgetBitmaps
    ) {
        remoteViews.setImageViewBitmap(ViewResources.quoteContent, widgetBitmaps.quoteBitmap)
        remoteViews.setImageViewBitmap(ViewResources.quoteBackground, widgetBitmaps.backgroundBitmap)
    }

    override fun renderViews(
        context: Context,
        remoteViews: RemoteViews
    ) {
        val intent = Intent(context, QuotesHomeActivity::class.java).apply {
            action = "com.velmerel.widgets.ACTION_VIEW_QUOTE"
            putExtra(IntentExtras.SOURCE, "Tap to activate Widget")
            // These flags reuse a running QuotesHomeActivity at the top of its task and deliver
            // the intent to it, instead of stacking a new copy.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // The request code is the current time cut to an Int, so renders made in different
        // milliseconds get distinct PendingIntents.
        val pendingIntent = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        remoteViews.setOnClickPendingIntent(ViewResources.quoteBackground, pendingIntent)
    }
}
