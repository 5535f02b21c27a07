/*
 * Zero-argument callback that, when invoked, passes its stored category and the section's name to
 * onCategoryClick.
 */
package app.topics

import app.content.Section
import com.velmerel.model.Category

internal class CategoryClickAction(
    private val onCategoryClick: (Category, String?) -> Unit,
    private val category: Category,
    private val section: Section
) : () -> Unit {
    override fun invoke() = onClick()

    fun onClick() {
        onCategoryClick(category, section.name)
    }
}
