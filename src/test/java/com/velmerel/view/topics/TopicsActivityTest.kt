/*
 * Drives the topics screen through CategoryViewModel. Touching a locked category must start the
 * same component that the premium intent names. Touching a free category must finish the screen
 * with RESULT_OK and that category's id. The locked case runs first and its started intent is
 * consumed, so the free case is checked only through the activity's result.
 */
package com.velmerel.view.topics

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.topics.CategoryViewModel
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.IntentFactory
import com.velmerel.model.Category
import org.junit.Assert.assertEquals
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
class TopicsActivityTest {

    @Test
    fun browseTopicsAndOpenCategory() {
        val intent = IntentFactory.categoryScreen(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(TopicsActivity::class.java, intent).setup().get()
        ComposeScreen.settle()
        val viewModel = ViewModelProvider(activity)[CategoryViewModel::class.java]

        // a locked topic leads to the premium screen
        viewModel.trackCategoryTouched(activity, Category("stoicism", "Stoicism", isFree = false))
        // The test waits for an activity start and then consumes it. Comparing components rather
        // than whole intents ignores any extras.
        ComposeScreen.settle { shadowOf(activity).peekNextStartedActivity() != null }
        val gate = shadowOf(activity).nextStartedActivity
        assertEquals(IntentFactory.getPremiumIntent(activity).component, gate.component)

        // a free topic goes back to the feed as the picked category
        viewModel.trackCategoryTouched(activity, Category("love", "Love", isFree = true))
        // A free topic finishes the activity rather than starting a new one, so the wait is on
        // isFinishing.
        ComposeScreen.settle { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The id given to the Category, love, must come back unchanged under CATEGORY_ID.
        assertEquals("love", shadowOf(activity).resultIntent.getStringExtra(IntentExtras.CATEGORY_ID))
    }
}
