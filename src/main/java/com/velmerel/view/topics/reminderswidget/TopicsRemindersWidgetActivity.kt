/*
 * Hosts the reminders widget's category picker as a Compose screen and routes its callbacks.
 * Chosen categories are encoded into the result intent before the activity closes. Empty
 * collections or favorites, or a create-category request, open EmptyContentActivity with a
 * matching FROM string. Configuration opens the category screen, tagged with the flow that
 * launched this activity. One CategoryPickerViewModel backs every composition of the screen.
 */
package com.velmerel.view.topics.reminderswidget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import keys.HostActivity
import app.category.picker.CategoryPickerViewModel
import app.theme.AppTheme
import app.util.CategoryExtrasCodec
import app.util.IntentExtras
import app.util.startActivityVertical
import com.velmerel.model.Category
import com.velmerel.managers.IntentFactory
import com.velmerel.view.topics.EmptyContentActivity
import reminders.widget.TopicsRemindersWidgetScreen

class TopicsRemindersWidgetActivity : HostActivity() {

    /**
     * viewModels() creates the view model on first access, which is the first composition, and
     * keeps it across configuration changes.
     */
    private val viewModel: CategoryPickerViewModel by viewModels()

    @Composable
    private fun content(activity: TopicsRemindersWidgetActivity) {
        AppTheme {
            screenContent(activity = activity)
        }
    }

    @Composable
    private fun screenContent(activity: TopicsRemindersWidgetActivity) {
        TopicsRemindersWidgetScreen(
            viewModel = viewModel,
            onReminderTimesClicked = { returnReminders(activity, it) },
            onCloseClick = { closeWidget(activity) },
            onCollectionsEmptyClick = { openCollections(activity) },
            onFavoritesEmptyClick = { openFavorites(activity) },
            onCreateCategoryClick = { openMixSelector(activity) },
            onConfigurationClick = { openConfiguration(activity) },
        )
    }

    private fun returnReminders(
        activity: TopicsRemindersWidgetActivity,
        it: List<Category>,
    ) {
        // An intent with no target, used only to carry the result data back.
        val intent = Intent()
        // The caller has to decode this extra with the same CategoryExtrasCodec, under the same
        // EXTRA_CATEGORIES key.
        intent.putExtra(
            IntentExtras.EXTRA_CATEGORIES,
            CategoryExtrasCodec.encode(it),
        )
        activity.setResult(
            Activity.RESULT_OK,
            intent,
        )
        activity.closeScreen(activity)
    }

    private fun closeWidget(activity: TopicsRemindersWidgetActivity) {
        activity.closeScreen(activity)
    }

    /**
     * The three open helpers differ only in the FROM string. "fromCollection", "fromFavorites" and
     * "fromMixSelector" each have a branch in EmptyContent.forCategory that shows close, and the
     * mix-selector branch shares the own-list text.
     */
    private fun openCollections(activity: TopicsRemindersWidgetActivity) {
        val intent = Intent(activity, EmptyContentActivity::class.java)
        intent.putExtra(IntentExtras.FROM, "fromCollection")
        activity.startActivityVertical(
            intent = intent,
        )
    }

    private fun openFavorites(activity: TopicsRemindersWidgetActivity) {
        val intent = Intent(activity, EmptyContentActivity::class.java)
        intent.putExtra(IntentExtras.FROM, "fromFavorites")
        activity.startActivityVertical(
            intent = intent,
        )
    }

    private fun openMixSelector(activity: TopicsRemindersWidgetActivity) {
        val intent = Intent(activity, EmptyContentActivity::class.java)
        intent.putExtra(IntentExtras.FROM, "fromMixSelector")
        activity.startActivityVertical(
            intent = intent,
        )
    }

    private fun openConfiguration(activity: TopicsRemindersWidgetActivity) {
        activity.openCategoryScreen()
    }

    /**
     * Reads this activity's own launch intent. Only an exact "flashcards" FROM value selects
     * "Flashcards". A missing extra or any other value gives the widget-configuration label.
     */
    private fun openCategoryScreen() {
        // Tells the category screen which flow opened it
        val from =
            if (intent.getStringExtra(IntentExtras.FROM) == "flashcards") {
                "Flashcards"
            } else {
                "Widget Configuration Categories Mix Screen"
            }

        // This local intent shadows the activity's intent property read just above, so from here
        // on the name refers to the new category-screen intent.
        val intent =
            IntentFactory.categoryScreen(this)
        intent.putExtra(IntentExtras.CATEGORY_FROM, from)

        startActivityVertical(
            intent = intent,
        )
    }

    /**
     * Unlike TopicsActivity, no setup runs before setContent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            content(this)
        }
    }
}
