package com.velmerel.view.advent

import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import app.flags.FeatureFlag
import app.remoteconfig.RemoteConfigProvider
import app.remoteconfig.RemoteConfigSource
import app.util.AppInstallChecker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.advent.AdventCalendar
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.view.deeplink.DeeplinkActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sm.AdventNotification

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class AdventCalendarJobTest {

    @Test
    fun theDaysReminderOpensTheCalendarWhereTodaysDoorOpensAndTomorrowsStaysShut() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setFirstTimeApp(false)
        // the season's remote switch turned on, as a fetched config would
        val firebase = RemoteConfigProvider(FirebaseRemoteConfig.getInstance())
        RemoteConfigHelper.setRemoteConfigService(object : RemoteConfigSource by firebase {
            override fun getBoolean(key: String) = key == FeatureFlag.AdventCalendar.key || firebase.getBoolean(key)
        })
        // the calendar's day source (the QA day the code reads ahead of the clock): day 5
        AppInstallChecker.getPreferences(app).edit().putInt("debug_advent_day", 5).commit()

        // the day's reminder, tapped, opens the home screen, which opens the calendar
        val tap = AdventNotification(5).createNotification(app, NotificationManagerCompat.from(app)).contentIntent
        val home = ComposeScreen.launch(QuotesHomeActivity::class.java, shadowOf(tap).savedIntent)
        val calendar = ComposeScreen.follow(home, AdventCalendarActivity::class.java)

        ComposeScreen.click(calendar, "5")
        assertTrue(ComposeScreen.texts(calendar).toString(), "Advent day 5" in ComposeScreen.texts(calendar))
        // tomorrow's door stays shut
        assertFalse(ComposeScreen.enabled(calendar, "6"))
        assertEquals(setOf(5), AdventCalendar.openedDays())

        // the advent link opens the calendar too, as the home screen comes up
        val link = "${app.getString(R.string.deeplink_scheme)}://${app.getString(R.string.deeplink_host)}/advent"
        Robolectric.buildActivity(DeeplinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        shadowOf(app).clearNextStartedActivities() // the app's start, which opens the home screen
        val again = ComposeScreen.launch(QuotesHomeActivity::class.java, Intent(app, QuotesHomeActivity::class.java))
        ComposeScreen.follow(again, AdventCalendarActivity::class.java)
    }
}
