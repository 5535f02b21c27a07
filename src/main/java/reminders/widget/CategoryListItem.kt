/*
 * Renders one category row of a lazy list as a checkable table cell. It looks up the category by
 * index, sends clicks to the supplied callback, and picks the row's edge position from the
 * sections state.
 */
package reminders.widget

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.tables.ItemState
import app.view.components.oldCheckCheck
import app.view.components.tableCheck
import com.velmerel.model.Category

internal class CategoryListItem(
        private val categories:          List<Category>,
        private val onCategorySelected:  (Category) -> Unit,
        private val sections:            androidx.compose.runtime.State<List<Any>>,
) {
    @Composable
    fun LazyItemScope.renderItem(idx: Int) {
        // idx must be a valid index into categories, or this lookup throws
        // IndexOutOfBoundsException.
        val cat = categories[idx]
        tableCheck(
            text = cat.title.orEmpty(),
            onClick = { onCategorySelected(cat) },
            selected = cat.isSelected,
            kindItem = when {
                // Position is measured against the size of sections, not categories, and the first
                // matching branch wins. With three sections, idx 0 gives Top, 2 gives Bottom and 1
                // gives Inner, while a single section gives Single for any idx.
                sections.value.size == 1  -> ItemState.Single
                idx == 0                  -> ItemState.Top
                idx == sections.value.lastIndex -> ItemState.Bottom
                else                      -> ItemState.Inner
            },
            processBar = {
                oldCheckCheck(
                    checked = cat.isSelected,
                    modifier = Modifier.size(26.dp),
                )
            },
            annotation = getCategoryAnnotation(cat),
        )
    }
}
