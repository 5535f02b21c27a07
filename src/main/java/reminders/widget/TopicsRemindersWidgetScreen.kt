/*
 * Renders a category picker over a CategoryPickerViewModel: it collects the model's state, turns
 * the model's event into navigation, and sends each tap back to the model. The state supplies the
 * search flag and text, the sections with their categories, a list of loose categories and whether
 * none is selected, so the screen itself decides only layout. The picked categories leave only
 * through onReminderTimesClicked, read from the model at the moment Done is tapped.
 */
package reminders.widget

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
// The picker view model of app.category.picker, under another name: reminders.widget holds an older one of that name.
import app.category.picker.CategoryPickerViewModel as PickerViewModel
import com.velmerel.managers.IntentFactory
import com.velmerel.model.Category

/**
 * The categories picker of the reminders widget: sections of categories to tick, a search, and
 * buttons to close, to open the configuration and to hand back the picked categories.
 */
@Composable
fun TopicsRemindersWidgetScreen(
    viewModel: PickerViewModel,
    onReminderTimesClicked: (List<Category>) -> Unit,
    onCloseClick: () -> Unit,
    onCollectionsEmptyClick: () -> Unit,
    onFavoritesEmptyClick: () -> Unit,
    onCreateCategoryClick: () -> Unit,
    onConfigurationClick: () -> Unit,
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()

    // Keyed on the event, so the block runs again each time the state carries a different event
    // object; a null event does nothing.
    LaunchedEffect(state.event) {
        val event = state.event ?: return@LaunchedEffect
        // The search is cleared before navigating, so the picker is not left filtered on return.
        viewModel.clearSearch()
        // Event types not listed are ignored. require_premium opens the premium screen directly
        // instead of going through a callback.
        when (event.type) {
            "empty_favorites" -> onFavoritesEmptyClick()
            "empty_own" -> onCreateCategoryClick()
            "empty_collection" -> onCollectionsEmptyClick()
            "require_premium" -> context.startActivity(IntentFactory.getPremiumIntent(context))
        }
    }

    // Back leaves search only while searching; otherwise back goes to whatever handles it next.
    BackHandler(enabled = state.isSearching) { viewModel.resetSearch() }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(modifier = Modifier.fillMaxWidth()) {
            TextButton(onClick = onCloseClick) { Text("Close") }
            TextButton(onClick = onConfigurationClick) { Text("Configure") }
            // The label follows noneSelected; what resetCategories does in each case is up to the
            // model.
            TextButton(onClick = { viewModel.resetCategories() }) {
                Text(if (state.noneSelected) "Select all" else "Clear")
            }
            // The selection is read from the model at tap time, not from the collected state.
            TextButton(onClick = { onReminderTimesClicked(viewModel.getQuoteCategories()) }) { Text("Done") }
        }
        if (state.isSearching) {
            // The field shows the model's searchText and sends each edit to submitSearch, so typed
            // text appears only once the model puts it back into state.
            TextField(
                value = state.searchText,
                onValueChange = { viewModel.submitSearch(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
            )
        } else {
            TextButton(onClick = { viewModel.restoreDefaults() }) { Text("Search") }
        }
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Sections with an empty name get no header row, but their categories are still
            // listed.
            state.sections.forEach { section ->
                if (section.name.isNotEmpty()) {
                    item {
                        // The header falls back to the name when title is null; tapping it toggles
                        // the whole section.
                        Text(
                            text = section.title ?: section.name,
                            style = MaterialTheme.typography.titleMedium,
                            modifier = Modifier
                                .clickable { viewModel.toggleSection(section) }
                                .padding(16.dp),
                        )
                    }
                }
                items(section.categories) { CategoryRow(it) { viewModel.toggleCategory(it) } }
            }
            // The loose categories are hidden while searching, leaving only the sections.
            if (!state.isSearching) {
                items(state.categories) { CategoryRow(it) { viewModel.toggleCategory(it) } }
            }
        }
    }
}

/**
 * One category row. Both the row and the checkbox call onClick, so a tap anywhere on the row
 * toggles the category. The check mark shows category.isSelected as given, with no local state.
 */
@Composable
private fun CategoryRow(category: Category, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp),
    ) {
        Checkbox(checked = category.isSelected, onCheckedChange = { onClick() })
        // Falls back to the id when the category has no name.
        Text(text = category.name ?: category.id, modifier = Modifier.padding(vertical = 12.dp))
    }
}
