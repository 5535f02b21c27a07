/*
 * Hosts the Compose topics screen and turns its callbacks into navigation: closing, returning the
 * screen's chosen-category intent as the result, opening an empty-content screen, opening a
 * category through ExternalLinks, or starting a quote search. Before content is set, onCreate
 * stores today's date and calls CategoryManager.ensureOwnMixNotEmpty, so both run ahead of the
 * first composition. Each helper acts on the activity passed in, not on this.
 */
package com.velmerel.view.topics

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import keys.HostActivity
import app.theme.AppTheme
import app.topics.CategoryViewModel
import app.topics.SceneContext2
import app.topics.TopicsScreen
import app.util.IntentExtras
import app.util.startActivityHorizontal
import app.util.startActivityVertical
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.SettingsManager
import com.velmerel.view.search.QuotesSearchActivity
import java.text.SimpleDateFormat
import java.util.Date

class TopicsActivity : HostActivity() {

    @Composable
    fun onCreateContent(activity: TopicsActivity) {
        AppTheme {
            topicsScreen(activity = activity)
        }
    }

    @Composable
    private fun topicsScreen(activity: TopicsActivity) {
        // viewModel() takes the owner from the composition, here this activity, so the same
        // CategoryViewModel comes back on recomposition.
        val viewModel = viewModel<CategoryViewModel>()

        TopicsScreen(
            viewModel = viewModel,
            onCloseClick = { closeActivity(activity) },
            onSelectCategory = { printSelectCategory(categoryToPrint = it, activity = activity) },
            onEmptyCategorySelected = { openEmptyContent(activity, it) },
            onCategoryClick = { openCategory(activity, it) },
            onSearchResultClick = { openSearch(activity, it) },
        )
    }

    private fun closeActivity(
        activity: TopicsActivity,
    ) {
        activity.closeScreen(activity)
    }

    private fun printSelectCategory(
        categoryToPrint: Intent,
        activity: TopicsActivity,
    ) {
        // The intent built by the screen is returned unchanged as RESULT_OK data. setResult comes
        // before closing because a result set after the activity finishes is not delivered.
        activity.setResult(
            Activity.RESULT_OK,
            categoryToPrint,
        )
        activity.closeScreen(activity)
    }

    private fun openEmptyContent(
        activity: TopicsActivity,
        categoryEmpty: SceneContext2,
    ) {
        // The when is used as a value with no else branch, so a new SceneContext2 case will not
        // compile here until it is mapped to a string.
        val from = when (categoryEmpty) {
            SceneContext2.Own -> "fromOwn"
            SceneContext2.Favorites -> "fromFavorites"
            SceneContext2.Collections -> "fromCollection"
            SceneContext2.ReframingThoughts -> "fromReframingThoughts"
        }

        // Reframing thoughts are shown by the caller instead of an empty-content screen
        if (from == "fromReframingThoughts") {
            // Unlike printSelectCategory, this result carries no category, only the boolean flag.
            val intentResult = Intent()
            intentResult.putExtra("show_reframing_thoughts", true)
            activity.setResult(Activity.RESULT_OK, intentResult)
            activity.closeScreen(activity)
        } else {
            val intent = Intent(
                activity,
                EmptyContentActivity::class.java,
            )
            // The strings for Own, Favorites and Collections each match a branch of
            // EmptyContent.forCategory, and all three branches show close.
            intent.putExtra(IntentExtras.FROM, from)
            activity.startActivityVertical(intent)
        }
    }

    private fun openCategory(
        activity: TopicsActivity,
        it: String,
    ) {
        ExternalLinks.openCategory(
            categoryName = it,
            activity = activity,
        )
    }

    private fun openSearch(
        activity: TopicsActivity,
        it: String,
    ) {
        // The tapped result text travels under SEARCH_TEXT. This screen slides in horizontally,
        // unlike the vertical empty-content screen.
        val intent = Intent(activity, QuotesSearchActivity::class.java)
        intent.putExtra(IntentExtras.SEARCH_TEXT, it)
        activity.startActivityHorizontal(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The pattern yields an eight-digit year, month and day string in the device's default
        // locale and time zone.
        SettingsManager.setDateAccessCategories(
            SimpleDateFormat("yyyyMMdd").format(
                Date(),
            ),
        )
        // Called before setContent, ahead of the screen's first composition.
        CategoryManager.ensureOwnMixNotEmpty()

        setContent {
            onCreateContent(activity = this@TopicsActivity)
        }
    }
}
