/*
 * Builds and pushes the RemoteViews for one fortune-cookie widget instance, showing a closed or an
 * opened cookie depending on the widget's reveal state, where a null state counts as Idle.
 * updateWidget inflates the layout, binds the tap action, fills in the visual state, and only then
 * hands the views to AppWidgetManager. Both steps read the same lazily resolved quote, so the
 * rendered text and the tap target always match. When Idle, a tap sends a reveal broadcast; when
 * Revealed, a tap opens the shown quote.
 */
package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Size
import android.view.View
import android.widget.RemoteViews
import app.common.util.PendingIntentFlags
import app.common.util.roundCorners
import app.content.RevealState
import app.content.toPlaceholder
import app.norsatra.QuoteBitmapRenderer
import app.resources.DimenIds
import app.resources.LayoutIds
import app.resources.ViewIds
import com.velmerel.managers.ContentManager
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.UsernameManager
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget
import com.velmerel.view.widget.FortuneCookieWidget
import quotetext.containsPlaceholder
import kotlin.math.roundToInt

internal class FortuneCookieWidgetUpdater(
    private val widgetId: Int,
    private val widget: Widget
) {
    /**
     * Lazy, so findQuote runs at most once per updater. A randomly picked quote is therefore the
     * same in the click binding and in the rendered image.
     */
    private val resolvedQuote: UserQuote? by lazy { findQuote() }

    private suspend fun applyFortuneCookieState(context: Context, views: RemoteViews) {
        // A null state falls back to Idle, the same as in bindRevealAction, so both methods always
        // take the same branch.
        when (widget.fortuneCookieState ?: RevealState.Idle) {
            RevealState.Idle -> {
                views.setViewVisibility(ViewIds.fortuneCookieClosed, View.VISIBLE)
                views.setViewVisibility(ViewIds.fortuneCookieOpened, View.GONE)
            }

            RevealState.Revealed -> {
                views.setViewVisibility(ViewIds.fortuneCookieClosed, View.GONE)
                views.setViewVisibility(ViewIds.fortuneCookieOpened, View.VISIBLE)

                val size = createWidgetSize(context)
                val theme = widget.getWidgetTheme()
                // With no quote available, this returns right after the visibility switch, so no
                // bitmaps are set on the opened view.
                val quote = resolvedQuote ?: return
                val bitmap = QuoteBitmapRenderer.renderQuote(
                    context,
                    size,
                    theme,
                    quote,
                    widget.txtSize
                )
                // The background is a flat bitmap of one fixed colour, the same square size as the
                // quote image, with its corners rounded by the cornerRadius dimension.
                val placeholderBitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
                placeholderBitmap.eraseColor(0xFF151B24.toInt())
                val placeholderBitmapWithRadius = placeholderBitmap.roundCorners(
                    context.resources.getDimensionPixelSize(DimenIds.cornerRadius)
                )
                views.setImageViewBitmap(ViewIds.backgroundImage, placeholderBitmapWithRadius)
                views.setImageViewBitmap(ViewIds.norsaTra, bitmap)
            }
        }
    }

    private fun bindRevealAction(context: Context, views: RemoteViews) {
        when (widget.fortuneCookieState ?: RevealState.Idle) {
            RevealState.Idle -> {
                val revealIntent = Intent(context, FortuneCookieWidget::class.java).apply {
                    action = "com.velmerel.widget.internal.ACTION_REVEAL_FORTUNE_COOKIE"
                    // The receiver reads this extra to learn which widget instance was tapped.
                    putExtra("fortune_cookie_widget_id", widgetId)
                }
                // Using widgetId as the request code keeps a separate PendingIntent per widget.
                // Intents that differ only in extras would otherwise share one PendingIntent, and
                // FLAG_UPDATE_CURRENT would overwrite another widget's id.
                val pendingReveal = PendingIntent.getBroadcast(
                    context,
                    widgetId,
                    revealIntent,
                    PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
                )
                views.setOnClickPendingIntent(ViewIds.fortuneCookieContainer, pendingReveal)
            }

            RevealState.Revealed -> {
                val quote = resolvedQuote
                if (quote != null) {
                    val openIntent = IntentHelper.pendingWidget(context, widgetId, quote)
                    views.setOnClickPendingIntent(ViewIds.fortuneCookieContainer, openIntent)
                } else {
                    // With no quote, the container is given no click action.
                    views.setOnClickPendingIntent(ViewIds.fortuneCookieContainer, null)
                }
            }
        }
    }

    /**
     * Returns a fixed 200 dp square in pixels regardless of the widget's real bounds; for example,
     * density 2.75 gives 550 × 550 px.
     */
    private fun createWidgetSize(context: Context): Size {
        //height in dp of widget
        val height = 200

        val heightInPixels = (height * context.resources.displayMetrics.density).roundToInt()

        // Square widget size
        return Size(heightInPixels, heightInPixels)
    }

    /**
     * Tries the widget's stored quoteId in ContentManager first. If there is no id or no match, it
     * picks a random quote from the "fortune-cookie" list, and returns null if that list is empty.
     * Either way, a quote whose text has placeholders but an empty placeholder list comes back as
     * a copy filled with the username.
     */
    private fun findQuote(): UserQuote? {
        val quoteId = widget.quoteId
        if (quoteId != null) {
            val cachedQuote = ContentManager.getUserQuote(quoteId)
            if (cachedQuote != null) {
                // Fill the username placeholder when the quote needs one
                return if (cachedQuote.quote.containsPlaceholder() && cachedQuote.placeholder.isEmpty()) {
                    cachedQuote.copy(placeholder = listOf(UsernameManager.getUsername().toPlaceholder()))
                } else {
                    cachedQuote
                }
            }
        }

        val randomQuote = QuotesManager.getUserQuotes("fortune-cookie")
            .randomOrNull() ?: return null
        return if (randomQuote.quote.containsPlaceholder() && randomQuote.placeholder.isEmpty()) {
            randomQuote.copy(placeholder = listOf(UsernameManager.getUsername().toPlaceholder()))
        } else {
            randomQuote
        }
    }

    /**
     * Declared suspend because applyFortuneCookieState is. Both helpers only record actions on the
     * views, and nothing reaches the screen until updateAppWidget.
     */
    suspend fun updateWidget(context: Context, appWidgetManager: AppWidgetManager) {
        val views = RemoteViews(context.packageName, LayoutIds.fortuneCookieWidget)
        bindRevealAction(context, views)
        applyFortuneCookieState(context, views)
        appWidgetManager.updateAppWidget(widgetId, views)
    }
}
