/*
 * Hosts the Compose topics selector screen and turns its callbacks into activity actions. The
 * caller's origin tag is read from the intent once in onCreate and handed to the screen as
 * fromCategories. A confirmed selection is saved through CategoryManager before the activity
 * closes. The empty-state and premium callbacks each start another activity with a vertical
 * transition, tagging the intent with where the request came from.
 */
package com.velmerel.view.topics.selector

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.base.BaseActivity
import app.common.util.startActivityVertical
import app.common.util.IntentKeys
import app.common.util.toArrayList
import app.theme.AppTheme
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.view.topics.EmptyContentActivity
import followed.categories.FollowedCategoriesViewModel
import followed.categories.TopicsSelectorScreen
import androidx.activity.compose.setContent
import com.velmerel.model.Category

class TopicsSelectorActivity : BaseActivity() {

    private val viewModel by viewModels<FollowedCategoriesViewModel>()
    /**
     * Default origin, kept when the launching intent carries no fromKey extra.
     */
    private var source: String = "fromCategories"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra(IntentKeys.fromKey)) {
            // The elvis fallback covers an extra that is present but null or not a String, since
            // getStringExtra then returns null.
            source = intent.getStringExtra(IntentKeys.fromKey) ?: "fromCategories"
        }
        setContent {
            AppTheme {
                TopicsSelectorScreen(
                    viewModel = viewModel,
                    fromCategories = source,
                    onCategoriesSelected = { saveSelection(it) },
                    onEmptyCollection = { openEmptyFromCollection() },
                    onEmptyFavorites = { openEmptyFromFavorites() },
                    onEmptyOwn = { openEmptyFromMixSelector() },
                    onPremiumRequired = { openReminders() }
                )
            }
        }
    }

    private fun saveSelection(categories: List<Category>) {
        CategoryManager.apply {
            // saveOwnMix runs first so ensureOwnMixNotEmpty checks the selection just saved,
            // including an empty one.
            saveOwnMix(categories)
            ensureOwnMixNotEmpty()
        }
        closeScreen()
    }

    /**
     * The three empty-state launchers differ only in the tag, which tells EmptyContentActivity
     * which list turned out empty.
     */
    private fun openEmptyFromMixSelector() {
        val intent = Intent(this, EmptyContentActivity::class.java)
        intent.putExtra(IntentKeys.fromKey, "fromMixSelector")
        this.startActivityVertical(intent)
    }

    private fun openEmptyFromCollection() {
        val intent = Intent(this, EmptyContentActivity::class.java)
        intent.putExtra(IntentKeys.fromKey, "fromCollection")
        this.startActivityVertical(intent)
    }

    private fun openEmptyFromFavorites() {
        val intent = Intent(this, EmptyContentActivity::class.java)
        intent.putExtra(IntentKeys.fromKey, "fromFavorites")
        this.startActivityVertical(intent)
    }

    private fun openReminders() {
        // The origin is always "Reminders", whichever selector source opened this screen.
        val intent = PremiumActivityLauncher.getPremiumIntent(this)
        intent.putExtra(IntentKeys.origin, "Reminders")
        this.startActivityVertical(intent)
    }
}
