/*
 * Picks what the topics screen body shows from a TopicsContentState: category sections, a
 * suggestion list, or search results. Lists and results are read from searchState.value during
 * composition, so changes to that state make this content recompose. Each callback is wrapped in
 * remember, keyed on the view model and, where used, the context, so the same function object
 * survives recomposition until those keys change. Every callback ends in a call on the view model.
 */
package app.topics

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringArrayResource
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Category
import resources.R

class TopicsStateContent(
    private val viewModel: CategoryViewModel,
    private val context: Context,
    private val searchState: State<TopicsUiState>,
) {
    @Composable
    fun Content(currentState: TopicsContentState) {
        when (currentState) {
            // Category taps go to trackCategorySelection with the tapped category and the query
            // string that TopicsSectionsContent supplies; unlock taps go to onUnlockAllTapped.
            TopicsContentState.Default -> {
                TopicsSectionsContent(
                    categories = searchState.value.categories,
                    randomCategories = searchState.value.randomCategories,
                    onCategoryClick = remember(viewModel, context) {
                        { category: Category, query: String -> onCategorySearch(viewModel, context, category, query) }
                    },
                    onUnlockClick = remember(viewModel) { OnUnlockClickedRef(viewModel) },
                )
            }

            // Suggestions come from a string array resource, and tapping one passes its text to
            // updateQuery.
            TopicsContentState.Suggestions -> {
                TopicsSuggestionsContent(
                    suggestions = stringArrayResource(R.array.topic_suggestions).toList(),
                    onSuggestionClick = remember(viewModel) { SearchQueryRef(viewModel) },
                )
            }

            TopicsContentState.Search -> {
                // Always true: the list contains "motivation".
                val flavors = listOf("motivation", "biblewidgets", "lk")
                if (flavors.contains("motivation")) {
                    // Category taps go to onCategoryTapped together with the held context, and
                    // quote taps go to onQuotesClick.
                    TopicsSearchContentList(
                        searchResults = searchState.value.searchResult,
                        isPremiumActive = SettingsManager.isPremium(),
                        onCategoryTap = remember(viewModel, context) {
                            { category: Category -> onCategoryTap(viewModel, context, category) }
                        },
                        onQuotesClick = remember(viewModel) { OnQuotesClickRef(viewModel) },
                    )
                } else {
                    TopicsSearchContentGrid(
                        searchResults = searchState.value.searchResult,
                        isPremiumActive = SettingsManager.isPremium(),
                        onCategoryTap = remember(viewModel, context) {
                            { category: Category -> onCategoryTapAlt(viewModel, context, category) }
                        },
                        onQuotesClick = remember(viewModel) { OnQuotesClickAltRef(viewModel) },
                    )
                }
            }
        }
    }

    /**
     * Only forwards to the view model and passes the category and query through unchanged.
     */
    private fun onCategorySearch(
        vm: CategoryViewModel,
        context: Context,
        category: Category,
        query: String,
    ) {
        vm.trackCategorySelection(context, category, query)
    }

    private fun onCategoryTap(vm: CategoryViewModel, context: Context, category: Category) {
        vm.onCategoryTapped(context, category)
    }

    private fun onCategoryTapAlt(vm: CategoryViewModel, context: Context, category: Category) {
        vm.onCategoryTapped(context, category)
    }
}
