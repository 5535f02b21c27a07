/*
 * Looks up which collections the current quote is in and branches on the result. A Conflict result
 * marks the quote as favorited and shows a snackbar naming the collection. Created passes the
 * quote to startAddQuote, and Manage opens the collections editor directly. All other results are
 * ignored.
 */
package favorites.screen

import android.content.Context
import android.content.Intent
import com.velmerel.managers.MutableSnackbarHostState
import com.velmerel.managers.startAddQuote
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import app.ui.tables.QuizState
import androidx.activity.result.ActivityResultLauncher
import collections.CollectionResult
import collections.CollectionsManager
import com.velmerel.managers.ActionItem
import app.util.AppInstallChecker

internal suspend fun quoteCollectionsCoroutine(
    quizState: QuizState,
    onSelectionChanged: OnboardingQuizEndHeroStyle,
    snackbarState: MutableSnackbarHostState,
    context: Context,
    launcher: ActivityResultLauncher<Intent>
) {
    val manager = CollectionsManager()
    when (val result = manager.resolveCollections(quizState.quote.userQuote)) {
        is CollectionResult.Conflict -> {
            // The favorite flag is set before the snackbar is shown, so the screen reflects it
            // even if the user never taps change.
            onSelectionChanged.updateFavorite(quizState.quote.userQuote.id, true)
            val item = ActionItem.CollectionItem(
                collectionName = result.action.title(context),
                onChangeClick = {
                    val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                        .putExtra("quote", quizState.quote.userQuote)
                    AppInstallChecker.launchIntent(launcher, context, intent)
                }
            )
            snackbarState.showSnackbar(item)
        }

        is CollectionResult.Created -> {
            startAddQuote(quizState.quote.userQuote, context, launcher)
        }

        is CollectionResult.Manage -> {
            val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                .putExtra("quote", quizState.quote.userQuote)
            AppInstallChecker.launchIntent(launcher, context, intent)
        }

        else -> Unit
    }

}
