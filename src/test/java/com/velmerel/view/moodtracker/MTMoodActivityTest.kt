package com.velmerel.view.moodtracker

import android.app.Activity
import android.content.Intent
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.MoodManager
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
class MTMoodActivityTest {

    @Test
    fun trackMoodWithItsReasons() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MTMoodActivity::class.java).putExtra("type", MoodScreen.MainScreen)
        val activity = ComposeScreen.launch(MTMoodActivity::class.java, intent)

        ComposeScreen.click(activity, "Bad")
        ComposeScreen.click(activity, "Confirm")
        ComposeScreen.click(activity, "Health")
        ComposeScreen.click(activity, "Work")
        ComposeScreen.click(activity, "Continue")
        ComposeScreen.settle { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = MoodManager.getCurrentUser()!!
        assertEquals("Bad", saved.mood)
        assertEquals(listOf("Health", "Work"), saved.reasons)
    }
}
