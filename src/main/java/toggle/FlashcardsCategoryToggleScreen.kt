/*
 * Shows a checklist of every category from ContentManager, with the ids from CategoryManager's own
 * mix checked at the start. The checked ids live in a snapshot state list, so toggling a row
 * recomposes that row and the Done button. Done is disabled while the list is empty. When tapped,
 * it reports the checked ids in the categories' order, not in the order they were checked. Both
 * lists are remembered, so recomposition does not reload them.
 */
package toggle

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.ui.tables.PrimaryButton
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.view.components.BackNavigationIcon
import resources.R

/**
 * The flashcards flow's category picker: every quote category with a check box, the user's own mix
 * checked at first; Done hands back the ids checked, in list order.
 */
@Composable
fun FlashcardsCategoryToggleScreen(
    onBack: () -> Unit,
    onDone: (List<String>) -> Unit,
) {
    // Read once. Later changes to the categories do not show until the screen leaves composition
    // and enters it again.
    val categories = remember { ContentManager.getCategories() }
    // An own-mix id that matches no listed category still counts toward enabling Done, but the
    // filter in onDone leaves it out of the result.
    val checked = remember { mutableStateListOf<String>().apply { addAll(CategoryManager.getOwnMixCategories()) } }
    Scaffold(
        topBar = { BackNavigationIcon(onClick = onBack) },
        bottomBar = {
            PrimaryButton(
                text = stringResource(R.string.done),
                modifier = Modifier.fillMaxWidth().padding(16.dp).testTag("flashcards.categories.done"),
                enabled = checked.isNotEmpty(),
                onClick = { onDone(categories.map { it.id }.filter { it in checked }) },
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Rows are keyed by category id, so each row keeps its state if the list order
            // changes.
            items(categories, key = { it.id }) { category ->
                val isChecked = category.id in checked
                // The whole row is the tap target and adds or removes the id.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { if (isChecked) checked.remove(category.id) else checked.add(category.id) }
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // With a null onCheckedChange the box only displays the state; taps go to the
                    // row's clickable.
                    Checkbox(checked = isChecked, onCheckedChange = null)
                    // A category without a title shows its id instead.
                    Text(
                        text = category.title ?: category.id,
                        modifier = Modifier.padding(start = 12.dp),
                        color = AppTheme.colorScheme.textPrimary,
                        style = AppTheme.typography.body,
                    )
                }
            }
        }
    }
}
