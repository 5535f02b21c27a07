/*
 * Seeds StreakManager with a 5-day streak dated one day ago, creates a StreaksWidget, and reads
 * the widget root's content description, which carries the day count as the streak_day_count
 * plural. After the app is opened through to QuotesHomeActivity, the description must show 6 days.
 * The streak is set before the widget is created, so the first drawing already sees it.
 */
package com.velmerel.view.widget

import android.appwidget.AppWidgetManager
import app.streak.Streak
import app.streak.StreakManager
import app.streak.StreakStatus
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.startApp
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class StreaksWidgetTest {

    @Test
    fun theStreakWidgetShowsTheStreakAndFollowsTodaysOpen() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setFirstTimeApp(false)
        // a 5-day streak whose last day was yesterday
        StreakManager.streak = Streak(5, List(5) { StreakStatus.Completed }, date = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)))
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(StreaksWidget::class.java, R.layout.widget_streak_preview)
        // shown() returns an empty string while the root or its description is missing, so the
        // containment checks simply stay false until the widget has drawn.
        fun shown() = widgets.getViewFor(id).findViewById<android.view.View>(R.id.widget_root)?.contentDescription?.toString().orEmpty()
        // days(n) builds the expected text from the same plural resource the widget uses, so the
        // check follows the resource's wording for n.
        fun days(n: Int) = app.resources.getQuantityString(R.plurals.streak_day_count, n, n)
        repeat(5) { ComposeScreen.settle { days(5) in shown() } } // the first drawing opens the content database

        assertTrue(shown(), days(5) in shown())

        ComposeScreen.follow(startApp(), QuotesHomeActivity::class.java) // today's open adds a day to the streak
        ComposeScreen.settle { days(6) in shown() }
        assertTrue(shown(), days(6) in shown())
    }
}
