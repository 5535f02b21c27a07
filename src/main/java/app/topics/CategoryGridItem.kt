/*
 * Adds one lazy grid cell per category, each a UserTopicItem reflecting its title, icon and
 * selection state.
 */
package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import com.velmerel.model.Category

/**
 * Grid cells showing a [UserTopicItem] per category.
 */
internal fun LazyGridScope.categoryGridItems(
    categories: List<Category>,
    onCategory: (Category, Boolean) -> Unit,
) {
    // A tap passes the inverse of the current flag, so a selected category asks for false.
    items(categories) { category ->
        UserTopicItem(
            title = category.title ?: "",
            iconRes = category.iconRes(),
            isSelected = category.isSelected,
            onClick = { onCategory(category, !category.isSelected) },
        )
    }
}
