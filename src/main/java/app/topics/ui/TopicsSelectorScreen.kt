/*
 * Shows a searchable list of categories and lets the user follow them, driven entirely by the
 * state flow of FollowedCategoriesViewModel. One-shot events in that state are turned into
 * navigation callbacks and then cleared, and the back icon, the close icon and the system back
 * handler all hand viewModel.selectableCategories() to onCategoriesSelected. The content is a flat
 * block of state.categories followed by titled sections of editable categories. Each row picks an
 * icon row or a plain table row depending on the theme appearance.
 */
package app.topics.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.icons.CategoryIcons
import app.icons.rememberCategoryIconRes
import app.model.CategorySection
import app.model.isFavoritesCategory
import app.model.isOwnCategory
import app.model.isUserCategory
import app.res.R
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.ChipsCheckIcon
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.ItemState
import app.ui.tables.LogScreenViewed
import app.ui.tables.RegularTopAppBar
import app.ui.tables.BackHandlerTracker
import app.ui.tables.SearchField
import app.ui.tables.categoryTableViewMenu
import app.ui.tables.ownTopicRow
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.model.Category
import ui.theme.AppTheme
import ui.theme.categoryIcon
import ui.theme.showsCategoryIcons

/**
 * The opt-in is needed for testTagsAsResourceId, which is experimental in Compose UI.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun TopicsSelectorScreen(
    viewModel: FollowedCategoriesViewModel,
    source: String? = "fromCategories",
    onCategoriesSelected: (List<Category>) -> Unit,
    onEmptyCollection: () -> Unit,
    onEmptyFavorites: () -> Unit,
    onEmptyOwn: () -> Unit,
    onPremiumRequired: () -> Unit,
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, and every
    // new state emission recomposes the screen.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val focusManager = LocalFocusManager.current
    LogScreenViewed("Followed Categories Screen - Viewed")

    // Keyed on hasCategories, so this runs on first composition and again each time the flag
    // flips, but it tracks only when the flag is true. For example, with query "Love" and 3
    // sections it sends "love" with resultsCount 3, which counts sections rather than categories.
    LaunchedEffect(state.hasCategories) {
        if (state.hasCategories) {
            // Kotlin's lowercase() is locale-invariant, so the tracked query does not depend on
            // the device language.
            val query = state.query.lowercase()
            AnalyticsManager.trackSearch(
                query = query,
                resultsCount = state.sections.size,
            )
        }
    }

    // Handle navigation events
    LaunchedEffect(state.event) {
        // The effect restarts whenever the event object changes. Each known type runs its callback
        // first and then clearEvent, while a null event or an unknown type does nothing.
        when (state.event?.type) {
            "empty_collection" -> {
                onEmptyCollection()
                viewModel.clearEvent()
            }
            "empty_favorites" -> {
                onEmptyFavorites()
                viewModel.clearEvent()
            }
            "empty_own" -> {
                onEmptyOwn()
                viewModel.clearEvent()
            }
            "require_premium" -> {
                onPremiumRequired()
                viewModel.clearEvent()
            }
            else -> { /* No event */ }
        }
    }

    Scaffold(
        modifier =
            Modifier.semantics {
                // Exposes the testTag values below, such as categorymix.row.follow.<id>, as
                // resource ids to UI Automator.
                testTagsAsResourceId = true
            },
        topBar = {
            RegularTopAppBar(
                title = stringResource(R.string.topicsTitle),
                navigationIcon = {
                    when (source) {
                        "fromCategories" -> {
                            // The default source "fromCategories" shows a back arrow, and any
                            // other value, including null, shows a close icon. Both icons track
                            // the same screen view and return the same selection.
                            BackNavigationIcon {
                                AnalyticsManager.trackScreenView("Followed Categories Screen")
                                onCategoriesSelected(viewModel.selectableCategories())
                            }
                        }
                        else -> {
                            CloseNavigationIcon {
                                AnalyticsManager.trackScreenView("Followed Categories Screen")
                                onCategoriesSelected(viewModel.selectableCategories())
                            }
                        }
                    }
                },
                actions = {},
                bottomContent = {
                    SearchField(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        query = state.query,
                        onSearch = { focusManager.clearFocus() },
                        onQueryChanged = { criteria -> viewModel.search(criteria) },
                    )
                },
            )
        },
        containerColor = AppTheme.colors.screenBackground,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(top = 16.dp),
        ) {
            // Section header taps go to followCategory and row taps go to onCategoryMixClick; this
            // screen handles neither action itself.
            SectionedTopicsContent(
                state = state,
                onSectionClick = viewModel::followCategory,
                onCategoryClick = viewModel::onCategoryMixClick,
            )
        }
    }

    // System back also returns the current selection, so the icons and system back leave the
    // screen the same way.
    BackHandlerTracker("Followed Categories Screen", onBack = {
        onCategoriesSelected(viewModel.selectableCategories())
    })
}

// ---------- Internal composables ----------

@Composable
private fun Category.mutedLabel(state: CategoryScreenState): String? =
    when (id) {
        in state.followedIds -> stringResource(R.string.followAll)
        else -> null
    }

/**
 * The set is remembered per categories list only, so the favourites and own-quotes counts are read
 * when that list changes, not on every recomposition. A category is included when it is Favorites
 * with zero favourites or Own with zero quotes.
 */
@Composable
private fun rememberEmptyUserCategoryIds(categories: List<Category>): Set<String> =
    remember(categories) {
        categories
            .filter { category ->
                (category.isFavoritesCategory() && FavoritesManager.count() == 0) ||
                    (category.isOwnCategory() && OwnQuotesManager.countQuotes() == 0)
            }.map { it.id }
            .toSet()
    }

// Position of a row inside its rounded group
private fun itemPosition(index: Int, items: List<Category>): ItemState =
    when {
        // The size check must come first, otherwise a one-item group would be treated as Top. A
        // three-item group maps to Top, Inner, Bottom.
        items.size == 1 -> ItemState.Single
        index == 0 -> ItemState.Top
        index == items.lastIndex -> ItemState.Bottom
        else -> ItemState.Inner
    }

@Composable
fun SectionedTopicsContent(
    state: CategoryScreenState,
    onSectionClick: (CategorySection) -> Unit,
    onCategoryClick: (Category) -> Unit,
) {
    // Only the top block uses this set, to hide the switch on empty Favorites or Own rows.
    val emptyUserCategoryIds = rememberEmptyUserCategoryIds(state.categories)

    LazyColumn(
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
    ) {
        // Rows in this block are never shown as selected, and a row is enabled only when it is
        // neither a user category nor free.
        if (state.categories.isNotEmpty()) {
            state.categories.forEachIndexed { index, category ->
                item(contentType = "category") {
                    TopicFollowRow(
                        category = category,
                        onClick = { onCategoryClick(category) },
                        enabled = !category.isUserCategory() && !category.isFree,
                        selected = false,
                        position = itemPosition(index, state.categories),
                        showSwitch = !emptyUserCategoryIds.contains(category.id),
                    )
                }
                // Dividers go between rows only, never after the last row, and they carry no
                // contentType.
                if (index != state.categories.lastIndex) {
                    item { HorizontalDivider() }
                }
            }
        }

        // A section is skipped entirely, header included, when it has no editable categories. When
        // it does have some, the header appears only if the title is non-empty.
        state.sections.forEach { section ->
            val editableCategories = section.categories.filter { it.isEditable }
            if (editableCategories.isNotEmpty()) {
                if (!section.title.isNullOrEmpty()) {
                    item(contentType = "section") {
                        TopicsSectionHeader(
                            title = section.title,
                            onClick = { onSectionClick(section) },
                        )
                    }
                }
                // Positions are computed against the filtered list, so the rounded group follows
                // the visible rows. For example, with [A not editable, B, C], B becomes Top and C
                // becomes Bottom.
                editableCategories.forEachIndexed { index, category ->
                    item(contentType = "category") {
                        // A followed category is drawn selected, disabled and without a switch,
                        // and it gets the followAll subtitle from mutedLabel. An unfollowed one is
                        // enabled unless it is a user category or free.
                        TopicFollowRow(
                            category = category,
                            onClick = { onCategoryClick(category) },
                            enabled = !state.followedIds.contains(category.id) &&
                                !category.isUserCategory() &&
                                !category.isFree,
                            selected = state.followedIds.contains(category.id),
                            position = itemPosition(index, editableCategories),
                            showSwitch = !state.followedIds.contains(category.id),
                            subtitle = category.mutedLabel(state),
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

@Composable
fun TopicsSectionHeader(
    title: String,
    onClick: () -> Unit,
) {
    // IntrinsicSize.Max sizes the row to its tallest child, so the title and the Edit button share
    // one vertically centred line.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .padding(top = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the title take all the width the button leaves, pushing the button to
        // the end.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.titleSmall,
        )
        // Edit calls the section-level callback, which the screen wires to followCategory.
        TextButton(onClick = onClick) {
            Text(text = stringResource(id = R.string.edit))
        }
    }
}

@Composable
private fun TopicFollowRow(
    category: Category,
    onClick: () -> Unit,
    enabled: Boolean,
    selected: Boolean,
    position: ItemState,
    showSwitch: Boolean,
    subtitle: String? = null,
) {
    // The check mark reads category.isSelected, which is separate from the selected argument that
    // styles the row. It is built once here and shared by both row styles.
    val trailingContent: @Composable () -> Unit = {
        ChipsCheckIcon(
            check = category.isSelected,
            modifier = Modifier.testTag("categorymix.row.follow.${category.id}"),
            clickable = false,
            enabled = showSwitch,
            subtitle = subtitle,
        )
    }

    // The theme appearance decides between icon rows and plain table rows, and the same arguments
    // reach both.
    if (AppTheme.appearance.showsCategoryIcons()) {
        // icon is null when CategoryIcons has no name for the category or the theme has no icon
        // for that name.
        val icon = CategoryIcons.iconName(category)?.let { categoryIcon(AppTheme.appearance, it) }
        // Fall back to a drawable when the theme has no icon for this category
        val iconRes = if (icon == null) rememberCategoryIconRes(category.id) else null
        // iconRes is looked up only when icon is null, so at most one of the two is non-null.
        ownTopicRow(
            title = category.title.orEmpty(),
            icon = icon,
            iconRes = iconRes,
            enabled = enabled,
            selected = selected,
            enumItemState = position,
            onClick = onClick,
            trailingContent = trailingContent,
        )
    } else {
        // This branch shows no icon, and a null title is shown as an empty string, as in the icon
        // branch.
        categoryTableViewMenu(
            title = category.title.orEmpty(),
            onClick = onClick,
            enabled = enabled,
            selected = selected,
            enumItemState = position,
            trailingContent = trailingContent,
        )
    }
}
