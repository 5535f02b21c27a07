package com.velmerel.view.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import androidx.core.content.IntentCompat
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import com.velmerel.motivation.R
import com.velmerel.startApp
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
class FavoriteFromWidgetTest {

    @Test
    fun theWidgetsHeartKeepsItsQuote() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setFirstTimeApp(false)
        startApp()
        val id = 7
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        widgets.bindAppWidgetId(id, ComponentName(app, QuotesWidget::class.java))
        val configure = Robolectric.buildActivity(
            WidgetConfigurationActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id),
        ).setup().get()
        // its tap actions: the heart
        val row = app.getString(R.string.widget_actions_title)
        ComposeScreen.settle { row in ComposeScreen.texts(configure) }
        ComposeScreen.click(configure, row)
        val request = shadowOf(configure).nextStartedActivityForResult.intent
        val actions = ComposeScreen.launch(WidgetActionsActivity::class.java, request)
        ComposeScreen.click(actions, app.getString(R.string.widget_action_like))
        actions.onBackPressedDispatcher.onBackPressed()
        shadowOf(configure).receiveResult(request, shadowOf(actions).resultCode, shadowOf(actions).resultIntent)
        ComposeScreen.settle { QuoteSyncer.getWidget(id)?.actions == "Like" && QuoteSyncer.getWidget(id)?.widgetQuote != null }

        // the heart on the home screen, beside the quote the widget shows
        fun heart() = widgets.getViewFor(id)!!.findViewById<View>(R.id.likeButton)!!
        ComposeScreen.settle { heart().visibility == View.VISIBLE }
        heart().performClick()
        // the quote the heart was drawn with (the widget may have moved on to a newer one since)
        val sent = shadowOf(app).broadcastIntents.last { it.action == "com.velmerel.widget.internal.ACTION_FAVORITE" }
        val quote = IntentCompat.getParcelableExtra(sent, IntentExtras.EXTRA_QUOTE, UserQuote::class.java)!!
        repeat(10) { ComposeScreen.settle { FavoriteQuoteManager.isFavorite(quote) } } // saved off the main thread
        assertTrue(FavoriteQuoteManager.isFavorite(quote))
    }
}
