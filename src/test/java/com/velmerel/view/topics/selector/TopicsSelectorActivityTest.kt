/*
 * Both tests open the topics selector the way the settings' Topics section does: MainMenuActivity
 * is started with SECTION set to Topics. They then act on the screen's
 * FollowedCategoriesViewModel. The first test toggles a category through the view model and checks
 * that going back finishes the activity and stores the saved ids, in order, as the own mix. The
 * second types a query, taps a result, and checks that the item's selected flag survives clearing
 * the query.
 */
package com.velmerel.view.topics.selector

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.CategoryManager
import com.velmerel.model.Category
import com.velmerel.view.menu.MainMenuActivity
import followed.categories.FollowedCategoriesViewModel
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
class TopicsSelectorActivityTest {

    @Test
    fun chooseFollowedTopicsAsOwnMix() {
        // the settings' Topics section opens the selector
        val menuIntent = Intent(RuntimeEnvironment.getApplication(), MainMenuActivity::class.java)
            .putExtra(IntentExtras.SECTION, AppType.Topics.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, menuIntent).setup().get()
        // MainMenuActivity starts the selector by itself. peekNextStartedActivity leaves the
        // intent queued, so the next line can still take it.
        ComposeScreen.settle { shadowOf(menu).peekNextStartedActivity() != null }
        val intent = shadowOf(menu).nextStartedActivity
        assertEquals(TopicsSelectorActivity::class.java.name, intent.component!!.className)

        val selector = Robolectric.buildActivity(TopicsSelectorActivity::class.java, intent).setup().get()
        // ViewModelProvider on the selector returns the instance the screen itself uses, so calls
        // made here show up in the screen's state.
        val viewModel = ViewModelProvider(selector)[FollowedCategoriesViewModel::class.java]
        // The saved ids are captured before the click. The final assertion expects exactly before
        // + "love", so it holds only when love is not already among the saved categories at the
        // start.
        val before = viewModel.savedCategories.map { it.id }
        viewModel.onCategoryClicked(Category("love", "Love", isFree = true))
        ComposeScreen.settle { viewModel.savedCategories.any { it.id == "love" } }

        // leaving the screen keeps the selection as the own mix
        selector.onBackPressedDispatcher.onBackPressed()
        ComposeScreen.settle { selector.isFinishing }
        assertTrue(selector.isFinishing)
        // The own mix must equal the earlier saved ids with "love" appended at the end, so both
        // order and content are checked.
        assertEquals(before + "love", CategoryManager.getOwnMixCategories())
    }

    @Test
    fun tappedSearchResultShowsChecked() {
        // the settings' Topics section opens the selector
        val menuIntent = Intent(RuntimeEnvironment.getApplication(), MainMenuActivity::class.java)
            .putExtra(IntentExtras.SECTION, AppType.Topics.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, menuIntent).setup().get()
        val selector = ComposeScreen.follow(menu, TopicsSelectorActivity::class.java)
        val viewModel = ViewModelProvider(selector)[FollowedCategoriesViewModel::class.java]

        // searching "Mood" and tapping its card (a free topic) checks it, and the results stay
        ComposeScreen.type(selector, "Mood")
        // textButtons yields pairs of a label and its clickable. first throws
        // NoSuchElementException if no button is labelled "Mood".
        ComposeScreen.click(ComposeScreen.textButtons(selector).first { it.first == "Mood" }.second)
        ComposeScreen.settle { viewModel.savedCategories.any { it.id == "mood-based" } }
        // mood() gathers every copy of the mood-based category across all sections, because one
        // category can appear in several sections. The checks therefore work on lists.
        fun mood() = viewModel.state.value.items.flatMap { it.categories }.filter { it.id == "mood-based" }
        assertEquals(listOf(true), mood().map { it.isSelected })
        // While the query is active, the items collapse into one section whose title is empty.
        assertEquals(listOf(""), viewModel.state.value.items.map { it.title })

        // clearing the query lists every section again, with the topic still checked
        ComposeScreen.type(selector, "")
        // More than one section means the full, unfiltered list is back.
        ComposeScreen.settle { viewModel.state.value.items.size > 1 }
        // isNotEmpty is needed because all() is true on an empty list.
        assertTrue(mood().isNotEmpty() && mood().all { it.isSelected })
    }
}
