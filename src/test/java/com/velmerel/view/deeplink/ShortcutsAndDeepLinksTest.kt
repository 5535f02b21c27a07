/*
 * Starts the app with onboarding done and checks its four dynamic shortcuts. It then feeds each
 * app link through an entry activity and checks which activity the home screen starts next, and
 * with which extras. The local open helper runs the entry activity and clears the started-activity
 * queue. It then pauses and resumes the single home screen so it routes the pending link, and
 * returns what it started. The links cover menu sections, separate screens, a quote path, and a
 * pushed quote handed to the splash activity.
 */
package com.velmerel.view.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.IntentCompat
import androidx.core.content.pm.ShortcutManagerCompat
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import com.velmerel.startApp
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.onboarding.OnboardingSplashActivity
import com.velmerel.view.menu.more.AppIconActivity
import com.velmerel.view.menu.more.PracticeActivity
import com.velmerel.view.menu.more.collections.CollectionsActivity
import com.velmerel.view.menu.settings.subscription.ManageSubscriptionActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ShortcutsAndDeepLinksTest {

    @Test
    fun theShortcutsAndEachLinkOpenTheirScreen() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setFirstTimeApp(false) // onboarding done: the app sets its shortcuts as it opens
        startApp()
        val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(app)
        // Comparing as sets checks the four ids whatever order the shortcuts were added in.
        assertEquals(setOf("shortcut_offer", "shortcut_widgets", "shortcut_wallpapers", "shortcut_reminders"), shortcuts.map { it.id }.toSet())
        val reminders = shortcuts.first { it.id == "shortcut_reminders" }.intent
        // resolveActivity shows DeeplinkActivity handles the reminders shortcut's intent; that
        // intent's link data is reused below as the base.
        assertEquals(DeeplinkActivity::class.java.name, app.packageManager.resolveActivity(reminders, 0)!!.activityInfo.name)

        // The home screen is built once and reused by every open call.
        val home = Robolectric.buildActivity(QuotesHomeActivity::class.java, Intent(app, QuotesHomeActivity::class.java)).setup()
        ComposeScreen.settle()
        fun open(link: Intent, via: Class<out Activity> = DeeplinkActivity::class.java): Intent {
            Robolectric.buildActivity(via, link).setup()
            // Clearing here drops whatever the entry activity started itself, so the next started
            // activity is the one the home screen opened for this link.
            shadowOf(app).clearNextStartedActivities()
            home.pause().resume() // the home screen routes the link as it comes back
            ComposeScreen.settle { shadowOf(app).peekNextStartedActivity() != null }
            // Fails with the link data if the home screen started nothing.
            return checkNotNull(shadowOf(app).nextStartedActivity) { "nothing opened for ${link.data}" }
        }
        val opened = open(reminders)
        // Comparing a pair shows both the class and the section in one failure message.
        assertEquals(MainMenuActivity::class.java.name to AppType.Reminders.name, opened.component!!.className to opened.getStringExtra(IntentExtras.SECTION))

        val base = reminders.data!!.buildUpon().path("").clearQuery().build().toString().trimEnd('/')
        val sections = mapOf("widgets" to AppType.Widget, "favorites" to AppType.Favorites, "main" to AppType.Main,
            "settings" to AppType.Settings, "mute" to AppType.Mute, "add-own" to AppType.AddOwn, "history" to AppType.History,
            "wallpapers" to AppType.Wallpapers, "sounds" to AppType.Sounds)
        for ((path, section) in sections) {
            // Passing the path as the message makes a failure name the link that broke.
            val next = open(Intent(Intent.ACTION_VIEW, Uri.parse("$base/$path")))
            assertEquals(path, MainMenuActivity::class.java.name to section.name, next.component!!.className to next.getStringExtra(IntentExtras.SECTION))
        }
        val screens = mapOf("app-icon" to AppIconActivity::class.java, "collections" to CollectionsActivity::class.java,
            "subscription" to ManageSubscriptionActivity::class.java, "practice" to PracticeActivity::class.java)
        for ((path, screen) in screens) {
            assertEquals(path, screen.name, open(Intent(Intent.ACTION_VIEW, Uri.parse("$base/$path"))).component!!.className)
        }
        // %20 decodes to a space, so the quote arrives in the intent as "Keep going".
        val quote = open(Intent(Intent.ACTION_VIEW, Uri.parse("$base/quote/Keep%20going")))
        assertEquals("com.velmerel.quotes.ACTION_OPEN_QUOTE", quote.action)
        assertEquals("Keep going", IntentCompat.getParcelableExtra(quote, IntentExtras.EXTRA_QUOTE, UserQuote::class.java)!!.quote)
        // a push's quote: the launcher opened from the notification, the feed takes it under the key it reads
        val pushed = open(Intent(app, OnboardingSplashActivity::class.java).putExtra("quote", "Keep going"), OnboardingSplashActivity::class.java)
        assertEquals("com.velmerel.reminder.ACTION_VIEW_REMOTE_QUOTE", pushed.action)
        // The plain string sent in is expected back as a UserQuote parcelable under the
        // notification message key.
        assertEquals("Keep going", IntentCompat.getParcelableExtra(pushed, IntentExtras.EXTRA_NOTIFICATION_MESSAGE, UserQuote::class.java)!!.quote)
    }
}
