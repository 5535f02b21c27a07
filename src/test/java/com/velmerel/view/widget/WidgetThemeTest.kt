/*
 * Creates a CustomQuotesWidget, opens its custom-option row, and checks that the row starts
 * ThemesActivity. It then delivers a theme result directly, without running the themes screen. The
 * result carries a ThemeSelection.Single under the "theme" extra, and the widget's stored
 * themeSelected must equal that selection.
 */
package com.velmerel.view.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.startApp
import com.velmerel.view.themes.ThemesActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import theme.ThemeSelection

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class WidgetThemeTest {

    @Test
    fun theThemeChosenForACustomWidgetReachesIt() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setFirstTimeApp(false)
        startApp()
        // a custom quotes widget on the home screen, its configuration opened
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(CustomQuotesWidget::class.java, R.layout.widget_quote)
        // The provider info ties this id to CustomQuotesWidget, the provider whose configuration
        // offers the custom-option row.
        widgets.putWidgetInfo(id, AppWidgetProviderInfo().apply { provider = ComponentName(app, CustomQuotesWidget::class.java) })
        val (configure, request) = ComposeScreen.widgetRow(id, app.getString(R.string.widget_custom_option_title))
        assertEquals(ThemesActivity::class.java.name, request.component!!.className)

        // the themes screen answers as its applySelection does
        val chosen = ThemeSelection.Single("transparent-boldblack")
        // The key "theme" must match the extra the configuration reads. Passing ThemeSelection to
        // putExtra requires it to be Parcelable or Serializable.
        shadowOf(configure).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("theme", chosen))
        // The safe call keeps the condition false, rather than throwing, while no widget record
        // exists yet.
        ComposeScreen.settle { QuoteSyncer.getWidget(id)?.themeSelected == chosen }
        assertEquals(chosen, QuoteSyncer.getWidget(id)!!.themeSelected)
    }
}
