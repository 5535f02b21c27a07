package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.util.Size
import android.view.View
import android.widget.RemoteViews
import app.content.RevealState as FortuneCookieState
import com.velmerel.model.Placeholder
import quotetext.PlaceholderType
import app.norsatra.QuoteBitmapRenderer
import app.res.R
import app.templates.hasPlaceholder
import app.util.BitmapUtils
import app.common.util.PendingIntentFlags
import com.velmerel.managers.ContentManager
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.UsernameHistory
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget
import com.velmerel.view.widget.FortuneCookieWidget
import kotlin.math.roundToInt

/**
 * View component for the Fortune Cookie widget.
 * Shows a cookie image until the fortune is revealed, then the quote preview.
 */
class FortuneCookieWidgetView(
    private val appWidgetId: Int,
    private val widget: Widget
) {
    // The quote chosen for the current update, shared by the reveal button and the preview.
    private var revealedQuote: UserQuote? = null

    /**
     * Sets the appropriate reveal button intent based on the current state
     */
    private fun updateRevealButton(context: Context, views: RemoteViews) {
        // A missing state is treated as Idle, both here and when rendering.
        val state = widget.fortuneCookieState ?: FortuneCookieState.Idle

        when (state) {
            FortuneCookieState.Idle -> {
                val revealIntent = Intent(context, FortuneCookieWidget::class.java).apply {
                    action = "com.velmerel.widget.internal.ACTION_REVEAL_FORTUNE_COOKIE"
                    putExtra("fortune_cookie_widget_id", appWidgetId)
                }
                // Using appWidgetId as the request code keeps each widget's reveal broadcast
                // apart. FLAG_UPDATE_CURRENT refreshes the extras on a broadcast that already
                // exists.
                val revealPendingIntent = PendingIntent.getBroadcast(
                    context,
                    appWidgetId,
                    revealIntent,
                    PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
                )
                views.setOnClickPendingIntent(R.id.revealButton, revealPendingIntent)
            }

            FortuneCookieState.Revealed -> {
                val quote = findQuote()
                revealedQuote = quote
                if (quote != null) {
                    // When a quote is revealed, the button opens it
                    val revealIntent = IntentHelper.pendingWidget(
                        context,
                        appWidgetId,
                        quote
                    )

                    views.setOnClickPendingIntent(R.id.revealButton, revealIntent)
                } else {
                    // With no quote, the click handler is cleared so the button does nothing.
                    views.setOnClickPendingIntent(R.id.revealButton, null)
                }
            }
        }
    }

    private suspend fun renderFortuneCookieState(context: Context, views: RemoteViews) {
        val state = widget.fortuneCookieState ?: FortuneCookieState.Idle

        // Idle shows only the cookie and returns before any bitmap work.
        if (state == FortuneCookieState.Idle) {
            views.setViewVisibility(R.id.cookieImage, View.VISIBLE)
            views.setViewVisibility(R.id.quotePreview, View.GONE)
            return
        }

        // Show quoteBackground and quote preview, hide cookie placeholder
        views.setViewVisibility(R.id.cookieImage, View.GONE)
        views.setViewVisibility(R.id.quotePreview, View.VISIBLE)

        // Create widget size for preview rendering
        val widgetSize = createWidgetSize(context)

        // Use the quote widget's WidgetPreviewRenderer logic
        val theme = widget.getWidgetTheme()

        // Use the same quote the reveal button opens
        val quote = revealedQuote ?: findQuote() ?: return

        // Render the preview using the quote widget's logic
        val previewBitmap = QuoteBitmapRenderer.renderQuote(
            context = context,
            size = widgetSize,
            themeLoad = theme,
            userQuote = quote,
            textSize = widget.txtSize
        )

        // Create a background bitmap matching the preview size
        val backgroundBitmap = android.graphics.Bitmap.createBitmap(
            widgetSize.width,
            widgetSize.height,
            android.graphics.Bitmap.Config.ARGB_8888
        )
        // Fill with a dark background color
        backgroundBitmap.eraseColor(0xFF151B24.toInt())

        // Apply rounded corners to the background bitmap
        val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.widgetCornerRadius)
        // The corner radius comes from the widgetCornerRadius dimension, in pixels.
        val roundedBackgroundBitmap = BitmapUtils.roundCorners(backgroundBitmap, cornerRadius)

        // Set the background bitmap on quoteBackground
        views.setImageViewBitmap(R.id.quoteBackground, roundedBackgroundBitmap)

        // Display the preview bitmap with quote on top of quoteBackground
        views.setImageViewBitmap(R.id.norsaTra, previewBitmap)
    }

    /**
     * This is a fixed 200dp square converted to pixels. For example, density 2.75 gives 550 × 550.
     */
    private fun createWidgetSize(context: Context): Size {
        val widgetSize = 200
        val widgetSizePixels = (widgetSize * context.resources.displayMetrics.density).roundToInt()
        return Size(widgetSizePixels, widgetSizePixels)
    }

    /**
     * The widget's quoteId is tried first. If it is unset or unknown, a random quote from the
     * "fortune-cookie" category is used, and null is returned when that category is empty. A quote
     * with placeholder text but no placeholder gets one id generated from the username, which may
     * be empty.
     */
    private fun findQuote(): UserQuote? {
        // Get the quote from widget's quoteId
        widget.quoteId?.let { quoteId ->
            ContentManager.getQuote(quoteId)?.let { quote ->
                if (quote.quote.hasPlaceholder() && quote.placeholder.isEmpty())
                    return quote.copy(placeholder = listOf(Placeholder(PlaceholderType.Name.key, UsernameHistory.getUsernameOrEmpty())))
                else return quote
            }
        }

        // If no quote, pick a random quote from the "fortune-cookie" category
        return QuoteListRepository.getQuotesByCategory("fortune-cookie")
            .randomOrNull()?.let { quote ->
                if (quote.quote.hasPlaceholder() && quote.placeholder.isEmpty())
                    return quote.copy(placeholder = listOf(Placeholder(PlaceholderType.Name.key, UsernameHistory.getUsernameOrEmpty())))
                else return quote
            }
    }

    /**
     * Updates the Fortune Cookie widget
     */
    suspend fun updateWidget(context: Context, appWidgetManager: AppWidgetManager) {
        // A new RemoteViews is built on every update, and updateAppWidget replaces the whole set,
        // so the click handler and visibilities are set again each time.
        val views = RemoteViews(context.packageName, R.layout.fortuneCookieWidget)

        updateRevealButton(context, views)

        renderFortuneCookieState(context, views)

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
