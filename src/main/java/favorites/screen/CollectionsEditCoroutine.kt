/*
 * Looks up which collections the current quote is in and reacts to the result. A Removed result
 * reports the quote as no longer favorited through the callback. A Created result opens the
 * collections editor with the quote attached as the "quote" extra. Any other result does nothing.
 */
package favorites.screen

import android.content.Context
import android.content.Intent
import app.ui.tables.QuizState
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import androidx.activity.result.ActivityResultLauncher
import collections.CollectionResult
import collections.CollectionsManager
import app.util.AppInstallChecker

internal suspend fun collectionsEditCoroutine(
    quizState: QuizState,
    onSelectionChanged: OnboardingQuizEndHeroStyle,
    launcher: ActivityResultLauncher<Intent>,
    context: Context
) {
    val manager = CollectionsManager()
    // Only Removed and Created are handled here; every other CollectionResult reaches the else
    // branch and is ignored.
    when (val result = manager.resolveCollections(quizState.quote.userQuote)) {
        is CollectionResult.Removed -> {
            onSelectionChanged.updateFavorite(quizState.quote.userQuote.id, false)
        }

        is CollectionResult.Created -> {
            val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                .putExtra("quote", quizState.quote.userQuote)
            AppInstallChecker.launchIntent(launcher, context, intent)
        }

        else -> Unit
    }
}
