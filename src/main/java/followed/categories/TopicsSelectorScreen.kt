/*
 * Renders a Compose screen where the user picks followed categories, reading everything it shows
 * from `viewModel.state` and holding no selection state of its own. Card taps, section select-all
 * taps and search text are forwarded to the view model, which publishes a new state that redraws
 * the list. One-shot actions in the state are consumed in an effect that calls the matching
 * navigation callback and then resets the search. Every exit hands the view model's categories to
 * `onCategoriesSelected`, and the caller decides where to go next.
 */
package followed.categories

import app.ui.tables.BackHandlerTracker
import app.view.components.CardPosition
import app.ui.tables.ScreenViewedEffect
import components.SelectableCard
import app.ui.tables.SelectionCheckbox
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.Search
import app.theme.AppTheme
import localization.R as localizedR
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.model.Category
import app.content.Section
import com.velmerel.model.isUnlocked
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Builds one lazy list in two parts: the user's editable categories as a single card group first,
 * then each section as an optional header followed by its editable categories.
 */
@Composable
internal fun SectionedTopicsContent(
    state: SelectorTopicsState,
    onSectionClick: (Section) -> Unit,
    onCategoryClick: (Category) -> Unit
) {
    LazyColumn(
        contentPadding = PaddingValues(
            start = 16.dp,
            end = 16.dp,
            bottom = 16.dp
        )
    ) {
        if (state.editableUserCategories.isNotEmpty()) {
            // Unlike the sections below, this list is shown as is and is not filtered by
            // `isEditable`.
            state.editableUserCategories.forEachIndexed { index, category ->
                item(contentType = "category") {
                    SelectableCard(
                        title = category.title ?: "",
                        isSelected = category.isSelected,
                        isLocked = !category.isUnlocked() && !category.isFree,
                        position = when {
                            state.editableUserCategories.size == 1 -> CardPosition.Single
                            index == 0 -> CardPosition.Top
                            index == state.editableUserCategories.lastIndex -> CardPosition.Bottom
                            else -> CardPosition.Inner
                        },
                        onClick = { onCategoryClick(category) },
                        trailingContent = {
                            SelectionCheckbox(
                                selected = category.isSelected,
                                modifier = Modifier
                            )
                        }
                    )
                }
                // Dividers go only between cards, so 3 cards produce 5 list items: card, divider,
                // card, divider, card.
                if (index != state.editableUserCategories.lastIndex) {
                    item { HorizontalDivider() }
                }
            }
        }

        for (section in state.items) {
            // A section with no editable categories is skipped entirely, including its header.
            val editableCategories = section.categories.filter { it.isEditable }
            if (editableCategories.isNotEmpty()) {
                // A null or empty title drops only the header. The section's cards still appear,
                // so there is no select-all button for that section.
                if (!section.title.isNullOrEmpty()) {
                    item(contentType = "section") {
                        TopicsSectionHeader(section.title) {
                            // The whole section is passed on, not just the editable categories
                            // filtered above.
                            onSectionClick(section)
                        }
                    }
                }
                editableCategories.forEachIndexed { index, category ->
                    item(contentType = "category") {
                        SelectableCard(
                            title = category.title ?: "",
                            isSelected = category.isSelected,
                            isLocked = !category.isUnlocked() && !category.isFree,
                            position = when {
                                editableCategories.size == 1 -> CardPosition.Single
                                index == 0 -> CardPosition.Top
                                index == editableCategories.lastIndex -> CardPosition.Bottom
                                else -> CardPosition.Inner
                            },
                            onClick = { onCategoryClick(category) },
                            trailingContent = {
                                SelectionCheckbox(
                                    selected = category.isSelected,
                                    modifier = Modifier
                                )
                            }
                        )
                    }
                    if (index != editableCategories.lastIndex) {
                        item { HorizontalDivider() }
                    }
                }
            }
        }
    }
}

/**
 * The title takes all remaining width through `weight(1f)`, which keeps the select-all button at
 * its natural width at the end of the row.
 */
@Composable
fun TopicsSectionHeader(
    title: String,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .padding(top = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = title,
            style = AppTheme.typography.titleMedium,
            color = AppTheme.colorScheme.onBackground
        )
        TextButton(
            onClick = onClick
        ) {
            Text(
                text = stringResource(id = localizedR.string.action_select_all),
                style = AppTheme.typography.labelLarge
            )
        }
    }
}

/**
 * Displays the topics selector screen
 * where users manage their followed categories.
 *
 * Shows the categories grouped by section,
 * with a search field and a per-section
 * select-all action.
 *
 * @param viewModel View model managing the
 * categories state
 * @param fromCategories Where the screen was
 * opened from; decides the navigation icon
 * @param onCategoriesSelected Called with the
 * view model's categories when leaving
 *
 */
@Composable
fun TopicsSelectorScreen(
    viewModel: FollowedCategoriesViewModel,
    fromCategories: String? = "fromCategories",
    onCategoriesSelected: (List<Category>) -> Unit,
    onEmptyCollection: () -> Unit,
    onEmptyFavorites: () -> Unit,
    onEmptyOwn: () -> Unit,
    onPremiumRequired: () -> Unit
) {
    // State collection
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Captured during composition so the search `onSearch` callback can clear focus and hide the
    // keyboard.
    val focusManager = LocalFocusManager.current

    ScreenViewedEffect(
        action = "Followed Categories Screen - Viewed"
    )

    // Keyed on `isSearching`, so this runs only when the flag changes, not on every keystroke. It
    // tracks only the switch to true. The count it sends is the number of sections in
    // `state.items`, not the number of categories.
    LaunchedEffect(state.isSearching) {
        if (state.isSearching) {
            AnalyticsManager.trackSearch(
                text = state.searchCriteria.lowercase(),
                results = state.items.size
            )
        }
    }

    LaunchedEffect(state.action) {
        // The effect reruns whenever `state.action` changes. A null action, a null consumed value
        // or an unlisted string does nothing. Each listed case calls its callback first and then
        // resets the search.
        when (state.action?.consume()) {
            null -> Unit
            "empty_favorites" -> {
                onEmptyFavorites()
                viewModel.resetSearch()
            }
            "empty_own" -> {
                onEmptyOwn()
                viewModel.resetSearch()
            }
            "empty_collection" -> {
                onEmptyCollection()
                viewModel.resetSearch()
            }
            "require_premium" -> {
                onPremiumRequired()
                viewModel.resetSearch()
            }
        }
    }

    Scaffold(
        containerColor = AppTheme.colorScheme.background,
        topBar = {
            ScreenTopBar(
                title = stringResource(id = localizedR.string.screen_followed_categories_title),
                navigationIcon = {
                    if (fromCategories == "fromCategories") {
                        CloseNavigationIcon(
                            onClick = {
                                Analytics.trackBackButton("Followed Categories Screen")
                                onCategoriesSelected(viewModel.getQuoteCategories())
                            }
                        )
                    } else {
                        BackNavigationIcon(
                            onClick = {
                                Analytics.trackBackButton("Followed Categories Screen")
                                onCategoriesSelected(viewModel.getQuoteCategories())
                            }
                        )
                    }
                },
                actions = {

                },
                bottomContent = {
                    Search(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        value = state.searchCriteria,
                        onSearch = {
                            focusManager.clearFocus()
                        },
                        onTextChange = { criteria ->
                            viewModel.search(criteria)
                        }
                    )
                }
            )
        }
    ) {
        // `padding(it)` applies the scaffold's insets so the list starts below the top bar. The
        // extra 16dp adds the top spacing that the list's own content padding does not include.
        Column(
            modifier = Modifier
                .padding(it)
                .padding(top = 16.dp)
        ) {
            // Clicks never change local state. The list updates only after the view model emits a
            // new state that is collected above.
            SectionedTopicsContent(
                state = state,
                onSectionClick = { section ->
                    viewModel.followSection(section)
                },
                onCategoryClick = { category ->
                    viewModel.onCategoryClicked(category)
                }
            )
        }
    }

    // System back reports the same list as both top-bar icons, so every way out hands
    // viewModel.getQuoteCategories() to onCategoriesSelected.
    BackHandlerTracker(
        screenName = "Followed Categories Screen"
    ) {
        onCategoriesSelected(viewModel.getQuoteCategories())
    }
}
