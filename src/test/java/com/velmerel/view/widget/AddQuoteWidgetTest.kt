/*
 * Plays out the launcher's add-widget flow for a QuotesWidget. The id is bound to the provider,
 * WidgetConfigurationActivity is started with ACTION_APPWIDGET_CONFIGURE, and its primary action
 * is clicked. The test then checks the configuration's result, the stored widget quote, the drawn
 * layout and the refresh alarm. setFirstTimeApp(false) and startApp() run before any widget work.
 */
package com.velmerel.view.widget

import android.app.Activity
import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.receivers.WidgetReceiver
import com.velmerel.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class AddQuoteWidgetTest {

    @Test
    fun aQuoteWidgetAddedAndConfiguredShowsAQuote() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setFirstTimeApp(false)
        startApp()

        // the launcher's widget picker adds the widget and opens its configuration
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Bound to QuotesWidget, this id makes the configuration screen below work on that
        // provider.
        val id = 7
        widgets.bindAppWidgetId(id, ComponentName(app, QuotesWidget::class.java))
        val configure = Robolectric.buildActivity(
            WidgetConfigurationActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id),
        ).setup().get()
        ComposeScreen.settle { app.getString(R.string.widget_primary_action) in ComposeScreen.texts(configure) }
        ComposeScreen.click(configure, app.getString(R.string.widget_primary_action))
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        // The result must echo the widget id. The -1 default makes a missing extra fail rather
        // than pass.
        assertEquals(id, shadowOf(configure).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))

        // the widget draws its quote
        ComposeScreen.settle { QuoteSyncer.getWidget(id)?.widgetQuote != null }
        assertTrue(QuoteSyncer.getWidget(id)!!.widgetQuote!!.quote.isNotBlank())
        // Finding likeButton in the views drawn for this id shows that the quote widget's layout
        // was applied.
        assertNotNull(widgets.getViewFor(id)!!.findViewById<View>(R.id.likeButton)) // the quote widget's own layout
        // and the widgets' refresh alarm comes at its frequency (30 minutes unless changed)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // 1800000 ms is 30 × 60 × 1000, the 30-minute default. An alarm counts only if it repeats
        // at that interval and targets WidgetReceiver, so an alarm aimed at another receiver does
        // not satisfy the check.
        assertTrue(alarms.any { it.intervalMs == 1800000L && shadowOf(it.operation).savedIntent.component?.className == WidgetReceiver::class.java.name })
    }
}
