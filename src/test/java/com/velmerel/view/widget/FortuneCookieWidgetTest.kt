/*
 * Follows a FortuneCookieWidget from creation through one reveal and one reset. The widget is
 * created with its layout and provider info, and its configuration is opened and then left with
 * back. After that the stored state must be Idle, and an alarm with the FORTUNE_COOKIE_DAILY_RESET
 * action must be scheduled. Tapping revealButton in the drawn views moves the state to Revealed
 * and swaps cookieImage for quotePreview. Sending the saved alarm's PendingIntent by hand returns
 * the state to Idle. The alarm is found before the tap because its operation is needed at the end.
 */
package com.velmerel.view.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import app.content.RevealState
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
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
class FortuneCookieWidgetTest {

    @Test
    fun tappingTheCookieRevealsAFortuneAndADailyResetIsSet() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setFirstTimeApp(false)
        startApp()

        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(FortuneCookieWidget::class.java, R.layout.fortune_cookie_widget)
        // createWidget supplies the id and layout. putWidgetInfo also records FortuneCookieWidget
        // as the provider component for that id.
        widgets.putWidgetInfo(id, AppWidgetProviderInfo().apply { provider = ComponentName(app, FortuneCookieWidget::class.java) })
        val configure = Robolectric.buildActivity(
            WidgetConfigurationActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id),
        ).setup().get()
        ComposeScreen.settle { app.getString(R.string.widget_configuration_header) in ComposeScreen.texts(configure) }
        // The user leaves by back rather than the primary action, yet the widget's record must
        // still exist: the next assertion reads it with !!, which throws if there is none.
        configure.onBackPressedDispatcher.onBackPressed() // the user leaves the configuration
        ComposeScreen.settle()
        assertEquals(RevealState.Idle, QuoteSyncer.getFortuneCookieWidget(id)!!.fortuneCookieState)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The reset alarm is matched by the action on its saved intent. firstOrNull gives null
        // when no alarm matches, and the assertion below reports that with a message.
        val reset = alarms.scheduledAlarms.firstOrNull {
            shadowOf(it.operation).savedIntent.action == "com.velmerel.widget.FORTUNE_COOKIE_DAILY_RESET"
        }
        assertTrue("the daily reset is scheduled", reset != null)

        // the user taps the cookie on the home screen: the fortune's quote takes the cookie's place
        fun shown(view: Int) = widgets.getViewFor(id)!!.findViewById<View>(view)!!
        shown(R.id.revealButton).performClick()
        // A drawable on norsaTra marks the reveal's drawing as done. shown() goes through
        // getViewFor each time it is called, so it reads the views as redrawn.
        ComposeScreen.settle { (shown(R.id.norsaTra) as ImageView).drawable != null }
        assertEquals(RevealState.Revealed, QuoteSyncer.getFortuneCookieWidget(id)!!.fortuneCookieState)
        assertEquals(View.GONE, shown(R.id.cookieImage).visibility)
        assertEquals(View.VISIBLE, shown(R.id.quotePreview).visibility)
        assertNotNull((shown(R.id.norsaTra) as ImageView).drawable)

        // at midnight the reset closes the cookie again
        reset!!.operation!!.send()
        ComposeScreen.settle { QuoteSyncer.getFortuneCookieWidget(id)!!.fortuneCookieState == RevealState.Idle }
        assertEquals(RevealState.Idle, QuoteSyncer.getFortuneCookieWidget(id)!!.fortuneCookieState)
    }
}
