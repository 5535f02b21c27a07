/*
 * Index-to-value function that applies transform to items[i]; an index outside the list throws.
 */
package app.topics

import com.velmerel.model.Category

private class CategoryItemAtFn(
    private val transform: (Category) -> Any?,
    private val items: List<Category>
) : (Int) -> Any? {
    override fun invoke(index: Int) = itemAt(index)

    fun itemAt(i: Int): Any? {
        return transform(items[i])
    }
}
