/*
 * Drives TopicsRemindersWidgetActivity as a category picker. It is started with an
 * EXTRA_CATEGORIES list, rows are clicked by their visible text, and the checked categories come
 * back as the activity's result. The steps must run in order: wait for the list, click General,
 * lay out again, click Success, click Done, then read the result.
 */
package com.velmerel.view.topics.reminderswidget

import android.app.Activity
import android.content.Intent
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.model.Category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class TopicsRemindersWidgetActivityTest {

    @Test
    fun pickCategoriesForWallpaperOrReminder() {
        // as the wallpaper, reminder and widget screens open it: with their current categories
        val intent = Intent(RuntimeEnvironment.getApplication(), TopicsRemindersWidgetActivity::class.java)
            .putExtra(IntentExtras.EXTRA_CATEGORIES, arrayListOf(Category("love", "Love", isFree = true)))
        val activity = Robolectric.buildActivity(TopicsRemindersWidgetActivity::class.java, intent).setup().get()
        ComposeScreen.settle { ComposeScreen.layout(activity); ComposeScreen.texts(activity).contains("General") }
        // for a non-premium user the default category is free and a topic leads to the paywall
        ComposeScreen.click(activity, "General")
        ComposeScreen.layout(activity)
        // Clicking General starts no other activity, so in this setup General is picked in place
        // with no paywall; a null next-started activity checks that.
        assertNull(shadowOf(activity).nextStartedActivity)
        ComposeScreen.click(activity, "Success")
        // Success does start an activity. The test asserts only that something was started, not
        // which screen.
        assertNotNull(shadowOf(activity).nextStartedActivity)
        ComposeScreen.click(activity, "Done")

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // getSerializableExtra(String) is deprecated on newer APIs and the cast to List<Category>
        // is unchecked, so both warnings are suppressed. A result of any other type fails here
        // with a ClassCastException.
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val picked = shadowOf(activity).resultIntent.getSerializableExtra(IntentExtras.EXTRA_CATEGORIES) as List<Category>
        // The result is expected to be exactly "love" from the incoming extra plus "quotes" from
        // the General click. Success is absent because its click opened another screen instead of
        // selecting it. Comparing sets makes order and duplicates irrelevant.
        assertEquals(setOf("love", "quotes"), picked.map { it.id }.toSet())
    }
}
