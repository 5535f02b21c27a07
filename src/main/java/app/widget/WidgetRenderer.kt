/*
 * Drives one widget update. updateWidget builds a new RemoteViews from getLayoutId and lets the
 * subclass fill it, first in renderViews and then in renderBitmaps. It then applies the color
 * filter and sends the result to AppWidgetManager. Any IllegalArgumentException restarts the whole
 * build with smaller bitmaps. The number of retries is logged together with the final bitmaps.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Size
import android.widget.RemoteViews
import app.bitmap.WidgetBitmaps
import app.res.R
import com.velmerel.managers.AnalyticsManager2
import widgets.logWidgetBitmaps
import com.velmerel.model.Widget

abstract class WidgetRenderer(
    protected val widget: Widget,
    protected val size: Size
) {

    /**
     * Subclasses may override this to use another layout.
     */
    open fun getLayoutId(): Int = R.layout.quoteWidget

    abstract fun renderViews(context: Context, remoteViews: RemoteViews)

    abstract fun renderBitmaps(
        context: Context,
        remoteViews: RemoteViews,
        widgetBitmaps: WidgetBitmaps,
    )

    /**
     * The loop has no limit and ends only when an attempt completes without an
     * IllegalArgumentException. Other exceptions propagate out.
     */
    fun updateWidget(context: Context, widgetBitmaps: WidgetBitmaps) {
        val appWidgetManager = AppWidgetManager.getInstance(context)

        var newBitmaps = widgetBitmaps
        var retryCount = 0
        var update = false
        // Retry with downscaled bitmaps while the update is rejected
        while (!update) {
            try {
                // Each attempt starts from a new RemoteViews, so nothing from a failed attempt is
                // carried over.
                val remoteViews = RemoteViews(context.packageName, getLayoutId())
                // Render widget using the abstract methods
                renderViews(context, remoteViews)
                renderBitmaps(context, remoteViews, newBitmaps)

                remoteViews.applyColorFilter(newBitmaps.isColorFilterEnabled, newBitmaps.colorFilterColor)
                // Update widget
                appWidgetManager.updateAppWidget(widget.id, remoteViews)
                update = true
            } catch (e: IllegalArgumentException) {
                // Each failure calls downscale(10) on the bitmaps from the previous attempt, so
                // the reductions stack.
                newBitmaps = newBitmaps.downscale(10)
                retryCount++
            }
        }

        // Track widget render
        AnalyticsManager2.logWidgetBitmaps(
            backgroundBitmap = newBitmaps.backgroundBitmap,
            fontBitmap = newBitmaps.quoteBitmap,
            scaleIterations = retryCount,
            widget = widget
        )
    }
}
