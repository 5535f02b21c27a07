/*
 * Zero-argument callback that forwards its category and the section's name to onCategoryClick,
 * whose name parameter is a non-null String.
 */
package app.topics

import app.content.Section
import com.velmerel.model.Category

private class CategorySelectAction(
    private val onCategoryClick: (Category, String) -> Unit,
    private val category: Category,
    private val section: Section
) : () -> Unit {
    override fun invoke() = onClick()

    fun onClick() {
        onCategoryClick(category, section.name)
    }
}
