/*
 * Draws the screen from the view model's uiState and sends user actions back as view model calls:
 * follow toggles, search text changes and quote favourite toggles. The body shows one of three
 * states, checked in order: a loading spinner, an empty message with a button, or the quote table.
 * Pronouncing and sharing are handled here. Pronouncing uses a new QuotePronouncer on each tap,
 * and sharing goes through IntentHelper from the enclosing Activity. System back goes to
 * onBackClick.
 */
package addcollection

import android.app.Activity
import android.content.ContextWrapper
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.R
import app.theme.AppTheme
import app.ui.tables.BackHandlerTracker
import app.ui.tables.PrimaryButton
import app.ui.tables.ScreenViewedEffect
import app.view.components.emptyState
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.ThemeManager
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.FollowButton
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.Search
import components.QuoteTable
import components.QuoteTableAction
import components.QuoteTableStyle
import voice.QuotePronouncer

/**
 * The quotes of one collection, with search and following. A quote's heart takes it out of the
 * favourites or puts it in; with no quotes, onActionClick leads to the quotes to pick from.
 */
@Composable
fun collectionQuotesScreen(
    viewModel: CollectionQuotesViewModel,
    onBackClick: () -> Unit,
    onActionClick: () -> Unit,
) {
    // Used both for the collection's title and as the start of the search for an Activity when
    // sharing.
    val context = LocalContext.current
    // State is collected only while the lifecycle is at least STARTED. The current value is read
    // on each recomposition.
    val state = viewModel.uiState.collectAsStateWithLifecycle().value

    ScreenViewedEffect("Collection Quotes Screen - Viewed")

    // clip comes before clickable on the follow button, so the press ripple stays inside the
    // button's shape. The search field sits in the top bar's bottom slot.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = state.collection.title(context),
                navigationIcon = { BackNavigationIcon(onClick = onBackClick) },
                actions = {
                    FollowButton(
                        isFollowed = state.isFollowed,
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .clip(AppTheme.shapes.button)
                            .align(Alignment.CenterVertically)
                            .clickable { viewModel.toggleCategoryFollow() }
                    )
                },
                bottomContent = {
                    Search(
                        value = state.criteria,
                        onTextChange = viewModel::onSearchTextChanged,
                        modifier = Modifier.padding(horizontal = 16.dp)
                    )
                }
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp)) {
            // isLoading is checked first, so an empty list that is still loading shows the
            // spinner, not the empty state.
            when {
                // Pinned to the top centre of the padded box, not the middle.
                state.isLoading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.TopCenter),
                    color = AppTheme.colors.accent
                )

                // Reached only when loading has finished with no quotes, including when a search
                // matches nothing.
                state.quotes.isEmpty() -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The message is centred above a full-width button.
                    emptyState(message = stringResource(R.string.empty_collection_quotes))
                    PrimaryButton(
                        text = stringResource(R.string.empty_collection_button),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onActionClick
                    )
                }

                else -> QuoteTable(
                    quotes = state.quotes,
                    style = QuoteTableStyle.Favorites,
                    modifier = Modifier.fillMaxSize(),
                    quoteTableAction = {
                        when (it) {
                            is QuoteTableAction.Favorite -> viewModel.toggleQuoteFavorite(it.item.quote)
                            is QuoteTableAction.Pronounce -> QuotePronouncer().pronounceQuote(it.item.quote)
                            is QuoteTableAction.Share -> {
                                // LocalContext can be a ContextWrapper around the Activity.
                                // baseContext is followed until an Activity turns up or the chain
                                // ends with a context that is not a wrapper.
                                var ctx = context
                                while (ctx is ContextWrapper && ctx !is Activity) ctx = ctx.baseContext
                                // Sharing needs an Activity. If none is found in the chain, the
                                // tap does nothing.
                                if (ctx is Activity) {
                                    // The theme passed is the one selected at the moment of the
                                    // tap, and the last argument names this screen as the share's
                                    // source.
                                    IntentHelper.startShare(
                                        ctx,
                                        it.item.quote,
                                        ThemeManager.selectedThemeName(),
                                        "Collection Quotes Screen"
                                    )
                                }
                            }
                            else -> {}
                        }
                    }
                )
            }
        }
    }

    // Uses the same screen name as the share source, and sends system back to the same callback as
    // the top bar's back icon.
    BackHandlerTracker(screenName = "Collection Quotes Screen", onBack = onBackClick)
}
