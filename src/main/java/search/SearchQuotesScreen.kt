/*
 * Builds the search screen: a top bar, the criteria text and a lazy list of matching quotes. The
 * results are loaded on the IO dispatcher into produced state and are reloaded whenever the
 * criteria change. Each row gets the shared scope, results, selection, launcher, volume level and
 * loading flag through SearchResultItem. A row action stores the selected quote and starts another
 * activity. When that activity returns, the launcher callback rebuilds that quote's row through
 * saveQuote and then clears the selection.
 */
package search

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.Analytics
import com.velmerel.managers.toPickerItems
import com.velmerel.model.UserQuote
import app.lifecycle.deviceVolumeState
import em.QuoteItem
import app.res.R
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.LoadingDialog
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.BackHandlerTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.theme.AppTheme

@Composable
fun SearchQuotesScreen(
    criteria: String,
    onQuoteClick: (UserQuote) -> Unit,
    onBackClicked: () -> Unit
) {
    val ctx = LocalContext.current
    // Each row's play action receives this flag. While it is true, a LoadingDialog covers the
    // screen.
    val isLoading = remember { mutableStateOf(false) }
    val volumeLevel = deviceVolumeState()
    // Kept with rememberSaveable so that the selection made before launching another activity can
    // outlive recreation of this one.
    val selected = rememberSaveable { mutableStateOf<UserQuote?>(null) }
    val scope = rememberCoroutineScope()

    // Results come from the shared QuoteListRepository based on the applied criteria
    // Keyed on criteria, so a new criteria restarts the load. Until the IO load finishes, the
    // list is empty and no rows are shown.
    val results = produceState(initialValue = SnapshotStateList<QuoteItem>(), criteria) {
        value = withContext(Dispatchers.IO) { LoadSearchResults(criteria)() }
    }

    // Refreshes the quote that opened the other screen once that screen returns
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
        val quote = selected.value
        // The activity result itself is ignored. Only a stored selection triggers a refresh, and a
        // null selection refreshes nothing.
        if (quote != null) {
            saveQuote(scope, results, quote)
        }
        // Clearing the selection keeps a later return from refreshing a stale quote.
        setQuote(selected, null)
    }

    ScreenViewedEffect("Search Quotes Screen", mapOf("Search term" to criteria))

    fun onClose() {
        onBackClicked()
    }

    if (isLoading.value) {
        // The dismiss callback is empty, so the dialog stays until isLoading turns false.
        LoadingDialog(
            stringResource(R.string.loading),
            { }
        )
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(R.string.search_title),
                {
                    BackNavigationIcon {
                        // Only the top-bar icon logs this event. The system back press reaches
                        // onClose through BackHandlerTracker without it.
                        Analytics.logEvent("Search Quotes Screen")
                        onClose()
                    }
                }
            )
        },
        containerColor = AppTheme.colors.background
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = criteria,
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.body
            )
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The list is read during each content build, so the empty initial list shows no
                // rows. Once produceState swaps in the loaded list, rows appear.
                val list = results.value
                // Rows are addressed by index with no stable keys, and the same list is handed to
                // each row for lookup.
                items(list.size) { index ->
                    SearchResultItem(
                        list,
                        onQuoteClick,
                        scope,
                        results,
                        selected,
                        ctx,
                        launcher,
                        volumeLevel,
                        isLoading
                    ).renderItem(this, index)
                }
            }
        }
    }

    BackHandlerTracker("Search Quotes Screen", ::onClose)
}

internal fun setQuote(selected: MutableState<UserQuote?>, quote: UserQuote?) {
    selected.value = quote
}

/**
 * Refreshes one row in place. It takes the first item whose quote equals the given quote, converts
 * that single quote with toPickerItems, and writes the result at the same index. For example, with
 * results [A, B, C] and quote B, the index is 1 and items[1] becomes a fresh item for B. A quote
 * that is not found (index -1) or an empty conversion leaves the list unchanged.
 */
internal fun saveQuote(
    scope: CoroutineScope,
    results: State<SnapshotStateList<QuoteItem>>,
    quote: UserQuote
) {
    scope.launch {
        withContext(Dispatchers.Default) {
            // The list is read when the coroutine runs, not when it is launched, so it is the most
            // recently produced list.
            val items = results.value
            val index = items.indexOfFirst { it.quote == quote }
            val updated = listOf(quote).toPickerItems().firstOrNull()
            if (index >= 0 && updated != null) {
                items[index] = updated
            }
        }
    }
}
