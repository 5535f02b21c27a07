/*
 * Renders row i of a list whose elements are themselves lists of categories. Each category in that
 * row becomes an equal-width, centred cell that logs a view event and shows UserTopicItem. Its
 * pick action reports the category with no section name.
 */
package app.topics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category

private class SectionItemsContent(
    private val categories: List<List<Category>>,
    private val onCategoryPick: (Category, String?) -> Unit
) {
    @Composable
    fun LazyItemScope.Content(i: Int) {
        val section = categories[i]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Every cell gets weight 1F, so a row of three categories splits the width into three
            // equal parts separated by 8dp gaps; an empty row draws an empty Row.
            for (category in section) {
                Box(
                    modifier = Modifier.weight(1F),
                    contentAlignment = Alignment.Center
                ) {
                    // Runs when the cell enters composition, not on each recomposition.
                    LaunchedEffect(category.id) {
                        // A different category id at this cell cancels and restarts the effect, so
                        // the view is tracked again for the new id.
                        AnalyticsManager.trackCategoryViewed(category.id)
                    }
                    val title = category.title ?: ""
                    val icon = categoryIcon(category)
                    val isSelected = category.isSelected
                    // Keyed on the callback and the category, so each cell keeps one action object
                    // across recompositions.
                    val action = remember(onCategoryPick, category) {
                        CategoryPickAction(onCategoryPick, category)
                    }
                    UserTopicItem(
                        title = title,
                        icon = icon,
                        isSelected = isSelected,
                        onClick = action
                    )
                }
            }
        }
    }
}
