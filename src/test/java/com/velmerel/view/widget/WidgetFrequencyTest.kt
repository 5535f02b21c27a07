/*
 * Binds a QuotesWidget, opens the frequency row of its configuration, picks one hour in
 * WidgetRefreshActivity and goes back. That screen's result is then handed to the configuration
 * activity by hand with receiveResult. Afterwards both the stored updateTime and the interval of
 * the repeating alarm aimed at WidgetReceiver must be 3600000 ms.
 */
package com.velmerel.view.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.receivers.WidgetReceiver
import com.velmerel.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class WidgetFrequencyTest {

    @Test
    fun theFrequencyChosenForAWidgetSetsItsRefreshAlarm() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setFirstTimeApp(false)
        startApp()
        val id = 7
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, ComponentName(app, QuotesWidget::class.java))
        // widgetRow returns the configuration activity together with the intent its row started.
        val (configure, request) = ComposeScreen.widgetRow(id, app.getString(R.string.widget_time_title))

        // the frequency screen: an hour, then back
        val frequency = ComposeScreen.launch(WidgetRefreshActivity::class.java, request)
        ComposeScreen.click(frequency, app.getString(R.string.settings_reminder_one_hour_title))
        // The result code and intent are read only after back, so the result the screen holds at
        // that point is what gets delivered.
        frequency.onBackPressedDispatcher.onBackPressed()
        shadowOf(configure).receiveResult(request, shadowOf(frequency).resultCode, shadowOf(frequency).resultIntent)

        // 3600000 is 60 × 60 × 1000 ms, one hour. updateTime is compared as an Int, while
        // intervalMs below is a Long, hence the L suffix there.
        ComposeScreen.settle { QuoteSyncer.getWidget(id)?.updateTime == 3600000 }
        assertEquals(3600000, QuoteSyncer.getWidget(id)!!.updateTime)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertTrue(alarms.any { it.intervalMs == 3600000L && shadowOf(it.operation).savedIntent.component?.className == WidgetReceiver::class.java.name })
    }
}
