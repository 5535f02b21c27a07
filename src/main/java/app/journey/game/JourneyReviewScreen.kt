/*
 * Shows the quotes from a finished journey game for review, each with a save action, above a fixed
 * finish button. The list is loaded on the IO dispatcher. reviewCount is the shared refresh
 * trigger: saving, removing or returning from the collections editor increments it, which reruns
 * the loading effect and is also handed to every item as its reloadKey. onViewed runs only on the
 * first load, while the count is still zero. saveQuote picks its branch from the manager's result:
 * an add shows a snackbar leading to the editor, a single-collection result is tracked as a
 * removal, and any other result opens the editor directly.
 */
package app.journey.game

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.util.AppInstallChecker
import com.velmerel.managers.rememberMutableSnackbarHostState
import com.velmerel.managers.SnackbarItem
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import app.view.components.MutableSnackbarHost as AppSnackbarHost
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.PrimaryButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resources.R
import journey.JourneyResult
import app.quotes.CollectionQuoteManager
import app.quotes.QuoteResult
import ui.theme.AppTheme

@Composable
fun JourneyReviewScreen(
    result: JourneyResult,
    bottomInset: Dp,
    onViewed: () -> Unit,
    onTrack: (String, UserQuote) -> Unit,
    onBack: () -> Unit,
    onFinish: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val colors = AppTheme.colors
    val coroutineScope = rememberCoroutineScope()
    val snackbarManager = rememberMutableSnackbarHostState()
    // Starts empty, so only the header item shows until the first load finishes.
    var reviews by remember { mutableStateOf(emptyList<UserQuote>()) }
    var reviewCount by remember { mutableIntStateOf(0) }
    // Every return from the collections editor counts as a change and reloads the list
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        reviewCount++
    }

    // Runs on first composition and again whenever reviewCount changes. For example, the first run
    // has a count of 0 and calls onViewed. After one save the count is 1, so the list reloads but
    // onViewed is skipped.
    LaunchedEffect(reviewCount) {
        reviews = withContext(Dispatchers.IO) { loadReviews(result) }
        if (reviewCount == 0) {
            onViewed()
        }
    }

    // Local helper launched in the composition's coroutine scope, so a save still in progress is
    // cancelled if the screen leaves composition.
    fun saveQuote(quote: UserQuote) {
        coroutineScope.launch {
            when (val saveResult = CollectionQuoteManager().saveQuote(quote)) {
                is QuoteResult.Added -> {
                    onTrack("Journey Game Review - Add To Collection", quote)
                    // Incrementing reloads both the list and each item's reloadKey, so the new
                    // saved state shows right away.
                    reviewCount++
                    snackbarManager.showSnackbar(
                        SnackbarItem.Action(saveResult.collection.title(context), {
                            // The snackbar action opens the editor for this quote. When the editor
                            // returns, the launcher callback increments the count and triggers a
                            // reload.
                            val intent = Intent(context, EditQuoteCollectionsActivity::class.java).putExtra("quote", quote)
                            AppInstallChecker.launch(launcher, context, intent)
                        })
                    )
                }

                is QuoteResult.SingleCollection -> {
                    // This result is tracked as a removal, and it reloads the list the same way an
                    // add does.
                    onTrack("Journey Game Review - Remove From Collection", quote)
                    reviewCount++
                }

                is QuoteResult.MultipleCollections, is QuoteResult.NoCollections -> {
                    // No increment here. The reload happens only when the editor returns through
                    // the launcher callback.
                    onTrack("Journey Game Review - Save Touched", quote)
                    val intent = Intent(context, EditQuoteCollectionsActivity::class.java).putExtra("quote", quote)
                    AppInstallChecker.launch(launcher, context, intent)
                }
            }
        }
    }

    Scaffold(
        modifier = modifier.imePadding(),
        topBar = {
            ScreenTopBar(stringResource(R.string.journey_review_title), { BackNavigationIcon(onBack) })
        },
        snackbarHost = { AppSnackbarHost(snackbarManager) },
        containerColor = colors.background
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // The 96dp bottom padding plus the inset keeps the last item clear of the overlaid
            // finish button. For example, an inset of 24dp gives 120dp.
            LazyColumn(
                contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 96.dp + bottomInset),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item {
                    Text(
                        text = stringResource(R.string.journey_review_header),
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(colors.accent, RoundedCornerShape(20.dp))
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        color = colors.onAccent,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.title
                    )
                }

                // Passing reviewCount as reloadKey lets each item refresh after any change,
                // including edits made in the editor.
                items(reviews) { quote ->
                    CollectionQuoteItem(
                        quote = quote,
                        reloadKey = reviewCount,
                        onSaveClick = { saveQuote(quote) }
                    )
                }
            }

            // Placed after the list inside the Box, so it draws over the bottom of the list. It
            // sits 8dp above the bottom inset.
            PrimaryButton(
                text = stringResource(R.string.journey_review_finish),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 16.dp)
                    .padding(bottom = bottomInset + 8.dp)
                    .fillMaxWidth()
                    .testTag("journey.review.finish"),
                onClick = onFinish
            )
        }
    }

    // The system back gesture goes to the same onBack as the top bar icon.
    BackHandler { onBack() }
}
