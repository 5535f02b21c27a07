/*
 * Binds a category to its click handler, so a no-argument callback calls onClick with that fixed
 * category.
 */
package app.topics

import com.velmerel.model.Category

class CategoryClickAction2(
    private val onClick: (Category) -> Unit,
    private val category: Category,
) : () -> Unit {
    override fun invoke() {
        invokeCategory()
    }

    private fun invokeCategory() {
        onClick(category)
    }
}
