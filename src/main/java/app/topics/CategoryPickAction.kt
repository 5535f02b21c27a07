/*
 * Zero-argument callback that passes its category to onCategoryPick with a null section name.
 */
package app.topics

import com.velmerel.model.Category

internal class CategoryPickAction(
    private val onCategoryPick: (Category, String?) -> Unit,
    private val category: Category
) : () -> Unit {
    override fun invoke() = onClick()

    fun onClick() {
        onCategoryPick(category, null)
    }
}
