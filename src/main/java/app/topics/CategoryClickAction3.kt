/*
 * Zero-argument click handler that forwards its stored category to the given callback.
 */
package app.topics

import com.velmerel.model.Category

internal class CategoryClickAction3(
    private val callback: (Category) -> Unit,
    private val category: Category
) : Function0<Unit> {
    override fun invoke() {
        callback(category)
    }
}
