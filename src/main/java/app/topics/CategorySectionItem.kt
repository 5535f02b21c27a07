package app.topics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category

/**
 * Lazy list rows of [UserTopicItem]s. Each entry of [categories] is one row whose
 * cells share the width equally.
 */
internal fun LazyListScope.categorySectionItems(
    categories: List<List<Category>>,
    onCategory: (Category, Boolean) -> Unit,
) {
    // No key is given, so each row's item state follows its position in categories.
    items(categories) { row ->
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
            for (category in row) {
                // Each cell gets an equal share after the 8dp gaps: three cells in 344dp get (344
                // - 16) / 3 ≈ 109dp.
                Box(modifier = Modifier.weight(1f)) {
                    // Fires on entering composition, including when the row scrolls back into view.
                    LaunchedEffect(category.id) {
                        AnalyticsManager.trackCategoryViewed(category.id)
                    }
                    UserTopicItem(
                        title = category.title ?: "",
                        iconRes = category.iconRes(),
                        isSelected = category.isSelected,
                        onClick = { onCategory(category, !category.isSelected) },
                    )
                }
            }
        }
    }
}
