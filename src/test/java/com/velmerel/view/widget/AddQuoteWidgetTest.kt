package com.velmerel.view.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import com.velmerel.HostShadowApplication
import app.res.StringIds
import com.velmerel.Quotes
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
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
import reminders.settle
import reminders.shownText
import reminders.tapText
import reminders.typeText
import reminders.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class AddQuoteWidgetTest {

    @Test
    fun aNewQuoteWidgetLeftWithoutANameIsConfiguredAndShowsAQuote() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setFirstTimeApp(false)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<out Activity>, launch).setup()
        settle()

        // the launcher's widget picker adds the widget and opens its configuration
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(QuotesWidget::class.java, R.layout.widget_quote)
        val configure = Robolectric.buildActivity(
            WidgetConfigurationActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id),
        ).setup().get()
        settle()
        waitFor("the widget's record") { QuoteSyncer.getWidget(id) != null }

        // the user clears the widget's name by mistake: the widget falls back to its type's name
        configure.tapText(app.getString(R.string.widget_name_title))
        val nameEditor = shadowOf(configure).nextStartedActivityForResult.intent
        val editor = Robolectric.buildActivity(WidgetNameActivity::class.java, nameEditor).setup().get()
        settle()
        editor.typeText("")
        editor.onBackPressedDispatcher.onBackPressed()
        shadowOf(configure).receiveResult(nameEditor, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        settle()
        waitFor("the empty name to be stored") { QuoteSyncer.getWidget(id)!!.name.isEmpty() }
        val defaultName = app.getString(StringIds.widgetStandard)
        assertTrue(configure.shownText(), configure.shownText().contains(defaultName))

        configure.tapText(app.getString(R.string.widget_primary_action))
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        assertEquals(id, shadowOf(configure).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))

        // the widget draws its quote
        waitFor("the widget's quote") { QuoteSyncer.getWidget(id)?.widgetQuote != null }
        assertNotNull(widgets.getViewFor(id))
        assertTrue(QuoteSyncer.getWidget(id)!!.widgetQuote!!.quote.isNotBlank())
    }
}
