package com.velmerel.view.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.view.View
import android.widget.ImageView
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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
        // its tap actions: the heart
        val (configure, request) = ComposeScreen.widgetRow(id, app.getString(R.string.widget_actions_title))
        val actions = ComposeScreen.launch(WidgetActionsActivity::class.java, request)
        ComposeScreen.click(actions, app.getString(R.string.widget_action_like))
        actions.onBackPressedDispatcher.onBackPressed()
        shadowOf(configure).receiveResult(request, shadowOf(actions).resultCode, shadowOf(actions).resultIntent)
        ComposeScreen.settle { QuoteSyncer.getWidget(id)?.actions == "Like" && QuoteSyncer.getWidget(id)?.widgetQuote != null }
        // and the configuration finished as the user adds the widget
        ComposeScreen.click(configure, app.getString(R.string.widget_primary_action))

        // the heart on the home screen, beside the quote the widget shows
        fun heart() = widgets.getViewFor(id)!!.findViewById<View>(R.id.likeButton)!!
        ComposeScreen.settle { heart().visibility == View.VISIBLE }
        // beside the author, the app's selected icon (a mipmap by its name)
        assertNotNull(widgets.getViewFor(id)!!.findViewById<ImageView>(R.id.authorIcon)!!.drawable)
        heart().performClick()
        // the quote the heart was drawn with (the widget may have moved on to a newer one since)
        val sent = shadowOf(app).broadcastIntents.last { it.action == "com.velmerel.widget.internal.ACTION_FAVORITE" }
        val quote = IntentCompat.getParcelableExtra(sent, IntentExtras.EXTRA_QUOTE, UserQuote::class.java)!!
        repeat(10) { ComposeScreen.settle { FavoriteQuoteManager.isFavorite(quote) } } // saved off the main thread
        assertTrue(FavoriteQuoteManager.isFavorite(quote))
    }
}
