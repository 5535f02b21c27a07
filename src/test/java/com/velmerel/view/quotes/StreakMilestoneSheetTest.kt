/*
 * Checks that the streak milestone sheet appears on the home feed. The user is marked as not
 * first-time, and a one-day streak dated yesterday is placed in StreakManager. openFeed then opens
 * the home screen. The test waits until the mascot streak title is among the screen's texts and
 * expects the streak count to be 2.
 */
package com.velmerel.view.quotes

import app.streak.Streak
import app.streak.StreakManager
import app.streak.StreakStatus
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class StreakMilestoneSheetTest {

    /** A returning user who read yesterday opens the feed: the streak reaches two days, a milestone, and its sheet shows (the bundled streaksAppOpen rule). */
    @Test
    fun theSecondDaysOpenShowsTheStreakMilestoneSheet() {
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.setFirstTimeApp(false)
        // The single Completed day is dated exactly 24 hours back, so today's open extends the
        // streak from 1 to 2, which the first assert checks.
        StreakManager.streak = Streak(1, listOf(StreakStatus.Completed), date = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)))

        val home = openFeed()
        val title = app.getString(R.string.streak_title_mascot)
        ComposeScreen.settle { title in ComposeScreen.texts(home) }

        assertEquals(2, StreakManager.streak.streak)
        assertTrue(ComposeScreen.texts(home).toString(), title in ComposeScreen.texts(home))
    }
}
