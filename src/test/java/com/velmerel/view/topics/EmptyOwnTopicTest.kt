/*
 * Covers following categories that have no content yet. Following the user's own-quotes category
 * before writing any opens an empty screen instead of following it, and pressing back on that
 * screen starts the home feed and finishes. A followed favourites category with no favourites is
 * unfollowed by the same click, and no screen is started. Both tests call
 * FollowedCategoriesViewModel directly rather than tapping rows in the selector.
 */
package com.velmerel.view.topics

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.R
import app.content.QuoteCategory
import app.resources.ResourceIds
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.CategoryManager
import com.velmerel.view.quotes.QuotesHomeActivity
import com.velmerel.view.topics.selector.TopicsSelectorActivity
import followed.categories.FollowedCategoriesViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class EmptyOwnTopicTest {

    @Test
    fun followingOwnQuotesBeforeWritingAnyShowsTheEmptyScreen() {
        val app = RuntimeEnvironment.getApplication()
        val selector = ComposeScreen.launch(TopicsSelectorActivity::class.java, Intent(app, TopicsSelectorActivity::class.java))
        // The click goes to the view model the selector itself holds, so it runs the same logic a
        // tap would without locating the row.
        ViewModelProvider(selector)[FollowedCategoriesViewModel::class.java]
            .onCategoryClicked(CategoryManager.getCategoryById(QuoteCategory.Own.slug, app))

        // no own quote yet: the empty screen says so instead of following the category
        val empty = ComposeScreen.follow(selector, EmptyContentActivity::class.java)
        // The title is compared with the resource string, not a literal, so the check holds
        // whatever wording the resource gives.
        assertEquals(app.getString(ResourceIds.emptyOwnTitle), empty.findViewById<TextView>(R.id.title)!!.text.toString())
        // Own must be missing from the own mix, which proves the click did not follow it. If it is
        // present, the list is printed.
        assertTrue(CategoryManager.getOwnMixCategories().toString(), QuoteCategory.Own.slug !in CategoryManager.getOwnMixCategories())

        // back leaves it for the home feed
        empty.onBackPressedDispatcher.onBackPressed()
        assertEquals(QuotesHomeActivity::class.java.name, shadowOf(empty).nextStartedActivity.component!!.className)
        assertTrue(empty.isFinishing)
    }

    // Favorites followed but no favourite left: tapping it unfollows it instead of opening the empty screen
    @Test
    fun followedFavoritesWithNoFavoritesLeftCanBeUnfollowed() {
        val app = RuntimeEnvironment.getApplication()
        val favorites = CategoryManager.getCategoryById(QuoteCategory.Favorites.slug, app)
        val intent = Intent(app, TopicsSelectorActivity::class.java)
            .putExtra(IntentExtras.EXTRA_CATEGORIES, arrayListOf(favorites))
        val selector = ComposeScreen.launch(TopicsSelectorActivity::class.java, intent)
        val viewModel = ViewModelProvider(selector)[FollowedCategoriesViewModel::class.java]
        assertEquals(listOf(favorites.id), viewModel.savedCategories.map { it.id })

        viewModel.onCategoryClicked(favorites)
        // The unfollow can land after the click returns, so the test waits for the saved list to
        // empty.
        ComposeScreen.settle { viewModel.savedCategories.isEmpty() }
        assertEquals(emptyList<String>(), viewModel.savedCategories.map { it.id })
        // nextStartedActivity is null only when nothing was started, so this confirms the click
        // stayed on the selector.
        assertNull(shadowOf(selector).nextStartedActivity)
    }
}
